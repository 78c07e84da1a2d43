/*
 * Fetches one page of spinner image data by posting pageNum and numPerPage as a form to url on a
 * background thread, then passes the parsed SpinnerImgResult to mHandler. doInBackground only
 * delegates to run(). onPostExecute runs on the main thread and turns that return value into a
 * message: what 0 with the result as obj, or what 1 with no obj when run() gave null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.SpinnerImgResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetSpinnerImgTask extends AsyncTask<Void, Void, SpinnerImgResult> {

    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;
    private int pageNum;
    private int numPerPage;

    public GetSpinnerImgTask(String url, Handler mHandler, OkHttpClient mClient,
                             int pageNum, int numPerPage) {
        this.url = url;
        this.mHandler = mHandler;
        this.mClient = mClient;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
    }


    @Override
    protected SpinnerImgResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(SpinnerImgResult result) {
        // Null stands for any failure in run(): a non-2xx status, JSON that Gson cannot map, or a
        // thrown exception.
        if (result != null) {
            //请求成功
            mHandler.obtainMessage(0, result).sendToTarget();
        } else {
            //请求失败
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private SpinnerImgResult run() {

        try {

            FormBody.Builder form = new FormBody.Builder();
            // Both ints go out as decimal text, so page 2 with 10 rows posts
            // pageNum=2&numPerPage=10.
            form.add("pageNum", "" + pageNum)
                    .add("numPerPage", "" + numPerPage);

            Request request = new Request.Builder().url(url)
                    .post(form.build()).build();
            Response response = mClient.newCall(request).execute();
            SpinnerImgResult result = null;
            if (response.isSuccessful()) {
                String json = response.body().string();
                result = new Gson()
                        .fromJson(json, new TypeToken<SpinnerImgResult>(){}.getType());
            }
            return result;
        } catch (Exception e) {

        	e.printStackTrace();
        }
        return null;
    }

}
