/*
 * Requests one page of temporary email entries, filtered by KeyWord and sender_id, by posting a
 * form to url off the main thread and parsing the reply into a TempEmailResult. run() does the
 * network work inside doInBackground. onPostExecute reports the outcome to mHandler as what 0 with
 * the result, or as what 1 with no obj when run() returned null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.TempEmailResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetTempEmailListTask  extends AsyncTask<Void, Void, TempEmailResult> {

    private String url;
    private OkHttpClient mClient;
    private Handler mHandler;
    private int pageNum;
    /**
     * numPerPage and KeyWord are public, so callers can change them after construction; the form
     * uses whatever values they hold when run() executes.
     */
    public int numPerPage;
    public String KeyWord;
    private int sender_id;


    public GetTempEmailListTask(String url, OkHttpClient mClient, Handler mHandler, int pageNum, int numPerPage, String keyWord, int sender_id)
    {
        this.url = url;
        this.mClient = mClient;
        this.mHandler = mHandler;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
        KeyWord = keyWord;
        this.sender_id = sender_id;
    }

    @Override
    protected TempEmailResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(TempEmailResult result) {
        if (result != null) {
            //请求成功
            mHandler.obtainMessage(0, result).sendToTarget();
        } else {
            //请求失败
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private TempEmailResult run() {

        try {

            FormBody.Builder form = new FormBody.Builder();
            form.add("pageNum", "" + pageNum)
                    .add("numPerPage", "" + numPerPage)
                    .add("KeyWord", "" + KeyWord)
                    .add("sender_id", "" + sender_id);

            Request request = new Request.Builder().url(url)
                    .post(form.build()).build();
            Response response = mClient.newCall(request).execute();
            TempEmailResult result = null;
            if (response.isSuccessful()) {
                String json = response.body().string();
                result = new Gson()
                        .fromJson(json, new TypeToken<TempEmailResult>(){}.getType());
                // Gson returns null for an empty body, so a 2xx reply with no content also ends as
                // what 1.
                if (result == null) {
                    return null;
                }
            }
            return result;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }
}
