/*
 * Loads an ArticleDetailResult for one id and passes it to a Handler. On the AsyncTask worker
 * thread, run() posts the id as a form field, reads and prints the body, and parses it with Gson.
 * onPostExecute then sends what 0 with the result, or what 1 with null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.ArticleDetailResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetArticleDetailTask extends AsyncTask<Void, Void, ArticleDetailResult> {

    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private String id;

    public GetArticleDetailTask(String url, OkHttpClient client, Handler
            handler, String id)
    {
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
        this.id = id;
    }

    @Override
    protected ArticleDetailResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(ArticleDetailResult result) {

        if (result != null) {

            mHandler.obtainMessage(0, result).sendToTarget();
        } else {

            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private ArticleDetailResult run()
    {
        try {

            FormBody.Builder builder = new FormBody.Builder();
           // id is already a String, so + "" only matters for null, which becomes the text "null".
           // A value such as "12" is sent unchanged as "12".
           builder.add("id",id+"");

            final Request request = new Request.Builder().url(url).post
                    (builder.build()).build();

            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {

                String string = response.body().string();
                System.out.println(string);


                return new Gson().fromJson(string,new TypeToken<ArticleDetailResult>(){}.getType());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Reached after a non-2xx status or any exception, parse failures included.
        return null;
    }
}
