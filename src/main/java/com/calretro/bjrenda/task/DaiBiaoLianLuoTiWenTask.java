/*
 * Posts a Context string and a member id as a form to a URL in the background, and reports the raw
 * reply to a Handler. doInBackground calls run() off the UI thread. onPostExecute then turns the
 * outcome into a message: what 0 carries the body string, and what 1 carries no object.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DaiBiaoLianLuoTiWenTask extends AsyncTask<Void, Void, String> {

    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;
    private String context;
    private int Member_id;

    public DaiBiaoLianLuoTiWenTask(String url, Handler handler, OkHttpClient client, String context, int
            Member_id)
    {
        this.url = url;
        this.mHandler = handler;
        this.mClient = client;
        this.context = context;
        this.Member_id = Member_id;
    }

    @Override
    protected String doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(String result) {

        if (result != null) {

            mHandler.obtainMessage(0, result).sendToTarget();
        } else {

            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }


    private String run() {
        try {

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("Context", context);
            builder.add("Member_id", Member_id + "");

            final Request request = new Request.Builder().url(url).post
                    (builder.build()).build();

            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {

                return response.body().string();
            }
            // A non-2xx status returns an empty string, not null, so onPostExecute still sends
            // what 0 with "" as its object. Only a thrown exception reaches the null return below.
            return "";
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }
}
