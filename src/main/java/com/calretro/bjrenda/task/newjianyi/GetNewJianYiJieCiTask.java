/*
 * Sends a fixed query, lb=getappjc, to the base URL and parses the JSON reply into a JieCiResult
 * with Gson on a worker thread. It reports to the Handler as message 0 with the object, or as
 * message 1 when the call, the status or the parsing fails. It takes no parameters, so execute can
 * follow the constructor directly.
 */
package com.calretro.bjrenda.task.newjianyi;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.newjianyi.JieCiResult;

import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetNewJianYiJieCiTask extends AsyncTask<Void,Void,JieCiResult>{
    private OkHttpClient mClient;
    private String url;
    private Handler mHandler;

    public GetNewJianYiJieCiTask(String url, OkHttpClient client, Handler handler){
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
    }

    private JieCiResult run(){
        JieCiResult result = null;
        try {
            // The base url must carry no query string of its own, since the fixed query is
            // appended starting with a question mark.
            Request request = new Request.Builder()
                    .url(url+"?lb=getappjc")
                    .build();
            Response response = mClient.newCall(request).execute();
            if(response.isSuccessful()){
                String json = response.body().string();
                // Writes the raw body to standard output before it is parsed.
                System.out.println(json);
                Gson gson = new Gson();
                Type type = new TypeToken<JieCiResult>(){}.getType();
                result = gson.fromJson(json,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    protected JieCiResult doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(JieCiResult value) {
        if (null != value)
            mHandler.obtainMessage(0,value).sendToTarget();
        else
            mHandler.obtainMessage(1,null).sendToTarget();
    }
}
