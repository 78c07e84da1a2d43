/*
 * Fetches a DaiBiaoLianLuoTuanResult from a URL with an empty POST form and hands it to a Handler.
 * run() executes on the AsyncTask background thread: it reads the whole body, prints it after a
 * fixed label, and parses it with Gson. onPostExecute then sends what 0 with that object, or what
 * 1 with none.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoTuanResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DaiBiaoLianLuoTuanTask extends AsyncTask<Void, Void, DaiBiaoLianLuoTuanResult> {

    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;

    public DaiBiaoLianLuoTuanTask(String url, Handler handler, OkHttpClient client)
    {
        this.url = url;
        this.mHandler = handler;
        this.mClient = client;
    }

    @Override
    protected DaiBiaoLianLuoTuanResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(DaiBiaoLianLuoTuanResult result) {

        if (result != null) {

            mHandler.obtainMessage(0, result).sendToTarget();
        } else {

            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }


    private DaiBiaoLianLuoTuanResult run() {
        try {

            // No fields are added, so the request body is an empty form, but it is still sent as a
            // POST.
            FormBody.Builder builder = new FormBody.Builder();

            final Request request = new Request.Builder().url(url).post
                    (builder.build()).build();

            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {

                String string=response.body().string();
                System.out.println("代表联络团的返回结果" + string);
                return new Gson().fromJson(string,new TypeToken<DaiBiaoLianLuoTuanResult>(){}.getType()   );
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Reached on a non-2xx status and on any exception, including a Gson parse failure, so
        // both cases end as what 1.
        return null;
    }
}
