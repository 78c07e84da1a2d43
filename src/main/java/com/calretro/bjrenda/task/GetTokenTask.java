/*
 * Requests a token by posting an empty form to url on a background thread and parsing the reply
 * into a TokenResult. doInBackground delegates to run(). onPostExecute runs on the main thread and
 * sends mHandler what 0 with the result, or what 1 with no obj when run() returned null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.TokenResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetTokenTask extends AsyncTask<Void, Void, TokenResult> {

    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;


    public GetTokenTask(String url, OkHttpClient mClient, Handler mHandler) {
        this.url = url;
        this.mClient = mClient;
        this.mHandler = mHandler;
    }

    @Override
    protected TokenResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(TokenResult result) {
        if (result != null) {
            //请求成功
            mHandler.obtainMessage(0, result).sendToTarget();
        } else {
            //请求失败
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private TokenResult run() {

        try {

            // No fields are added, but the empty form still makes the call a POST rather than a
            // GET.
            FormBody.Builder form = new FormBody.Builder();

            Request request = new Request.Builder().url(url)
                    .post(form.build()).build();
            Response response = mClient.newCall(request).execute();
            TokenResult result = null;
            // Statuses outside 200 to 299 leave result null, which onPostExecute reports as what
            // 1.
            if (response.isSuccessful()) {
                String json = response.body().string();
                result = new Gson()
                        .fromJson(json, new TypeToken<TokenResult>(){}.getType());
            }
            return result;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

}
