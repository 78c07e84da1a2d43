/*
 * Posts the five string fields of an EmailReplyCanshu as a form and relays the parsed
 * NormalDealResult to a Handler. run() builds and sends the form on the AsyncTask worker thread,
 * then prints the body and parses it with Gson. onPostExecute turns a non-null result into what 0
 * and null into what 1.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.EmailReplyCanshu;
import com.calretro.bjrenda.bean.NormalDealResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EmailReplyTask extends AsyncTask<Void, Void, NormalDealResult> {

    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;
    private EmailReplyCanshu canshu;

    public EmailReplyTask(String url, OkHttpClient client, Handler
            handler, EmailReplyCanshu c)
    {
        this.url = url;
        this.mHandler = handler;
        this.mClient = client;
        this.canshu = c;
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

            // The values are read from canshu on the background thread when run() executes, not
            // when the task is constructed. They are added as they are, with no conversion.
            builder.add("Mail_Id",canshu.Mail_Id );
            builder.add("ReplierId", canshu.ReplierId);
            builder.add("Title", canshu.Title);
            builder.add("Content", canshu.Content);
            builder.add("Attachments", canshu.Attachments);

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
        // Reached on a non-2xx status or any exception, including a NullPointerException from a
        // null canshu or a Gson parse error.
        return null;
    }
}
