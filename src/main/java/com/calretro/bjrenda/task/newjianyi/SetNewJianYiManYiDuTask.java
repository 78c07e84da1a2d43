/*
 * Submits a GET query with lb=mydforapp and six values, one of them an int, then parses the JSON
 * reply into a NormalDealResult with Gson. setParams has to run once before execute so that sb
 * holds the URL. doInBackground calls run on a worker thread. onPostExecute, on the main thread,
 * posts message 0 with the object, or message 1 when run produced null. Exceptions from the
 * network call or from Gson are caught inside run and end as that null.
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

public class SetNewJianYiManYiDuTask extends AsyncTask<Void,Void,NormalDealResult>{
    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private StringBuilder sb = new StringBuilder();
    public SetNewJianYiManYiDuTask(String url, OkHttpClient client, Handler handler) {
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

            // execute blocks the calling thread until the response arrives. Here it runs on the
            // worker thread of doInBackground, off the main thread.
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
     * myjg is appended as its decimal text without encoding, so myjg 3 gives &myjg=3, while the
     * string values are form-encoded.
     */
    public void setParams(String jcbtid, String id, String lx,String tdlx,int myjg,String ids){
        this.sb.append(url)
                .append("?lb=mydforapp")
                .append("&jcbtid=")
                .append(encode(jcbtid))
                .append("&id=")
                .append(encode(id))
                .append("&lx=")
                .append(encode(lx))
                .append("&tdlx=")
                .append(encode(tdlx))
                .append("&myjg=")
                .append(myjg)
                .append("&ids=")
                .append(encode(ids));
    }

    private static String encode(String value){
        // A null value returns null, which StringBuilder writes into the query as the text null.
        if (value == null)
            return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
