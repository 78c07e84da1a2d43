/*
 * Requests a CongressResult with an empty POST form and reports it to a Handler. In
 * doInBackground, run() sends the request, prints the raw body and parses it with Gson.
 * onPostExecute sends what 0 with the object, or what 1 with null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.CongressResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetCongressInfoTask extends AsyncTask<Void, Void, CongressResult> {

    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;

    public GetCongressInfoTask(String url, OkHttpClient client, Handler
            handler) {
        this.url = url;

        this.mClient = client;
        this.mHandler = handler;

    }

    @Override
    protected CongressResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(CongressResult result) {

        if (result != null) {

            // sendToTarget only queues the message on the Handler's own thread. onPostExecute
            // itself runs on the UI thread and returns without waiting for the handler.
            mHandler.obtainMessage(0, result).sendToTarget();
        } else {

            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private CongressResult run() {
        try {

            FormBody.Builder builder = new FormBody.Builder();

            final Request request = new Request.Builder().url(url).post
                    (builder.build()).build();

            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {

                String string = response.body().string();
                System.out.println(string);

                return new Gson().fromJson(string,new TypeToken<CongressResult>(){}.getType());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Both a non-2xx reply and an exception end here, so what 1 covers every failure.
        return null;
    }
}
