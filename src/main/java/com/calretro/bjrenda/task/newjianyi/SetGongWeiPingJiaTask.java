/*
 * Sends six caller values with the fixed lb=appgwjd as one HTTP GET query and parses the JSON
 * reply into a NormalDealResult with Gson. The sequence is constructor, setParams, execute.
 * setParams writes the URL into sb, run performs the blocking call on the worker thread from
 * doInBackground, and onPostExecute relays the outcome to the Handler. Message 0 carries the
 * parsed object. Message 1 carries none and covers every failure path, because run maps exceptions
 * and non-success statuses to null.
 */
package com.calretro.bjrenda.task.newjianyi;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.NormalDealResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SetGongWeiPingJiaTask extends AsyncTask<Void,Void,NormalDealResult>{
    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private StringBuilder sb = new StringBuilder();

    public SetGongWeiPingJiaTask(String url, OkHttpClient client, Handler handler) {
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
    }

    private NormalDealResult run(){
        NormalDealResult result = null;
        try {
            Request request = new Request.Builder()
                    .url(sb.toString())
                    .build();

            Response response = mClient.newCall(request).execute();
            if(response.isSuccessful()){
                String json = response.body().string();

                Gson gson = new Gson();
                Type type = new TypeToken<NormalDealResult>(){}.getType();
                result = gson.fromJson(json,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    protected NormalDealResult doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(NormalDealResult value) {
        if (null != value)
            mHandler.obtainMessage(0,value).sendToTarget();
        else
            mHandler.obtainMessage(1,null).sendToTarget();
    }

    /**
     * The parameter named type is only a query value here and is unrelated to the reflective Type
     * used in run.
     */
    public void setParams(String type,String pdz,String cbdw,String jcbtid,String id,String lx){
        // Values are written in argument order after the fixed lb. Characters such as & or =
        // inside a value arrive escaped as %26 and %3D, so pdz "1=2" is sent as pdz=1%3D2.
        this.sb.append(url)
                .append("?lb=appgwjd")
                .append("&type=")
                .append(encode(type))
                .append("&pdz=")
                .append(encode(pdz))
                .append("&cbdw=")
                .append(encode(cbdw))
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
        // UTF-8 support is required on every Java platform, so this unencoded fallback is not
        // expected to run.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
