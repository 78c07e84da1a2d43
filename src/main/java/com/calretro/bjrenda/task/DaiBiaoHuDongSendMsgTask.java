/*
 * Sends one message built from a CanShuDaiBanoHuDongSendMsg as a form POST on an AsyncTask worker
 * thread. The raw response text, unparsed, goes to the caller's Handler on the main thread.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.calretro.bjrenda.bean.CanShuDaiBanoHuDongSendMsg;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DaiBiaoHuDongSendMsgTask extends AsyncTask<Void, Void, String> {
    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;
    private CanShuDaiBanoHuDongSendMsg canshu;

    public DaiBiaoHuDongSendMsgTask(String url, Handler mHandler, OkHttpClient mClient, CanShuDaiBanoHuDongSendMsg canshu) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;
        this.canshu=canshu;
    }
    @Override
    protected String doInBackground(Void... voids) {
        return run();
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            mHandler.obtainMessage(0, result).sendToTarget();
        }else {
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    /**
     * A 2xx returns the body (what=0). A non-2xx returns the initial "" and also reaches what=0.
     * Only an exception yields null and what=1.
     */
    private String run() {
        String result="";
        try {
            FormBody.Builder builder = new FormBody.Builder();
            // One form name differs from its field: canshu.type is sent as msg_type. Form_id,
            // Group_id, Delegation_id, U_id and type are concatenated into text, while Msg,
            // Form_name and U_Name are added as they are.
            builder.add("Msg",canshu.Msg)
                    .add("Form_id",canshu.Form_id+"")
                    .add("Form_name",canshu.Form_name)
                    .add("Group_id",canshu.Group_id+"")
                    .add("Delegation_id",canshu.Delegation_id+"")
                    .add("U_id",canshu.U_id+"")
                    .add("U_Name",canshu.U_Name)
                    .add("msg_type",canshu.type+"");
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            Response response=mClient.newCall(request).execute();
            if (response.isSuccessful()){
                String json=response.body().string();
                return json;
            }
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
        return result;
    }
    }
