/*
 * Shows a paged, pull-to-refresh list of representatives and lets the user dial one of them; the
 * list is filtered either by a delegation and group passed in the launching intent or by a search
 * keyword. onCreate reads the filter, starts the first fetch and builds the views.
 * GetDaiBiaoLianLuoDaiBiaoListTask reports back through mHandler, which hides the progress dialog
 * and merges the rows into data according to status. The refresh listener and the search button
 * change pageNum, status and the filter fields before calling doNetWork, so each reply is read
 * against these shared fields. The adapter calls back into click to open the confirm-and-dial
 * dialog.
 */
package com.calretro.bjrenda.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DaiBiaoLianLuoDaiBiaoListAdapter;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoDaiBiaoBean;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.interfaces.ViewClickListener;
import com.calretro.bjrenda.task.GetDaiBiaoLianLuoDaiBiaoListTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * 根据代表团或根据关键字进入
 */
public class DaiBiaoLianLuoDaiBiaoListActivity extends Activity implements ViewClickListener {

    /**
     * One-based page index sent to the server; the refresh listener moves it, and the handler
     * steps it back when a next-page request finds nothing.
     */
    private int pageNum = 1;
    private int numPerPage = 20;
    /**
     * DelegationId, groupId and kw start empty, and an empty value is what the task receives when
     * that filter is not in use; a keyword search resets the first two to empty.
     */
    private String DelegationId = "";
    private String groupId = "";
    private String actionFrom;
    private PullToRefreshListView mPullRefreshListView;
    private ImageView back;
    private EditText etSearch;

    private String title = "";
    private TextView tvTitle;
    private DaiBiaoLianLuoDaiBiaoListAdapter adapter;
    private String kw = "";
    private DialogUtil dialogUtil;
    /**
     * Kind of request in flight, read by mHandler: 0 for the first load and for keyword searches,
     * otherwise the value from getRefreshType, where 1 restarts at page one and 2 fetches the next
     * page.
     */
    private int status = 0;
    /**
     * Rows currently shown; the handler replaces or extends this list, and both the item click and
     * click index into it, so it must match what the adapter holds.
     */
    private ArrayList<DaiBiaoLianLuoDaiBiaoBean> data;
    private OkHttpClient mClient;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dai_biao_lian_luo_dai_biao_list);
        mClient = MyOkHttp.getIntence();
        Bundle extra = getIntent().getExtras();
        // The "from" extra picks the mode: "item" reads the delegation id, group id and title, and
        // any other value reads only the keyword.
        actionFrom = extra.getString("from");
        if (actionFrom.equals("item")) {//来自代表团条目查询
            DelegationId = extra.getString("t_id");
            groupId = extra.getString("g_id");
            title = extra.getString("title");//title是代表团名称
        } else {//新的查询
            kw = extra.getString("kw");
        }
        dialogUtil = new DialogUtil(this);
        dialogUtil.setDialogCancelable(true);
        // The dialog is shown before the fetch and hidden by mHandler on whatever message arrives;
        // it is cancelable so the user can close it if no reply comes.
        dialogUtil.showDialog();
        // doNetWork runs before initView, yet the handler can still use the list and the adapter:
        // mHandler belongs to the main thread, so it cannot process the reply until onCreate has
        // returned.
        doNetWork();
        initView();
    }


    /**
     * Starts one asynchronous fetch with the current page, page size and filters; when offline it
     * only shows a toast, and no message reaches mHandler.
     */
    private void doNetWork() {
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            GetDaiBiaoLianLuoDaiBiaoListTask task;
            task = new GetDaiBiaoLianLuoDaiBiaoListTask(
                    Contants.DAIBIAOLIANLUO_DAIBIAO_LIST,
                    mClient, mHandler, pageNum, numPerPage, kw,
                    DelegationId, groupId);
            task.execute();
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.daibiaolianluo_daibiao_title);
        tvTitle.setText(title);
        etSearch = (EditText) findViewById(R.id.daibiaolianluo_daibiao_search);
        etSearch.setText(kw);
        back = (ImageView) findViewById(R.id.daibiaolianluo_daibiao_back);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.daibiaolianluo_daibiao_pullrefresh);
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        adapter = new DaiBiaoLianLuoDaiBiaoListAdapter(this,this);
        // The adapter starts with an empty list so the screen can be shown before the first reply
        // arrives.
        data = new ArrayList<DaiBiaoLianLuoDaiBiaoBean>();
        adapter.setData(data);
        mPullRefreshListView.getRefreshableView().setAdapter(adapter);
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    Intent intent = new Intent(DaiBiaoLianLuoDaiBiaoListActivity.this, DaiBiaoLianLuoWenTiListActivity.class);
                    Bundle extra = new Bundle();
                    extra.putInt("member_id", data.get(arg2 - 1).id);
                    extra.putString("name", data.get(arg2 - 1).name);
                    extra.putInt("formType", 1);
                    intent.putExtras(extra);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DaiBiaoLianLuoDaiBiaoListActivity.this, "数据还没有加载完，请稍等。。", Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.daibiaolianluo_daibiao_do_search).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new keyword search clears the delegation and group filters, so it
                        // covers all delegations, and starts again from the first page.
                        kw = etSearch.getText().toString().trim();
                        pageNum = 1;
                        status = 0;
                        groupId = "";
                        DelegationId = "";
                        tvTitle.setText("全部");
                        doNetWork();
                    }
                });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whether rows or no-more-data, closes the loading dialog.
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    mPullRefreshListView.onRefreshComplete();
                    DaiBiaoLianLuoResult result = (DaiBiaoLianLuoResult) msg.obj;
                    // An empty page still goes through the switch below, so a fresh load with no
                    // rows shows an empty list as well as the toast.
                    if(result.data_list.List.isEmpty()){
                        Toast.makeText(getApplicationContext(),"暂无数据",Toast.LENGTH_LONG).show();
                    }
                    // Status 0, 1 and 3 replace the shown rows with the server's list and hand
                    // that list to the adapter. Status 2 appends to the list the adapter already
                    // holds, so only a notify is needed; for example, page 2 with 20 rows after
                    // page 1's 20 rows gives 40.
                    switch (status) {
                        case 0:
                            data = result.data_list.List;
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1:
                            // Clearing empties the previous list object before data is pointed at
                            // the new one.
                            if(!data.isEmpty()){
                                data.clear();
                            }
                            data = result.data_list.List;
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            data.addAll(result.data_list.List);
                            adapter.notifyDataSetChanged();
                            break;
                        case 3:
                            if(!data.isEmpty()){
                                data.clear();
                            }
                            data = result.data_list.List;
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    break;
                // what 1 means the server had no more rows; the current list is left unchanged,
                // and a further pull asks for the same page again.
                case 1:
                    mPullRefreshListView.onRefreshComplete();
                    // Only a next-page request advanced pageNum, so only then is it stepped back;
                    // a pull from page 3 asked for page 4, and this returns it to 3.
                    if (status == 2) {
                        pageNum--;
                    }
                    Toast.makeText(DaiBiaoLianLuoDaiBiaoListActivity.this,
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
                // The refresh type both picks the page and tells mHandler how to merge the reply:
                // 2 moves to the next page, 1 restarts at page 1, and any other value keeps the
                // current page.
                status = mPullRefreshListView.getRefreshType();
                if (status == 2) {
                    pageNum++;
                } else if (status == 1) {
                    pageNum = 1;
                }
                doNetWork();
            }
        }
    };

    @Override
    public void click(int type, int position) {
        String tel=null;
        if (type == 1) {//手机
            tel = data.get(position).tel;
        } else if (type == 2) {//办公室
            tel = data.get(position).offic_tel;
        } else {//虚拟
            tel = data.get(position).virtual_tel;
        }
        showTelDialog(tel);
    }



    /**
     * Builds a confirm dialog from a custom layout. window.setContentView comes after show()
     * because showing installs the AlertDialog's own content, which would otherwise replace the
     * custom layout. Only OK dials, and both buttons dismiss the dialog.
     */
    protected synchronized void showTelDialog(final String phoneNum) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        window.setContentView(R.layout.layout_dialog_update);
        TextView title = (TextView) window.findViewById(R.id.update_title);
        title.setText("确认拨打？");
        TextView message = (TextView) window.findViewById(R.id.update_message);
        message.setVisibility(View.VISIBLE);
        message.setText(phoneNum);
        TextView ok = (TextView) window.findViewById(R.id.update_ok);
        TextView cancel = (TextView) window.findViewById(R.id.update_cancel);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doTel(phoneNum);
                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
    }
    private void doTel(String phoneNum) {
        // Strings shorter than 8 characters are refused as not a phone number; for example, a
        // 7-digit value or an empty string only shows the toast.
        if(phoneNum.length()>=8){
            // If CALL_PHONE is not already granted, this tap only raises the permission request
            // with code 11 and places no call; dialing happens on a tap made after the grant.
            if (checkReadPermission(Manifest.permission.CALL_PHONE,11)){
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                startActivity(intent);
            }
        }else {
            Toast.makeText(getApplicationContext(),"不是号码，不能拨打",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns true only when the permission is already held; otherwise it asks for it and returns
     * false at once, because the request is answered asynchronously.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            ActivityCompat.requestPermissions(DaiBiaoLianLuoDaiBiaoListActivity.this,
                    new String[]{permission},
                    requestCode);
        } else {
            flag = true;
        }
        return flag;
    }
}
