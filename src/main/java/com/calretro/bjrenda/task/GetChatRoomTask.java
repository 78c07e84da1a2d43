/*
 * Retrieves a DaiBiaoHuDongChatRoomResult with an empty POST form and passes it to a Handler.
 * run() performs the request on the AsyncTask worker thread and parses the body with Gson without
 * printing it. onPostExecute sends what 0 with the result, or what 1 with null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.DaiBiaoHuDongChatRoomResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetChatRoomTask extends AsyncTask<Void, Void, DaiBiaoHuDongChatRoomResult> {

    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;

    public GetChatRoomTask(String url, OkHttpClient client, Handler
            handler)
    {
        this.url = url;

        this.mHandler = handler;
        this.mClient = client;

    }

    @Override
    protected DaiBiaoHuDongChatRoomResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(DaiBiaoHuDongChatRoomResult result) {

        if (result != null) {
            mHandler.obtainMessage(0, result).sendToTarget();
        } else {

            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private DaiBiaoHuDongChatRoomResult run() {
        try {

            // The form has no fields, so the request carries an empty form body but is still a
            // POST.
            FormBody.Builder builder = new FormBody.Builder();
            final Request request = new Request.Builder().url(url).post
                    (builder.build()).build();

            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {

                String string = response.body().string();

                return new Gson().fromJson(string,new TypeToken<DaiBiaoHuDongChatRoomResult>(){}.getType() );

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        // Returned after a non-2xx status or any caught exception, which the handler sees as what
        // 1.
        return null;
    }
}
