/*
 * Fetches a ManYiDuResult with an HTTP GET whose query fixes lb=getapprs and adds three caller
 * values, then parses the JSON reply with Gson on a worker thread. The caller must call setParams
 * once before execute, because run sends whatever sb holds. The Handler receives message 0 with
 * the parsed object, or message 1 when run yields null.
 */
package com.calretro.bjrenda.task.newjianyi;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.newjianyi.ManYiDuResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetNewJianYiManYiDuTask extends AsyncTask<Void,Void,ManYiDuResult>{
    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private StringBuilder sb = new StringBuilder();

    public GetNewJianYiManYiDuTask(String url, OkHttpClient client, Handler handler) {
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
    }

    private ManYiDuResult run(){
        ManYiDuResult result = null;
        try {
            Request request = new Request.Builder()
                    .url(sb.toString())
                    .build();

            Response response = mClient.newCall(request).execute();
            if(response.isSuccessful()){
                String json = response.body().string();

                Gson gson = new Gson();
                Type type = new TypeToken<ManYiDuResult>(){}.getType();
                // Gson throws on malformed JSON. The catch below turns that, like an IOException
                // from execute, into a null result.
                result = gson.fromJson(json,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    protected ManYiDuResult doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(ManYiDuResult value) {
        if (null != value)
            mHandler.obtainMessage(0,value).sendToTarget();
        else
            mHandler.obtainMessage(1,null).sendToTarget();
    }

    /**
     * Each value is form-encoded. With jcbtid "a b", id "5" and lx "x&y", the query reads
     * ?lb=getapprs&jcbtid=a+b&id=5&lx=x%26y.
     */
    public void setParams(String jcbtid,String id,String lx){
        this.sb.append(url)
                .append("?lb=getapprs")
                .append("&jcbtid=")
                .append(encode(jcbtid))
                .append("&id=")
                .append(encode(id))
                .append("&lx=")
                .append(encode(lx));
    }

    private static String encode(String value){
        if (value == null)
            return null;
        try {
            // Java requires every platform to support UTF-8, so the fallback below is not expected
            // to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
