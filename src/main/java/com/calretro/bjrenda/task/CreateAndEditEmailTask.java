/*
 * Submits an email's fields from a CreateAndEditEmailBean as a form POST on an AsyncTask worker
 * thread. The reply is parsed into a NormalDealResult and posted to the caller's Handler as
 * what=0, or as what=1 with a null obj when no result was obtained.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.CreateAndEditEmailBean;
import com.calretro.bjrenda.bean.NormalDealResult;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CreateAndEditEmailTask extends AsyncTask <Void, Void, NormalDealResult>  {
    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;
    /**
     * Only the reference is kept, and its fields are read when run() builds the form, so changes
     * made to the bean before the task executes are sent.
     */
    private CreateAndEditEmailBean canshu;

    public CreateAndEditEmailTask(String url, Handler mHandler, OkHttpClient mClient, CreateAndEditEmailBean canshu) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;

        this.canshu=canshu;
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
        try {
            FormBody.Builder builder = new FormBody.Builder();
            // ID is turned into text by concatenation, so 0 becomes "0"; the other five values are
            // added as they are.
            builder.add("ID",canshu.ID+"")
                    .add("State",canshu.State)
                    .add("Title",canshu.Title)
                    .add("Content",canshu.Content)
                    .add("Attachments",canshu.Attachments)
                    .add("ReceiverIds",canshu.ReceiverIds);
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            Response response=mClient.newCall(request).execute();
            // Non-2xx responses skip parsing. They, like any printed exception, leave result null,
            // which onPostExecute turns into what=1.
            if (response.isSuccessful()){
              String json=response.body().string();
                System.out.print(json);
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
