/*
 * Fetches statistics for one type by posting that type as a form field to url on a background
 * thread, then parses the reply into a TongjiResult. doInBackground delegates to run().
 * onPostExecute, back on the main thread, sends mHandler what 0 with the result, or what 1 with no
 * obj if run() returned null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.tongji.TongjiResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetTongjiTask extends AsyncTask<Void, Void, TongjiResult> {

    /**
     * This is the only form field, and it is posted as given without any check.
     */
    private  String type;
    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;

    public GetTongjiTask(String url, OkHttpClient mClient,
                         Handler mHandler,String type) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;
        this.type= type;
    }

    @Override
    protected TongjiResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(TongjiResult result) {
        if (result != null) {
            //请求成功
            mHandler.obtainMessage(0, result).sendToTarget();
        } else {
            //请求失败
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private TongjiResult run() {

        try {

            FormBody.Builder form = new FormBody.Builder();
            // A null type makes add throw; the catch below turns that into a null result, which
            // onPostExecute reports as what 1.
            form.add("type", type);

            Request request = new Request.Builder().url(url)
                    .post(form.build()).build();
            Response response = mClient.newCall(request).execute();
            TongjiResult result = null;
            if (response.isSuccessful()) {
                String json = response.body().string();
                result = new Gson()
                        .fromJson(json, new TypeToken<TongjiResult>(){}.getType());
            }
            return result;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

}
