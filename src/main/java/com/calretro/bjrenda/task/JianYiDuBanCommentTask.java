/*
 * Posts content under advise_id, together with repliers, parent_id and a secret flag, as a form to
 * url on a background thread, and parses the answer into a NormalDealResult. onPostExecute runs on
 * the main thread and sends mHandler what 0 with the result, or what 1 with no obj when run()
 * returned null. Callers therefore tell success from failure by what alone.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.NormalDealResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JianYiDuBanCommentTask extends AsyncTask<Void, Void, NormalDealResult> {

    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;

    private int advise_id;
    private String content;
    private String repliers;
    private int parent_id;
    /**
     * Posted under the field name secret, not isSecret, as decimal text; for example, 1 posts
     * secret=1.
     */
    private int isSecret;


    public JianYiDuBanCommentTask(String url, OkHttpClient client,
                                  Handler handler, int advise_id, String content, String repliers, int parent_id, int isSecret) {
        this.url = url;
        mHandler = handler;
        mClient = client;

        this.advise_id = advise_id;
        this.content = content;
        this.repliers = repliers;
        this.parent_id = parent_id;
        this.isSecret = isSecret;
    }

    @Override
    protected NormalDealResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(NormalDealResult result) {
        if (result != null) {
            //请求成功
            mHandler.obtainMessage(0, result).sendToTarget();
        } else {
            //请求失败
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private NormalDealResult run() {

        try {

            FormBody.Builder form = new FormBody.Builder();
            // content and repliers go out as given, so if either is null, add throws and the task
            // reports what 1; the ints are converted by string concatenation.
            form.add("advise_id", "" + advise_id)
                    .add("content", content)
                    .add("repliers", repliers)
                    .add("parent_id", "" + parent_id)
                    .add("secret", "" + isSecret);


            Request request = new Request.Builder().url(url)
                    .post(form.build()).build();
            Response response = mClient.newCall(request).execute();
            NormalDealResult result = null;
            // Non-2xx statuses skip parsing and leave result null.
            if (response.isSuccessful()) {
                String json = response.body().string();
                result = new Gson()
                        .fromJson(json, new TypeToken<NormalDealResult>(){}.getType());
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
