/*
 * Posts one rating for an item to the given URL as a form and reports back through a Handler.
 * doInBackground builds the form from id, score and state, runs the call synchronously on the
 * worker thread and parses the body with Gson; an exception or a non-2xx status yields null.
 * onPostExecute then sends what 0 with the parsed result or what 1 with no object, so the caller's
 * Handler gets one message per run.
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

/**
 * 建议的点评：state 1为答复点评，2为态度点评；score 1满意，2基本满意，3不满意。
 * what 0带NormalDealResult，what 1表示失败
 */
public class SetJianYiEvaluateTask extends AsyncTask<Void, Void, NormalDealResult> {

    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private int id;
    private int score;
    private int state;

    public SetJianYiEvaluateTask(String url, OkHttpClient mClient, Handler mHandler, int id, int score, int state) {
        this.url = url;
        this.mClient = mClient;
        this.mHandler = mHandler;
        this.id = id;
        this.score = score;
        this.state = state;
    }

    @Override
    protected NormalDealResult doInBackground(Void... params) {
        try {
            FormBody.Builder form = new FormBody.Builder();
            // Ints become strings by concatenating with "", so a score of 2 is sent as "2".
            form.add("id", "" + id).add("score", "" + score).add("state", "" + state);
            Request request = new Request.Builder().url(url).post(form.build()).build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return new Gson().fromJson(response.body().string(), new TypeToken<NormalDealResult>(){}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(NormalDealResult result) {
        if (result != null) {
            mHandler.obtainMessage(0, result).sendToTarget();
        } else {
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }
}
