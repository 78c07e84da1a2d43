/*
 * POSTs an empty form to a URL that must already carry every parameter. The raw response body,
 * unparsed, goes to the caller's Handler from the main thread.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CodeScanCheckTask extends AsyncTask<Void, Void, String> {
    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;
    public CodeScanCheckTask(String url, Handler mHandler, OkHttpClient mClient) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;

    }
    @Override
    protected String doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            mHandler.obtainMessage(0, result).sendToTarget();
        }else {
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    /**
     * There are three outcomes. A 2xx returns the body text, giving what=0. A non-2xx returns ""
     * and so also reaches what=0 with an empty string. An exception returns null, the only path to
     * what=1.
     */
    private String run() {
        try {
            FormBody.Builder builder = new FormBody.Builder();
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            Response response=mClient.newCall(request).execute();
            if (response.isSuccessful()){
                String json=response.body().string();
                return json;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return "";
    }
    }
