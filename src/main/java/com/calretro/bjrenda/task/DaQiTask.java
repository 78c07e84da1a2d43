/*
 * Fetches a DaQiResult with a plain GET on an AsyncTask worker thread. It hands the result to the
 * caller's Handler from the main thread: what=0 with the parsed object, or what=1 with a null obj.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.DaQiResult;

import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DaQiTask extends AsyncTask<Void, Void, DaQiResult> {
    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;


    public DaQiTask(String url, Handler mHandler, OkHttpClient mClient) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;
    }

    @Override
    protected DaQiResult doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(DaQiResult result) {
        if (result != null) {
            mHandler.obtainMessage(0, result).sendToTarget();
        }else {
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private DaQiResult run() {
        DaQiResult result = null;
        try {
            // With no .post call OkHttp sends a GET, so any query data must already be in url.
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response=mClient.newCall(request).execute();
            // Non-2xx responses and caught exceptions, which are only printed, both leave result
            // null.
            if (response.isSuccessful()){
                String json=response.body().string();
                 Gson gson=new Gson();
                 Type type=new TypeToken<DaQiResult>(){}.getType();
                 result=gson.fromJson(json,type);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return result;
    }
    }
