/*
 * Sends a single ID to a URL as a POST form and delivers the parsed NormalDealResult to a Handler.
 * Inside doInBackground, run() makes the blocking OkHttp call, prints the body and parses it with
 * Gson. onPostExecute posts what 0 with the object, or what 1 with null when run() failed.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.NormalDealResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FinishEmailTask extends AsyncTask<Void, Void, NormalDealResult> {

    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private int ID;

    public FinishEmailTask(String url, OkHttpClient client, Handler
            handler, int ID) {
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
        this.ID = ID;
    }

    @Override
    protected NormalDealResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(NormalDealResult result) {

        if (result != null) {

            mHandler.obtainMessage(0, result).sendToTarget();
        } else {

            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }


    private NormalDealResult run() {
        try {

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("ID", ID + "");

            final Request request = new Request.Builder().url(url).post
                    (builder.build()).build();

            // execute() blocks until the reply arrives. Android allows that here because run() is
            // called from doInBackground, not from the UI thread.
            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String string=response.body().string();

                System.out.println(string);

                return new Gson().fromJson(string,new TypeToken<NormalDealResult>(){}.getType() );
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // A non-2xx status and any caught exception both end here as null, so the handler cannot
        // tell them apart.
        return null;
    }
}
