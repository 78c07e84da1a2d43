/*
 * Posts a mail id, a handler id and an evaluation value, and relays the parsed NormalDealResult to
 * a Handler. run() sends the three ints as form fields from doInBackground, prints the body, and
 * parses it with Gson. onPostExecute sends what 0 with the result, or what 1 when run() returned
 * null.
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

public class EmailEvaluationTask extends AsyncTask<Void, Void, NormalDealResult> {

    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private int mail_id;
    /**
     * This is not the Handler. It is an int sent under the form name "handlerid", separate from
     * mHandler, which receives the outcome.
     */
    private int handler_id;
    private int evaluation;

    public EmailEvaluationTask(String url, OkHttpClient client, Handler
            handler, int mail_id, int handler_id, int evaluation) {
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
        this.mail_id = mail_id;
        this.handler_id = handler_id;
        this.evaluation = evaluation;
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
            // The form names differ from the field names: mail_id goes out as "mailID" and
            // handler_id as "handlerid". Renaming a field therefore does not change the request,
            // but changing these string keys does.
            builder.add("mailID", mail_id + "");
            builder.add("handlerid", handler_id + "");
            builder.add("evaluation", evaluation + "");

            final Request request = new Request.Builder().url(url).post
                    (builder.build()).build();

            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String string=response.body().string();

                System.out.println(string);

                return new Gson().fromJson(string,new TypeToken<NormalDealResult>(){}.getType() );
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }
}
