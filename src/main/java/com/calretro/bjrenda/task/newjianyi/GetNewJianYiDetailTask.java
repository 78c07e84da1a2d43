/*
 * Fetches a NewJianYiDetailResult over HTTP GET and hands it to a Handler. The caller constructs
 * the task, calls setParams once to write the full URL into sb, then calls execute. doInBackground
 * runs the blocking request through run on a worker thread, and onPostExecute posts the outcome
 * back on the main thread. A network error, a non-success status or unparsable JSON all end as a
 * null result, and so as message 1.
 */
package com.calretro.bjrenda.task.newjianyi;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiDetailResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetNewJianYiDetailTask extends AsyncTask<Void,Void,NewJianYiDetailResult>{
    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    /**
     * Holds the full request URL. It stays empty until setParams fills it, and run sends whatever
     * it holds.
     */
    private StringBuilder sb = new StringBuilder();


    public GetNewJianYiDetailTask(String url, OkHttpClient client, Handler handler){
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
    }

    private NewJianYiDetailResult run(){
        NewJianYiDetailResult result = null;
        try {
            Request request = new Request.Builder()
                    .url(sb.toString())
                    .build();

            Response response = mClient.newCall(request).execute();
            // A non-success status skips parsing and leaves result null, which onPostExecute
            // reports as message 1.
            if(response.isSuccessful()){
                String json = response.body().string();

                Gson gson = new Gson();
                Type type = new TypeToken<NewJianYiDetailResult>(){}.getType();
                result = gson.fromJson(json,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    protected NewJianYiDetailResult doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(NewJianYiDetailResult value) {
        // Success sends what 0 with the parsed object as obj; a null result sends what 1 with no
        // object.
        if (null != value)
            mHandler.obtainMessage(0,value).sendToTarget();
        else
            mHandler.obtainMessage(1,null).sendToTarget();
    }

    public void setParams(String jcbtid,String id,String lx,String ids){
        this.sb.append(url)
                .append("?lb=getappdetail")
                .append("&jcbtid=")
                .append(encode(jcbtid))
                .append("&id=")
                .append(encode(id))
                .append("&lx=")
                .append(encode(lx))
                .append("&ids=")
                .append(encode(ids));
    }

    private static String encode(String value){
        if (value == null)
            return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
