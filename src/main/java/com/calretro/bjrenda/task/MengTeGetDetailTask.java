/*
 * Loads one DongTaiXinXiHuiYiDetail for id through NetUtil.getDetail with method on a background
 * thread, then reports it to mHandler on the main thread. A non-null detail goes out as what 0
 * with the detail as obj; null goes out as what 1 with no obj.
 */
package com.calretro.bjrenda.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiDetail;
import com.calretro.bjrenda.http.NetUtil;

public class MengTeGetDetailTask extends AsyncTask<Void, Void, DongTaiXinXiHuiYiDetail> {
    private NetUtil netUtil;
    private Handler mHandler;
    private int id;
    private String method;

    public MengTeGetDetailTask(Handler mHandler, int id, String method) {
        this.mHandler = mHandler;
        this.id = id;
        this.method = method;
    }

    @Override
    protected DongTaiXinXiHuiYiDetail doInBackground(Void... params) {
        // Each run makes a new NetUtil inside the background step.
        netUtil = new NetUtil();
        return netUtil.getDetail(id, method);
    }

    @Override
    protected void onPostExecute(DongTaiXinXiHuiYiDetail detail) {
        if (detail != null) {
            //请求成功
            mHandler.obtainMessage(0, detail).sendToTarget();
        } else {
            //请求失败
            mHandler.obtainMessage(1, null).sendToTarget();
        }
    }
}
