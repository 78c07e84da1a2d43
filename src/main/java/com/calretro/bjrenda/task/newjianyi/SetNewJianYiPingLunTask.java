/*
 * Sends four caller values and three parameters fixed at 0 in a GET query with
 * lb=makecommentforapp, then parses the JSON reply into a NormalDealResult with Gson. The caller
 * constructs the task, calls setParams once, then calls execute. run does the blocking OkHttp call
 * on the worker thread, and onPostExecute reports to the Handler on the main thread. Message 0
 * carries the parsed object. Message 1 carries nothing and stands for any failure, since run
 * returns null on exceptions and non-success statuses.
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

public class SetNewJianYiPingLunTask extends AsyncTask<Void,Void,NormalDealResult> {
    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private StringBuilder sb = new StringBuilder();

    public SetNewJianYiPingLunTask(String url, OkHttpClient client, Handler handler) {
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
                // Prints the raw body to standard output before it is parsed.
                System.out.println(json);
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

    public void setParams(String jcbtid, String id, String lx,String content,String userid){
        // content can be free text, so "a&b=c" is encoded to a%26b%3Dc and stays one value. The
        // repliers, parentid and isgongkai parameters are constants and are sent as 0 on every
        // call.
        this.sb.append(url)
                .append("?lb=makecommentforapp")
                .append("&jcbtid=")
                .append(encode(jcbtid))
                .append("&id=")
                .append(encode(id))
                .append("&lx=")
                .append(encode(lx))
                .append("&content=")
                .append(encode(content))
                .append("&repliers=0")
                .append("&parentid=0")
                .append("&isgongkai=0")
                .append("&userid=")
                .append(encode(userid));
    }

    // values must not be able to add or cut off query parameters
    private static String encode(String value){
        // A null value returns null, which StringBuilder writes into the query as the text null.
        if (value == null)
            return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this unencoded fallback is not
            // expected to run.
            return value;
        }
    }
}
