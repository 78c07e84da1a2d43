/*
 * Shows a paged list of suggestions with a search box, in one of two modes picked by the
 * "formType" extra, and opens a detail screen for a tapped row. Each request goes through
 * GetJianYiBanliListTask to mHandler. The shared fields status and pageNum tell the handler
 * whether the returned page replaces the list or is appended to it. onResume and a search reload
 * page one, a pull from the top resets to page one, and a pull from the bottom moves to the next
 * page. A login-timeout reply triggers automatic login instead of updating the list.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.JianYiBanLiAdapter;
import com.calretro.bjrenda.bean.JianYiBanLiResult;
import com.calretro.bjrenda.bean.JianYiBanliBean;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetJianYiBanliListTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * 建议办理Activity 上方为搜索栏，下方为可刷新的建议列表。点击相应的条目，跳转到详情页。
 *
 */
public class JianYiBanliActivity extends Activity {

    // 返回按钮
    private ImageView back;

    /**
     * Search text box; its text is sent only by the search button, while pull refresh and
     * load-more always send an empty key.
     */
    private EditText etSearch;
    private TextView tvSearch;

    // 刷新栏
    private PullToRefreshListView mPullRefreshListView;

    // 办理内容的适配器
    private JianYiBanLiAdapter adapter;

    // 用于网络访问返回的集合数据
    private ArrayList<JianYiBanliBean> data;
    //0表示办理，1表示审核
    private int formType;

    // 0代表首次加载，1代表顶部刷新，2代表底部加载更多
    private int status = 0;

    // 当前的页数
    private int pageNum = 1;

    // 每一页的数据的量
    private int numPerPage = 20;

    /**
     * Shared client from MyOkHttp, passed to every list task.
     */
    private OkHttpClient mClient;

    private DialogUtil dialogUtil;

    /**
     * Member filter sent with every request; 0 whenever formType is not 0.
     */
    private int Member_id;

    /**
     * Audit-state filter sent with every request: 0 when formType is 0, otherwise 1.
     */
    private int Audit_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jian_yi_banli);
        mClient = MyOkHttp.getIntence();

        SharedPreferences sp = getSharedPreferences("bjrd",Context.MODE_PRIVATE);

        Bundle bundle = getIntent().getExtras();
        // A missing "formType" reads as 0, which selects the per-user mode; for example, formType
        // 1 gives Member_id 0 and Audit_state 1.
        formType = bundle.getInt("formType");

        if (formType==0) {
            // 获取到用户的ID
            Member_id = sp.getInt("id", 0);
            // 审核状态
            Audit_state = 0;
        }else {
            // 不按用户过滤
            Member_id = 0;
            // 审核状态
            Audit_state = 1;
        }

        dialogUtil = new DialogUtil(this);
        dialogUtil.setDialogCancelable(true);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.jianyibanli_back);
        etSearch = (EditText) findViewById(R.id.jianyibanli_et_search);
        tvSearch = (TextView) findViewById(R.id.jianyibanli_tv_ok);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.jianyibanli_pullrefresh);
        // 设置刷新的事件监听
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        adapter = new JianYiBanLiAdapter(this);

        mPullRefreshListView.getRefreshableView().setOnItemClickListener(
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                    try {
                        Intent intent = new Intent(JianYiBanliActivity.this,
                            NewJianYiDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Row positions run one ahead of data indexes, so position 1 opens
                        // data.get(0). A tap before data arrives, or on position 0, throws and
                        // lands in the catch below.
                        bundle.putInt("jy_id", data.get(position - 1).id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(JianYiBanliActivity.this, "数据还没有加载完，请稍等。。", Toast.LENGTH_SHORT)
                            .show();
                    }

                }
            });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    dialogUtil.showDialog();

                    String key = etSearch.getText().toString();
                    // A search starts again from the first page, with the same member and audit
                    // filters, and replaces the list.
                    pageNum = 1;
                    status = 0;
                    // The reply reaches mHandler with status 0, so the adapter is re-attached with
                    // the new page as its whole data.
                    new GetJianYiBanliListTask(Contants.JIANYI_LIST, mHandler, mClient, pageNum,
                        numPerPage, key, Member_id,Audit_state).execute();

                }
            }
        });

        // 返回按钮的监听器
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including after the detail screen closes, so the
        // list and page count reset each time and no search text is applied.
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT)
                .show();
        } else {
            // 请求建议办理的列表，从第一页重新加载
            pageNum = 1;
            status = 0;
            new GetJianYiBanliListTask(Contants.JIANYI_LIST, mHandler, mClient, pageNum,
                numPerPage, "", Member_id,Audit_state).execute();
            dialogUtil.showDialog();
        }
    }

    // 下拉刷新的监听器
    private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (!NetUtil.isNetConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT)
                    .show();
                // Ends the refresh indicator here, since no reply will arrive to end it.
                mPullRefreshListView.onRefreshComplete();
            } else {
                // The widget's refresh type becomes status, which the handler reads later to
                // choose between replacing and appending.
                status = mPullRefreshListView.getRefreshType();

                if (status == 2) {
                    // For example, after the first page pageNum is 1, and two pulls from the
                    // bottom request pages 2 and 3; any other type leaves pageNum unchanged.
                    pageNum++;
                } else if (status == 1) {
                    pageNum = 1;
                }

                // 请求建议办理的列表
                new GetJianYiBanliListTask(Contants.JIANYI_LIST, mHandler, mClient, pageNum,
                    numPerPage, "", Member_id,Audit_state).execute();

            }
        }
    };

    // 数据刷新的Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is hidden for every reply, including replies to pull refresh, which never
            // showed it.
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    mPullRefreshListView.onRefreshComplete();
                    JianYiBanLiResult result = (JianYiBanLiResult) msg.obj;
                    //登录超时，自动重新登录
                    if (result.msg != null && result.msg.equals("登录超时")) {
                        AutoLoginUtil.autoLogin(JianYiBanliActivity.this);
                        // Returning here leaves data and the adapter as they were.
                        return;
                    }
                    switch (status) {
                        case 0:
                            // First load or search: the new page becomes data and the adapter is
                            // attached to the list view.
                            data = result.data_list.List;
                            adapter.setData(data);

                            mPullRefreshListView.getRefreshableView()
                                .setAdapter(adapter);
                            mPullRefreshListView.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                            break;

                        // The adapter is already attached, so only its data is swapped.
                        case 1:
                            data = result.data_list.List;

                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                            break;

                        case 2:
                            // Load-more appends the page to the existing data, so page 3's rows
                            // follow those of pages 1 and 2.
                            data.addAll(result.data_list.List);

                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                            break;

                        default:
                            break;
                    }

                    break;

                case 1:

                    // Message 1 is shown to the user as "no more data"; a further pull asks for
                    // the same page again.
                    mPullRefreshListView.onRefreshComplete();
                    // Only load-more had advanced the page, so only it is rolled back, for example
                    // from 3 to 2.
                    if (status == 2) {
                        pageNum--;
                    }
                    Toast.makeText(JianYiBanliActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }
    };
}
