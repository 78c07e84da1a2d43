/*
 * Requests one page of DaiBiaoLianLuoZuResult, filtered by a keyword and a delegation id, and
 * delivers it to a Handler. On the AsyncTask worker thread, run() posts the paging and filter
 * fields as a form, prints the raw body after a label, and parses it with Gson. onPostExecute
 * sends what 0 with the parsed object, or what 1 with none when run() gave null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoZuResult;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DaiBiaoLianLuoZuTask extends AsyncTask<Void, Void, DaiBiaoLianLuoZuResult> {

    private String url;
    private Handler mHandler;
    private OkHttpClient mClient;

    /**
     * Paging values are set once by the constructor and sent unchanged, with no bounds check here.
     * For example, pageNum 2 and numPerPage 10 go out as "2" and "10".
     */
    private int pageNum;
    private int numPerPage;
    private String KeyWord;
    private int DelegationId;

    public DaiBiaoLianLuoZuTask(String url, Handler handler, OkHttpClient client,int pageNum,
                                int numPerPage,String KeyWord,int DelegationId) {
        this.url = url;
        this.mHandler = handler;
        this.mClient = client;
        this.pageNum = pageNum;
        this.numPerPage = numPerPage;
        this.KeyWord = KeyWord;
        this.DelegationId = DelegationId;
    }

    @Override
    protected DaiBiaoLianLuoZuResult doInBackground(Void... params) {
        return run();
    }

    @Override
    protected void onPostExecute(DaiBiaoLianLuoZuResult result) {

        if (result != null) {

            mHandler.obtainMessage(0, result).sendToTarget();
        } else {

            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }

    private DaiBiaoLianLuoZuResult run() {
        try {

            FormBody.Builder builder = new FormBody.Builder();

            builder.add("pageNum", pageNum+"");
            builder.add("numPerPage", numPerPage+"");
            // KeyWord is passed without the + "" conversion the int fields get, so its exact
            // value, null included, goes straight to FormBody.Builder.
            builder.add("KeyWord", KeyWord);
            builder.add("DelegationId", DelegationId+"");

            final Request request = new Request.Builder().url(url).post
                    (builder.build()).build();

            Response response = mClient.newCall(request).execute();

            if (response.isSuccessful()) {

                String string=response.body().string();
                System.out.println("代表联络组的返回结果" + string);
                return new Gson().fromJson(string,new TypeToken<DaiBiaoLianLuoZuResult>(){}.getType());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Returned for a non-2xx status and for any caught exception, parse errors included.
        return null;
    }
}
