/*
 * Posts content with article_id and parent_id as a form to url on a background thread and parses
 * the reply into a NormalDealResult. doInBackground delegates to run(). onPostExecute, back on the
 * main thread, sends mHandler what 0 with the result, or what 1 with no obj if run() returned
 * null.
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

public class PublishArticleCommentTask extends AsyncTask<Void, Void, NormalDealResult> {

    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;

    private String content;
    private int article_id;
    private int parent_id;

    public PublishArticleCommentTask(String url, Handler handler,
                                     OkHttpClient client, String content,
                                     int article_id,int parent_id) {
        this.url = url;
        mHandler = handler;
        mClient = client;

        this.content = content;
        this.article_id = article_id;
        this.parent_id = parent_id;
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
            // content is posted as given, so a null value makes add throw and ends in what 1; the
            // ints go out as decimal text, so parent_id 0 posts parent_id=0.
            form.add("content", content)
                    .add("article_id", "" + article_id)
                    .add("parent_id", "" + parent_id);


            Request request = new Request.Builder().url(url)
                    .post(form.build()).build();
            Response response = mClient.newCall(request).execute();
            NormalDealResult result = null;
            // Any status outside 200 to 299 skips parsing and leaves result null.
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
