/*
 * Fetches the comment list for one project id by POSTing pid as a form field and parsing the JSON
 * reply into GongChengCommentResult with Gson. Any failure (an exception, a non-2xx status or a
 * body that parses to null) becomes a null result, which onPostExecute turns into what 1; a parsed
 * result goes out as what 0.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.GongChengCommentResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 实事工程的评论列表，按pid查询。what 0带GongChengCommentResult，what 1表示失败
 */
public class ShiShiGongChengCommentTask extends AsyncTask<Void, Void, GongChengCommentResult> {

    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;
    private String pid;

    public ShiShiGongChengCommentTask(String url, Handler mHandler, OkHttpClient mClient, String pid) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;
        this.pid = pid;
    }

    @Override
    protected GongChengCommentResult doInBackground(Void... params) {
        try {
            FormBody.Builder form = new FormBody.Builder();
            // A null pid makes add throw, which the catch below turns into a null result and so
            // into what 1.
            form.add("pid", pid);
            Request request = new Request.Builder().url(url).post(form.build()).build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return new Gson().fromJson(response.body().string(), new TypeToken<GongChengCommentResult>(){}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(GongChengCommentResult result) {
        if (result != null) {
            mHandler.obtainMessage(0, result).sendToTarget();
        } else {
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }
}
