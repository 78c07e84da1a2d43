/*
 * Shows a paged, pull-to-refresh list of activities filtered by year and search keyword, and opens
 * a detail page when a row is tapped. onCreate builds one shared request object, canshu, from the
 * intent's formType and the saved user id. The search button, the year popup, onResume and
 * pull-to-refresh all change canshu and status, then call doNetWork. doNetWork starts
 * GetHuoDongListTask, which reports back to mHandler. mHandler either replaces the shown list or
 * appends a page to it, depending on status, so status must be set before each request.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.HuoDongListAdapter;
import com.calretro.bjrenda.bean.HuoDongListInfo;
import com.calretro.bjrenda.bean.HuoDongResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.object.HuoDongListCanShu;
import com.calretro.bjrenda.task.GetHuoDongListTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.OkHttpClient;

/**
 * 功能：活动列表页面
 */
public class HuoDongListActivity extends Activity {

    /**
     * Read once in onCreate and never refreshed, so its year seeds both canshu.year and the
     * popup's three entries (Y, Y-1 and Y-2).
     */
    private Calendar calendar;
    private PullToRefreshListView mPullRefreshListView;
    private ImageView back;
    private TextView tvYear;
    private EditText etSearch;
    private TextView tvSearch;
    private DialogUtil dialogUtil;

    private PopupWindow pop;        //年份选择弹出框

    private HuoDongListAdapter adapter;
    /**
     * The list the adapter shows. Status 0 and 1 replace this reference with the server's list,
     * status 2 appends to it, and the row click handler indexes into it.
     */
    private ArrayList<HuoDongListInfo> data;
    private OkHttpClient myOkClient;

    /**
     * Shared request parameters, changed in place by search, the year popup, reload and onRefresh,
     * then handed to each new GetHuoDongListTask.
     */
    private HuoDongListCanShu canshu;   //请求参数

    private int formType;       //为1时不带用户ID请求

    private int id;         //用户ID

    /**
     * 0 means a reload from page one; otherwise it holds the widget's refresh type, and only 1 and
     * 2 are handled in mHandler.
     */
    private int status = 0 ;        //刷新状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_huo_dong_list);

        myOkClient = MyOkHttp.getIntence();
        SharedPreferences sharedPreferences = getSharedPreferences("bjrd", MODE_PRIVATE);
        // The starting intent must carry extras, since getExtras() returns null when there are
        // none and this line would then throw.
        formType = getIntent().getExtras().getInt("formType");
        if (formType == 1) {
            id = 0;
        } else {  //使用已保存的用户ID
            // Falls back to 0 when no id was saved, the same value the formType 1 branch uses.
            id = sharedPreferences.getInt("id", 0);
        }
        calendar = Calendar.getInstance();
        canshu = new HuoDongListCanShu();
        canshu.U_id = id;
        canshu.KeyWord = "";
        canshu.pageNum = 1;
        canshu.year = calendar.get(Calendar.YEAR) + "";

        dialogUtil = new DialogUtil(HuoDongListActivity.this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.huodonglist_pullrefresh);
        back = (ImageView) findViewById(R.id.huodonglist_back);
        tvYear = (TextView) findViewById(R.id.huodonglist_choice_year);
        etSearch = (EditText) findViewById(R.id.huodonglist_et_search);
        tvSearch = (TextView) findViewById(R.id.huodonglist_tv_ok);

        //刷新
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        adapter = new HuoDongListAdapter(HuoDongListActivity.this);
        data = new ArrayList<>();
        // The adapter gets this same empty list before the first load, so the list view can be
        // shown immediately.
        adapter.setData(data);
        mPullRefreshListView.getRefreshableView().setAdapter(adapter);

        //设置点击事件
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Intent intent = new Intent(HuoDongListActivity.this, HuoDongJiShiDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The position is shifted down by one before indexing data, so position 0
                    // gives index -1. An index that is out of range, such as before data has
                    // loaded, throws and lands in the catch, which shows the wait toast.
                    bundle.putString("h_id", "" + data.get(i - 1).id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HuoDongListActivity.this, "数据还没有加载完，请稍等。。", Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as a toggle: a tap while the popup is open only closes it.
                if (pop != null && pop.isShowing()) {

                    pop.dismiss();
                } else {
                    // A new popup is inflated on every open; its labels are still computed from
                    // the fixed calendar field.
                    initmPopupWindowView();
                    pop.showAsDropDown(tvYear, 0, 8);
                    // Dims the whole activity while the popup is up; the dismiss listener set in
                    // initmPopupWindowView restores it to 1.
                    setPopbgAlpha(0.5f);
                }
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new keyword replaces the old one and keeps the selected year; reload then
                // restarts from page 1.
                canshu.KeyWord = etSearch.getText().toString();
                reload();
            }
        });
    }

    private void initmPopupWindowView() {
        View customView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popwindow_layout, null);
        // The 450x500 size passed here is replaced by WRAP_CONTENT on the next two lines. The true
        // argument makes the popup focusable.
        pop = new PopupWindow(customView, 450, 500, true);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setAnimationStyle(R.style.AnimationFade);

        // A touch on the popup's root view dismisses it and clears the field. Returning false
        // leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (pop != null && pop.isShowing()){
                    pop.dismiss();      //消除弹出画面
                    pop = null;
                }
                return false;
            }
        });

        // Declared final so the three click listeners below can capture it.
        final int year = calendar.get(Calendar.YEAR);
        //为控件赋值及设置监听事件
        TextView tv1 = (TextView) customView.findViewById(R.id.pop_1);
        tv1.setText(year + "");
        TextView tv2 = (TextView) customView.findViewById(R.id.pop_2);
        tv2.setText((year-1) + "");
        TextView tv3 = (TextView) customView.findViewById(R.id.pop_3);
        tv3.setText((year-2) + "");
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloading right after changing the year makes the next request start at page 1
                // with the chosen year.
                canshu.year = year + "";        //将选择的年份存储到canshu中
                reload();
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canshu.year = (year - 1) + "";        //将选择的年份存储到canshu中
                reload();
                if (pop.isShowing()) {
                    pop.dismiss();
                }

            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canshu.year = (year - 2) + "";        //将选择的年份存储到canshu中
                reload();
                if (pop.isShowing()) {
                    pop.dismiss();
                }

            }
        });

        // Runs on every kind of dismissal, so the dimming set when opening is always undone.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopbgAlpha(1f);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched on first display and again on every return to this screen, for
        // example back from the detail page.
        reload();
    }

    /**
     * 从第一页重新加载，替换当前列表
     */
    private void reload() {
        // Status 0 makes mHandler replace the list instead of appending to it.
        status = 0;
        canshu.pageNum = 1;
        doNetWork();
    }

    /**
     * NetWork进行网络请求
     */
    private void doNetWork() {
        // When offline, no task starts and no loading dialog is shown; only the toast appears.
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            new GetHuoDongListTask(Contants.HUODONG_URL, myOkClient, mHandler, canshu).execute();
            // The loading dialog is hidden again in mHandler whatever message arrives.
            dialogUtil.showDialog();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialogUtil.hideDialog();
            switch (msg.what){
                case 0:
                    try {
                        mPullRefreshListView.onRefreshComplete();
                        HuoDongResult result = (HuoDongResult) msg.obj;
                        // On a login timeout, only an automatic login is started; the list and
                        // pageNum are left as they were.
                        if (result.msg != null && result.msg.equals("登录超时")){   //登录超时
                            AutoLoginUtil.autoLogin(HuoDongListActivity.this);
                            return;
                        }
                        switch (status){
                            case 0:
                                // Status 0 and 1 are handled the same way: the field takes the
                                // server's list, and the adapter receives it only when it is not
                                // null.
                                data = result.data_list.List;
                                if(data!=null){
                                    adapter.setData(data);
                                    adapter.notifyDataSetChanged();
                                }
                                break;

                            case 1:
                                data = result.data_list.List;
                                if(data!=null){
                                    adapter.setData(data);
                                    adapter.notifyDataSetChanged();
                                }
                                break;

                            case 2:
                                // Appends the next page to the list already shown; any exception
                                // in this block is caught and only printed.
                                data.addAll(result.data_list.List);
                                adapter.setData(data);
                                adapter.notifyDataSetChanged();
                                break;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    // what 1 is reported when no further data exists; a further pull asks for
                    // the same page again.
                    mPullRefreshListView.onRefreshComplete();
                    // Undoes the increment made in onRefresh for status 2. For example, pageNum
                    // goes from 3 back to 2, so the next pull raises it to 3 again.
                    if (status == 2) {
                        canshu.pageNum--;
                    }
                    Toast.makeText(HuoDongListActivity.this,"没有更多数据",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * 刷新回调
     */
    private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // The refresh type comes from the widget. Type 1 resets to page 1, type 2 advances one
            // page (for example 1 becomes 2, and the handler appends that page), and any other
            // value leaves pageNum unchanged.
            status = mPullRefreshListView.getRefreshType();

            if (status == 2) {
                canshu.pageNum++;
            } else if (status == 1) {
                canshu.pageNum = 1;
            }
            doNetWork();
        }
    };

    /**
     * 设置弹出框的透明背景
     */
    private void setPopbgAlpha(float alpha) {
        // Changes the alpha of the activity's own window, which is the dimming behind the year
        // popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
