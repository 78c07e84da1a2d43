/*
 * POSTs an empty form to a URL that carries all request data and parses a 2xx body into a
 * ScanCodeResultBean with Gson. The caller's Handler receives what=0 with the bean, or what=1 with
 * a null obj.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.ScanCodeResultBean;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CodeScanTask extends AsyncTask<Void, Void, ScanCodeResultBean> {
    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;


    public CodeScanTask(String url, Handler mHandler, OkHttpClient mClient) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;
    }
    @Override
    protected ScanCodeResultBean doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(ScanCodeResultBean result) {
        if (result != null) {
            mHandler.obtainMessage(0, result).sendToTarget();
        }else {
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private ScanCodeResultBean run() {
        ScanCodeResultBean result = null;
        try {
            // The form body is empty but still makes this a POST; without .post the builder would
            // send a GET.
            FormBody.Builder builder = new FormBody.Builder();
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            Response response=mClient.newCall(request).execute();
            // Non-2xx responses and caught exceptions both leave result null. So does a body that
            // Gson maps to null, such as an empty string.
            if (response.isSuccessful()){
                String json=response.body().string();
                Gson gson=new Gson();
                Type type=new TypeToken<ScanCodeResultBean>(){}.getType();
                result=gson.fromJson(json,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    }
