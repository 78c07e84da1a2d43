/*
 * Fetches one page of ArticleListResult for a type id, filtered by keyword, and passes it to a
 * Handler. run() posts all four values as form fields inside doInBackground, then prints the body
 * and parses it with Gson. onPostExecute sends what 0 with the result, or what 1 with null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.ArticleListResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetArticleListTask extends AsyncTask<Void, Void, ArticleListResult> {

    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private int pageNum;
    /**
     * numPerPage and KeyWord are public while the other inputs are private. Code holding the task
     * can change them before execute(), since run() reads them only when it builds the request.
     */
    public int numPerPage;
    public String KeyWord;
    private int type_id;

    public GetArticleListTask(String url, OkHttpClient client, Handler handler, int type_id, int
            pageNum,
                              int numPerPage, String KeyWord)
    {
        this.url = url;
        this.mClient = client;
        this.mHandler = handler;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
        this.KeyWord = KeyWord;
        this.type_id=type_id;
    }

    @Override
    protected ArticleListResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(ArticleListResult result) {

        if (result != null) {

            mHandler.obtainMessage(0, result).sendToTarget();
        } else {

            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private ArticleListResult run() {
        try {

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("type_id", type_id+"");
            builder.add("pageNum", pageNum + "");
            builder.add("numPerPage", numPerPage + "");
            // + "" turns a null KeyWord into the text "null", while an empty keyword is sent as an
            // empty value.
            builder.add("KeyWord", KeyWord + "");

            final Request request = new Request.Builder().url(url).post
                    (builder.build()).build();

            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {

                String string = response.body().string();
                System.out.println(string);

                return new Gson().fromJson(string, new TypeToken<ArticleListResult>() {
                }.getType());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Null here means either a non-2xx status or a caught exception.
        return null;
    }



}
