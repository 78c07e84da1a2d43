/*
 * Posts a new article as a form with title, content, attachments and type_id on an AsyncTask
 * worker thread, then reports back through the caller's Handler. run() executes the OkHttp call
 * synchronously and maps a successful body to a NormalDealResult with Gson. onPostExecute runs on
 * the main thread and sends what=0 with that result, or what=1 with a null obj when nothing was
 * parsed.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.NormalDealResult;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AddArticleTask extends AsyncTask<Void, Void, NormalDealResult> {
    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;
    private String content;
    private String title;
    private String imgStr;
    private int type_id;
    public AddArticleTask(String url, OkHttpClient mClient, Handler mHandler,String title,String content,String imgStr,int type_id) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;
        this.content=content;
        this.title=title;
        this.imgStr=imgStr;
        this.type_id=type_id;
    }

    @Override
    protected NormalDealResult doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(NormalDealResult result) {
        if (result != null) {
            mHandler.obtainMessage(0, result).sendToTarget();
        }else {
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private NormalDealResult run() {
        NormalDealResult result = null;
        // Any network, body or Gson failure is printed and leaves result null, so the Handler gets
        // what=1. A non-2xx response does the same without throwing.
        try {
            FormBody.Builder builder = new FormBody.Builder();
            // type_id goes as text, so 7 becomes "7"; imgStr is sent under the key attachments.
            builder.add("title",title)
                    .add("content",content)
                    .add("attachments",imgStr)
                    .add("type_id",type_id+"");
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            Response response=mClient.newCall(request).execute();
            if (response.isSuccessful()){
                 String json=response.body().string();
                Gson gson=new Gson();
                Type type=new TypeToken<NormalDealResult>(){}.getType();
                result=gson.fromJson(json,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
