/*
 * Posts a Context string, a member id and a question id as a form, and passes the server's raw
 * text back through a Handler. The network call runs in doInBackground via run(). onPostExecute,
 * on the UI thread, sends what 0 carrying the body or what 1 carrying null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DaiBiaoLianLuoWenTiHuiFuTask extends AsyncTask<Void, Void, String> {

    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private String context;
    private int Member_id;
    private int Question_id;

    public DaiBiaoLianLuoWenTiHuiFuTask(String url, OkHttpClient client, Handler
            handler, String context, int Member_id, int Question_id)
    {
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
        this.context = context;
        this.Member_id = Member_id;
        this.Question_id = Question_id;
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
            // Both ints are sent as decimal strings, so a Question_id of 7 becomes the field value
            // "7".
            builder.add("Question_id", Question_id + "");

            final Request request = new Request.Builder().url(url).post
                    (builder.build()).build();

            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {

                return response.body().string();
            }
            // On a non-2xx status the task yields "" rather than null, and the handler receives it
            // as what 0. The null below is returned only after an exception.
            return "";
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }
}
