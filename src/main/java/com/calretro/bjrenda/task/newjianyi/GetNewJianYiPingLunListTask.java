/*
 * Loads a NewJianYiPingLunResult. setParams builds a GET URL with lb=getcomment and three encoded
 * values. execute then runs run on a worker thread, where OkHttp performs the call and Gson parses
 * the body. onPostExecute posts the outcome to the Handler on the main thread. A null result,
 * whether from an exception, a non-success status or parsing, is reported as message 1 rather than
 * 0.
 */
package com.calretro.bjrenda.task.newjianyi;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiPingLunResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetNewJianYiPingLunListTask extends AsyncTask<Void,Void,NewJianYiPingLunResult> {
    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    /**
     * Empty until setParams runs. A second setParams call would append another full URL after the
     * first, so each instance builds one URL and, as with any AsyncTask, executes once.
     */
    private StringBuilder sb = new StringBuilder();

    public GetNewJianYiPingLunListTask(String url, OkHttpClient client, Handler handler) {
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
    }

    private NewJianYiPingLunResult run(){
        NewJianYiPingLunResult result = null;
        try {
            Request request = new Request.Builder()
                    .url(sb.toString())
                    .build();

            Response response = mClient.newCall(request).execute();
            if(response.isSuccessful()){
                // string() reads the whole body into memory at once and closes it.
                String json = response.body().string();

                Gson gson = new Gson();
                Type type = new TypeToken<NewJianYiPingLunResult>(){}.getType();
                result = gson.fromJson(json,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    protected NewJianYiPingLunResult doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(NewJianYiPingLunResult value) {
        if (null != value)
            mHandler.obtainMessage(0,value).sendToTarget();
        else
            mHandler.obtainMessage(1,null).sendToTarget();
    }

    public void setParams(String jcbtid,String id,String lx){
        this.sb.append(url)
                .append("?lb=getcomment")
                .append("&jcbtid=")
                .append(encode(jcbtid))
                .append("&id=")
                .append(encode(id))
                .append("&lx=")
                .append(encode(lx));
    }

    /**
     * Returns null for null, and otherwise the UTF-8 form encoding, in which a space becomes a
     * plus sign and an ampersand becomes %26.
     */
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
