/*
 * Loads the project list by POSTing an empty form to the URL and parsing the JSON reply into
 * GongChengResult. The result crosses from the worker thread to the main thread through
 * onPostExecute, which posts what 0 with the result, or what 1 when the request threw, got a
 * non-2xx status or parsed to null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.GongChengResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 实事工程（文档）列表。what 0带GongChengResult，what 1表示失败
 */
public class ShiShiGongChengTask extends AsyncTask<Void, Void, GongChengResult> {

    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;

    public ShiShiGongChengTask(String url, Handler mHandler, OkHttpClient mClient) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;
    }

    @Override
    protected GongChengResult doInBackground(Void... params) {
        try {
            // An empty FormBody is built so the request is still sent as a POST, just with no
            // fields.
            Request request = new Request.Builder().url(url).post(new FormBody.Builder().build()).build();
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return new Gson().fromJson(response.body().string(), new TypeToken<GongChengResult>(){}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(GongChengResult result) {
        if (result != null) {
            mHandler.obtainMessage(0, result).sendToTarget();
        } else {
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }
}
