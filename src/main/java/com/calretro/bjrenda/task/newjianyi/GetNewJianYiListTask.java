/*
 * Fetches a NewJianYiResult over HTTP GET for a query built from nine values, parsing the JSON
 * with Gson off the main thread and posting it to a Handler. setParams must run once before
 * execute, since it is the only code that fills sb. onPostExecute sends message 0 with the result.
 * It sends message 1 when run returned null after an exception, a non-success status or a failed
 * parse.
 */
package com.calretro.bjrenda.task.newjianyi;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetNewJianYiListTask extends AsyncTask<Void,Void,NewJianYiResult> {
    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private StringBuilder sb = new StringBuilder();
    public GetNewJianYiListTask(String url, OkHttpClient client, Handler handler){
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
    }

    private NewJianYiResult run(){
        NewJianYiResult result = null;
        try {
            Request request = new Request.Builder()
                    .url(sb.toString())
                    .build();

            Response response = mClient.newCall(request).execute();
            if(response.isSuccessful()){
                String json = response.body().string();

                Gson gson = new Gson();
                Type type = new TypeToken<NewJianYiResult>(){}.getType();
                result = gson.fromJson(json,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    protected NewJianYiResult doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(NewJianYiResult value) {
        if (null != value)
            mHandler.obtainMessage(0,value).sendToTarget();
        else
            mHandler.obtainMessage(1,null).sendToTarget();
    }

    /**
     * Strings go through encode, while page and id are ints appended as decimal digits, which need
     * no escaping. For example, page 2, rows "10" and id 7 give ...&page=2&rows=10...&id=7.
     */
    public void setParams(String lb, int page, String rows,String jcbtid,String lx,String anyou,String year ,String name,int id){
        this.sb.append(url)
                .append("?lb=")
                .append(encode(lb))
                .append("&page=")
                .append(page)
                .append("&rows=")
                .append(encode(rows))
                .append("&jcbtid=")
                .append(encode(jcbtid))
                .append("&lx=")
                .append(encode(lx))
                .append("&anyou=")
                .append(encode(anyou))
                .append("&year=")
                .append(encode(year))
                .append("&name=")
                .append(encode(name))
                .append("&id=");
        // an id of 0 leaves the parameter empty
        if (id == 0) {
            sb.append("");
        }else {
            // Any nonzero value, negative ones included, is written as its decimal text, so -3
            // gives id=-3.
            sb.append(id+"");
        }
    }

    private static String encode(String value){
        // A null argument returns null, and StringBuilder.append writes a null String as the four
        // letters null, so that text reaches the query.
        if (value == null)
            return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

}
