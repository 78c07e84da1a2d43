/*
 * Loads a list of DongTaiXinXiHuiYiListBean from NetUtil.getList with page, count and method on a
 * background thread, then reports it to mHandler on the main thread. The message is what 0 with
 * the list, or what 1 with no obj when getList returned null.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiListBean;
import com.calretro.bjrenda.http.NetUtil;

import java.util.ArrayList;

public class MengTeGetListTask extends AsyncTask<Void, Void, ArrayList<DongTaiXinXiHuiYiListBean>> {

    private NetUtil netUtil;
    private Handler mHandler;
    private int page;
    private int count;
    private String method;

    public MengTeGetListTask(Handler mHandler, int page, int count, String method) {
        this.mHandler = mHandler;
        this.page = page;
        this.count = count;
        this.method = method;
    }

    @Override
    protected ArrayList<DongTaiXinXiHuiYiListBean> doInBackground(Void... params) {
        netUtil = new NetUtil();
        return netUtil.getList(page, count, method);
    }

    @Override
    protected void onPostExecute(ArrayList<DongTaiXinXiHuiYiListBean> list) {
        // An empty list that is not null still counts as success and is sent as what 0.
        if (list != null) {
            //请求成功
            mHandler.obtainMessage(0, list).sendToTarget();
        } else {
            //请求失败
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }
}
