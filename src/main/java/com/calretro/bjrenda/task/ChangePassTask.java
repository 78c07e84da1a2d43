/*
 * Sends an account's old and new password as the form fields Account, OldPwd and Pwd on an
 * AsyncTask worker thread. The parsed NormalDealResult goes to the caller's Handler as what=0, or
 * what=1 with a null obj when there is none. The request runs synchronously inside doInBackground,
 * so onPostExecute only ever sees the finished value.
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

public class ChangePassTask extends AsyncTask <Void, Void, NormalDealResult> {
    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;
    private String Account;
    private String OldPwd;
    private String Pwd;
    /**
     * The argument order is url, handler, client, whereas AddArticleTask takes the client before
     * the handler.
     */
    public ChangePassTask(String url, Handler mHandler, OkHttpClient mClient,String Account,String OldPwd,String Pwd) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;
        this.Account=Account;
        this.OldPwd=OldPwd;
        this.Pwd=Pwd;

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
            builder.add("Account",Account)
                    .add("OldPwd",OldPwd)
                    .add("Pwd",Pwd);
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            Response response=mClient.newCall(request).execute();
            // A non-2xx status skips parsing, and any thrown exception is only printed. Both leave
            // result null and lead to what=1.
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
