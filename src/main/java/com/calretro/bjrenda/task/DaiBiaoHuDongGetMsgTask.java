/*
 * Sends the Delegation_id, Group_id, U_id and last_msg_id values from a CanShuDaiBiaoHuDongGetMsg
 * as a form POST on an AsyncTask worker thread. A 2xx body is parsed into a DaiBiaoHuDongResult
 * and posted to the caller's Handler as what=0, or as what=1 with a null obj when nothing was
 * parsed.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.CanShuDaiBiaoHuDongGetMsg;
import com.calretro.bjrenda.bean.DaiBiaoHuDongResult;

import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DaiBiaoHuDongGetMsgTask extends AsyncTask<Void, Void, DaiBiaoHuDongResult> {
    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;
    private CanShuDaiBiaoHuDongGetMsg canshu;

    public DaiBiaoHuDongGetMsgTask(String url, Handler mHandler, OkHttpClient mClient, CanShuDaiBiaoHuDongGetMsg canshu) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;
        this.canshu=canshu;
    }
    @Override
    protected DaiBiaoHuDongResult doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(DaiBiaoHuDongResult result) {
        if (result != null) {
            mHandler.obtainMessage(0, result).sendToTarget();
        }else {
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }
 private DaiBiaoHuDongResult run() {
        DaiBiaoHuDongResult result=null;
     try {
         FormBody.Builder builder = new FormBody.Builder();
         // Each value is turned into text by concatenation, so an int last_msg_id of 120 is sent
         // as "120".
         builder.add("Delegation_id",canshu.Delegation_id+"")
                 .add("Group_id",canshu.Group_id+"")
                 .add("U_id",canshu.U_id+"")
                 .add("last_msg_id",canshu.last_msg_id+"");
         Request request = new Request.Builder()
                 .url(url)
                 .post(builder.build())
                 .build();
         Response response=mClient.newCall(request).execute();
         // Non-2xx responses skip parsing. They, like printed exceptions, return null and lead to
         // what=1.
         if (response.isSuccessful()){
             String json=response.body().string();
           Gson gson=new Gson();
           Type type=new TypeToken<DaiBiaoHuDongResult>(){}.getType();
           result=gson.fromJson(json,type);
         }
     } catch (Exception e) {
         e.printStackTrace();
     }
     return result;
 }
}
