/*
 * Shows the list of delegations and routes the user onward. DaiBiaoLianLuoTuanTask fetches the
 * list and delivers it to mHandler. Tapping a delegation opens DaiBiaoLianLuoZuActivity with its
 * id and name, and a keyword search opens DaiBiaoLianLuoDaiBiaoListActivity in search mode.
 * onCreate starts the fetch before building the views; the reply is handled on the main thread
 * after onCreate returns, and it is what attaches the adapter to the list. A pull-to-refresh
 * repeats the same request with no paging.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DaiBiaoLianLuoTuanAdapter;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoTuanBean;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoTuanResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.DaiBiaoLianLuoTuanTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * 代表联络界面
 */
public class DaiBiaoLianLuoTuanActivity extends Activity {

    private EditText etSearch;
    private PullToRefreshListView mPullRefreshListView;
    private DaiBiaoLianLuoTuanAdapter adapter;
    private ImageView back;
    /**
     * Null until the first successful reply, so a tap before then throws inside the click handler
     * and is turned into a wait toast.
     */
    private ArrayList<DaiBiaoLianLuoTuanBean> data;
    private DialogUtil dialogUtil;
    /**
     * Only given its initial 0 in this class, so every reply takes the status 0 branch, which
     * replaces the rows and attaches the adapter again.
     */
    private int status = 0;
    private OkHttpClient myOkClient;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dai_biao_lian_luo_tuan);
        myOkClient = MyOkHttp.getIntence();
        dialogUtil = new DialogUtil(this);
        dialogUtil.setDialogCancelable(true);
        // Shown before the request and hidden by mHandler on any message; with no network no
        // request is sent, so the dialog stays until the user cancels it.
        dialogUtil.showDialog();
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            DaiBiaoLianLuoTuanTask task = new DaiBiaoLianLuoTuanTask(
                    Contants.DAIBIAOTUAN, mHandler, myOkClient);
            task.execute();
        }
        initView();
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.daibiaolianluo_tuan_search);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.daibiaolianluo_tuan_pullrefresh);
        back = (ImageView) findViewById(R.id.daibiaolianluo_tuan_back);
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        // The adapter is created here but given to the list view only when a reply arrives.
        adapter = new DaiBiaoLianLuoTuanAdapter(this);
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    Intent intent = new Intent(getApplicationContext(), DaiBiaoLianLuoZuActivity.class);
                    Bundle extra = new Bundle();
                    extra.putInt("t_id", data.get(arg2 - 1).id);
                    extra.putString("title", data.get(arg2 - 1).name);
                    intent.putExtras(extra);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据还没有加载完，请稍等。。", Toast.LENGTH_SHORT).show();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.daibiaolianluo_tuan_do_search).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // trim() never returns null, so the empty-string test is the check that
                        // matters; input made only of whitespace is rejected too.
                        String kw = etSearch.getText().toString().trim();
                        if (kw == null || kw.equals("")) {
                            Toast.makeText(getApplicationContext(), "搜索关键字不能为空", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Intent intent = new Intent(getApplicationContext(), DaiBiaoLianLuoDaiBiaoListActivity.class);
                            Bundle extras = new Bundle();
                            // Any "from" value other than "item" makes the list screen read only
                            // "kw", and its delegation and group filters stay empty, so the search
                            // covers all delegations.
                            extras.putString("from", "search");
                            extras.putString("kw", kw);
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    }
                });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message closes the loading dialog, including the no-more-data one.
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    // The try block keeps a malformed reply, such as one without data_list, from
                    // crashing the screen; the exception is only printed.
                    try {
                        mPullRefreshListView.onRefreshComplete();
                        DaiBiaoLianLuoTuanResult result = (DaiBiaoLianLuoTuanResult) msg.obj;
                        // A null result leaves the current rows unchanged.
                        if (result != null) {
                            switch (status) {
                                case 0:
                                    data = result.data_list.List;
                                    adapter.setData(data);
                                    mPullRefreshListView.getRefreshableView()
                                            .setAdapter(adapter);
                                    mPullRefreshListView.onRefreshComplete();
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 1:
                                    data = result.data_list.List;
                                    adapter.setData(data);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 2:
                                    data.addAll(result.data_list.List);
                                    adapter.setData(data);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(),
                            "没有更多数据", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!NetUtil.isNetConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
            } else {
                new DaiBiaoLianLuoTuanTask(Contants.DAIBIAOTUAN, mHandler, myOkClient)
                        .execute();
            }
        }
    };

}
