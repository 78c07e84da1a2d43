/*
 * Shows a paged, pull-to-refresh list of articles that GetArticleListTask fetches and hands back
 * through mHandler. onResume requests page 1 each time the screen is shown. onRefresh requests
 * page 1 again or the next page, depending on the list's refresh type, which it keeps in status.
 * When the answer arrives, the handler reads status to decide whether the result replaces dataList
 * or is appended to it, and it steps pageNum back when a next-page request comes back with what ==
 * 1. Tapping a row opens ArticleDetailActivity with that row's id, and the add button opens
 * AddArticleActivity only when the stored user id is non-zero.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.ArticleAdapter;
import com.calretro.bjrenda.bean.ArticleListBean;
import com.calretro.bjrenda.bean.ArticleListResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetArticleListTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class XuexiYuandiActivity extends AppCompatActivity {

    /**
     * pageNum is the page last requested and starts at 1; numPerPage (20) is passed unchanged with
     * every request.
     */
    private int pageNum = 1;
    private int numPerPage = 20;
    // 0: initial load, 1: reload from the first page, 2: load the next page
    private int status = 0;
    private OkHttpClient mClient;
    private DialogUtil dialogUtil;
    private ImageView ivBack;
    private ImageView ivAdd;
    private PullToRefreshListView mPullRefreshListView;
    private ArticleAdapter adapter;
    /**
     * This is the same list object the adapter holds, so appended items show after
     * notifyDataSetChanged. Whenever the field is replaced, setData must be called again, or the
     * adapter keeps showing the old list.
     */
    private ArrayList<ArticleListBean> dataList;
    /**
     * This is 0 when no id is stored, and the add button treats 0 as not logged in.
     */
    private int u_id;
    /**
     * The handler is created as a field of the activity, so it is bound to the main thread and may
     * touch views. It hides the loading dialog on every message, whether or not onResume showed
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    mPullRefreshListView.onRefreshComplete();
                    // A what == 0 message carries an ArticleListResult in obj. Status 0 and 1
                    // replace the shown list with data_list, and status 2 appends data_list to it.
                    ArticleListResult result = (ArticleListResult) msg.obj;
                    switch (status) {
                        case 0:
                            dataList = result.data_list;
                            adapter.setData(dataList);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            // Earlier pages are kept: 20 rows already shown plus a second page of
                            // 20 gives 40 rows.
                            dataList.addAll(result.data_list);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1:
                            dataList = result.data_list;
                            adapter.setData(dataList);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    break;
                case 1:
                    // A further pull asks for the same page again.
                    mPullRefreshListView.onRefreshComplete();
                    // Only a failed next-page pull undoes the increment made in onRefresh. For
                    // example, pageNum 2 drops back to 1, so the next pull-up asks for 2 again.
                    if (status == 2) {
                        pageNum--;
                    }
                    Toast.makeText(XuexiYuandiActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // With no network, nothing is sent, and pageNum and status stay as they were.
            if (!NetUtil.isNetConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
            } else {
                // status has to be set before the request goes out, because the handler reads it
                // only when the answer arrives to know how to merge it.
                status = mPullRefreshListView.getRefreshType();
                if (status == 2) {
                    pageNum++;
                } else if (status == 1) {
                    pageNum = 1;
                }
                // The current pageNum is sent, so after a pull-up from page 1 this asks for page
                // 2.
                new GetArticleListTask(Contants.GET_ARTICLE_LIST, mClient, mHandler, 1, pageNum, numPerPage, "").execute();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuexi_yuandi);
        SharedPreferences sp = getSharedPreferences("bjrd", MODE_PRIVATE);
        // If no id was saved under "id", the default is 0.
        u_id = sp.getInt("id", 0);
        mClient = MyOkHttp.getIntence();
        dialogUtil = new DialogUtil(this);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.xuexiyuandi_list_back);
        ivAdd = (ImageView) findViewById(R.id.xuexiyuandi_list_add_article);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.xuexiyuandi_list_pullrefresh);
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        adapter = new ArticleAdapter(this);
        dataList = new ArrayList<ArticleListBean>();
        adapter.setData(dataList);
        // The adapter reads dataList by reference, so it must be given the list before the
        // ListView asks for a count.
        mPullRefreshListView.getRefreshableView().setAdapter(adapter);
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(getApplicationContext(), ArticleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The row position is shifted down by one to index dataList, so tapping
                    // position 1 opens dataList.get(0). An out-of-range position throws and lands
                    // in the catch, which shows a toast instead of opening anything.
                    bundle.putString("article_id", dataList.get(position - 1).id + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据还没有加载完，请稍等。。", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityUtil.finishAnim(XuexiYuandiActivity.this);
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A u_id of 0 only shows a toast, and AddArticleActivity is not started.
                if (u_id == 0) {
                    Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), AddArticleActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after AddArticleActivity, and reloads
        // the first page.
        pageNum = 1;
        // Status 0 makes the handler replace the list, which drops any pages appended before the
        // user left the screen.
        status = 0;
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            new GetArticleListTask(Contants.GET_ARTICLE_LIST, mClient, mHandler, 1, pageNum, numPerPage, "").execute();
            // The dialog is shown here, and the handler hides it on either message code.
            dialogUtil.showDialog();
        }
    }
}
