/*
 * Shows a pull-to-refresh list of DaiBiaoLianLuoZuBean entries for the t_id and title passed in
 * the intent extras. onCreate starts a DaiBiaoLianLuoZuTask with a cancelable progress dialog, and
 * each pull-to-refresh runs the same request again without the dialog. Both requests report to
 * mHandler, which stores the result list in data and hands it to the adapter. Tapping a row opens
 * DaiBiaoLianLuoDaiBiaoListActivity with that row's id and name. The request in onCreate starts
 * before initView, but its reply is handled on the main looper only after onCreate returns, so the
 * views and adapter exist by the time mHandler runs.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DaiBiaoLianLuoZuAdapter;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoZuBean;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoZuResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.DaiBiaoLianLuoZuTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase.OnRefreshListener;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class DaiBiaoLianLuoZuActivity extends Activity {

    private PullToRefreshListView mPullRefreshListView;
    private ImageView back;
    private TextView tvTitle;
    private ArrayList<DaiBiaoLianLuoZuBean> data;
    private OkHttpClient myOkClient;
    /**
     * Chooses how mHandler merges a result: 0 replaces data and re-attaches the adapter, 1
     * replaces data only, and 2 appends to it.
     */
    private int status = 0;
    private DaiBiaoLianLuoZuAdapter adapter;
    private int t_id;
    private String title;
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dai_biao_lian_luo_zu);

        Bundle b = getIntent().getExtras();
        t_id = b.getInt("t_id");
        title = b.getString("title");

        dialogUtil = new DialogUtil(this);
        // A cancelable dialog lets the user dismiss the loading spinner without waiting for the
        // reply.
        dialogUtil.setDialogCancelable(true);
        myOkClient = MyOkHttp.getIntence();

        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // Uses the same arguments as the refresh listener, so the first load and each refresh
            // fetch the same list.
            DaiBiaoLianLuoZuTask task = new DaiBiaoLianLuoZuTask(Contants.DAIBIAOZU, mHandler, myOkClient, 1, 1000, "",
                    t_id);
            task.execute();
            dialogUtil.showDialog();
        }
        initView();
    }

    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            dialogUtil.hideDialog();
            switch (msg.what) {

                case 0:
                    try {

                        // The refresh indicator is stopped before the result is read, so it stops
                        // even if reading the result throws below.
                        mPullRefreshListView.onRefreshComplete();
                        DaiBiaoLianLuoZuResult data2 = (DaiBiaoLianLuoZuResult) msg.obj;
                        if (data2 != null) {
                            switch (status) {
                                case 0:
                                    // Replacing the list makes a refresh discard the old rows
                                    // rather than duplicate them.
                                    data = data2.data_list.List;
                                    adapter.setData(data);
                                    // Setting the adapter here, not in initView, means the list
                                    // has no adapter until the first result arrives.
                                    mPullRefreshListView.getRefreshableView().setAdapter(adapter);
                                    mPullRefreshListView.onRefreshComplete();
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 1:
                                    data = data2.data_list.List;
                                    adapter.setData(data);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 2:
                                    // Appending needs data from an earlier result; if data is
                                    // still null, the exception is caught below.
                                    data.addAll(data2.data_list.List);
                                    adapter.setData(data);
                                    adapter.notifyDataSetChanged();
                                    break;

                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // what 1 only shows a toast and leaves the list and data unchanged.
                case 1:
                    Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.daibiaolianluo_zu_pullrefresh);
        back = (ImageView) findViewById(R.id.daibiaolianluo_zu_back);
        tvTitle = (TextView) findViewById(R.id.daibiaolianluo_zu_title);
        tvTitle.setText(title);

        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        adapter = new DaiBiaoLianLuoZuAdapter(this);
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    Intent intent = new Intent(getApplicationContext(), DaiBiaoLianLuoDaiBiaoListActivity.class);
                    Bundle b = new Bundle();
                    b.putString("from", "item");
                    b.putString("t_id", t_id + "");
                    // The tapped position is one past its index in data, so position 1 maps to
                    // data.get(0); t_id and the row id are sent as strings.
                    b.putString("g_id", data.get(position - 1).id + "");
                    b.putString("title", data.get(position - 1).name);
                    intent.putExtras(b);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据还没有加载完，请稍等。。", Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private OnRefreshListener mOnrefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (!NetUtil.isNetConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
            } else {
                DaiBiaoLianLuoZuTask task = new DaiBiaoLianLuoZuTask(Contants.DAIBIAOZU, mHandler, myOkClient, 1, 1000,
                        "", t_id);
                task.execute();
            }
        }
    };

}
