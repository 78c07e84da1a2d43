/*
 * Posts an ID and a MailType to a URL and reports the parsed NormalDealResult to a Handler. run()
 * works on the background thread: it sends both ints as form fields, prints the body, and parses
 * it with Gson. onPostExecute then sends what 0 with the result, or what 1 with null.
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

public class DeleteEmailTask extends AsyncTask<Void, Void, NormalDealResult> {

    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;

    private int ID;
    private int MailType;

    public DeleteEmailTask(String url, OkHttpClient client, Handler
            handler, int ID, int MailType) {
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
        this.ID = ID;
        this.MailType = MailType;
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
            // Each int is turned into its decimal text, so ID 15 with MailType 2 posts ID=15 and
            // MailType=2.
            builder.add("MailType", MailType + "");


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
        // Covers both a non-2xx response and any exception from the call or the parse; either way
        // the handler gets what 1.
        return null;
    }
}
