/*
 * Shows one suggestion's detail screen: its title, its attachment or reply as a download link or
 * inline HTML, a comment list, and a reply box shown only to matching users. onCreate reads the
 * keys jcbtid, id and lx from the intent and the user from the "bjrd" preferences, then initView
 * requests the detail, which detailHandler passes to showData. onResume loads comments through
 * pinglunHandler, the send button posts a reply through huifuHandler, and attachment downloads
 * report to loadHandler. A NewJianYiMsg event reloads the detail. onDestroy destroys the WebViews,
 * deletes downloaded attachments and unregisters the EventBus subscription made in onCreate.
 */
package com.calretro.bjrenda.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.newjianyi.NewJianYiBanLiPingluAdapter;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiDetailBean;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiDetailResult;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiPingLunBean;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiPingLunResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.eventbus.NewJianYiMsg;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.HttpDownloaderTask;
import com.calretro.bjrenda.task.newjianyi.GetNewJianYiDetailTask;
import com.calretro.bjrenda.task.newjianyi.GetNewJianYiPingLunListTask;
import com.calretro.bjrenda.task.newjianyi.SetNewJianYiPingLunTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.FileUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.view.ListViewInScrollView;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 建议详情页
 */
public class New2JianYiDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private DialogUtil dialogUtil; //提示框

    /**
     * Name and URL passed to createFile2SD when permission request 2004 is granted.
     */
    private String clickFileName = "", clickFilePath = "";

    private OkHttpClient mClient;

    private ImageView ivBack;
    private TextView tvChakan,tvTitle;
    private ListViewInScrollView mListView;
    private ScrollView mScrollView;
    /**
     * Holds the msgId of the last NewJianYiMsg received.
     */
    int eventAction = -1;

    private NewJianYiBanLiPingluAdapter adapter;
    private LinearLayout llDuBan, llJianyiContent, llJianyiHuifu;
    private WebView wbContent, wbHuiFu;//建议，答复内容
    private EditText etDubanContent;
    private TextView tvDubanSend;
    private ArrayList<NewJianYiPingLunBean> comList;

    private NewJianYiDetailBean detailBean;
    /**
     * Keys from the intent extras, sent with every detail, comment and reply request and forwarded
     * to the state screen.
     */
    private String jcbtid, id, lx;

    /**
     * Stays 0 when preferences have no "id"; showData never shows the reply box for 0.
     */
    private int user_id = 0;

    private String userName;
    /**
     * Defaults to 1; picks whether showData matches the user by numeric id (1) or by name (other
     * values).
     */
    private int u_type;

    private FileUtil fileUtil; //文件操作工具
    /**
     * Attachment names set by showData; onDestroy deletes the files saved under these names.
     */
    private String fuhanName = "", jianyiName = "";
    private String doc_link;//文档链接路径
    private String doc_title;//文档标题
    /**
     * Prefix joined with a document name for every FileUtil lookup, open and delete, and given to
     * the downloader as its target.
     */
    private String savePAth = "/files/"; //下载到本地的保存路径
    /**
     * Set to 1 when a download starts.
     */
    private int status = 0; //是否打开文档标志位
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_jianyi_detail);

        Bundle bundle = getIntent().getExtras();
        jcbtid = bundle.getString("jcbtid");
        id = bundle.getString("id");
        lx = bundle.getString("lx");

        // type, name and id are read once here, so a change in preferences shows only on the next
        // launch of this screen.
        SharedPreferences sp = getSharedPreferences("bjrd", Context.MODE_PRIVATE);
        u_type = sp.getInt("type", 1);
        userName = sp.getString("name","");
        user_id = sp.getInt("id", 0);
        mClient = MyOkHttp.getIntence();
        fileUtil = new FileUtil(getApplicationContext());
        dialogUtil = new DialogUtil(this);
        dialogUtil.setDialogCancelable(true);
        // Registration must be undone in onDestroy; it comes before initView so a reload event can
        // be received as soon as the first request is in flight.
        EventBus.getDefault().register(this);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebViews exist only if showData took the HTML branch, hence the null checks before
        // destroying them.
        llJianyiHuifu.removeAllViews();
        llJianyiContent.removeAllViews();
        if(wbContent != null) {
            wbContent.removeAllViews();
            wbContent.destroy();
        }
        if(wbHuiFu != null) {
            wbHuiFu.removeAllViews();
            wbHuiFu.destroy();
        }


        // Deleting the attachments on exit means a later visit downloads them again instead of
        // opening the saved copy.
        if(fileUtil.isFileExist(savePAth + jianyiName)){
            fileUtil.delFile(savePAth + jianyiName);
        }
        if(fileUtil.isFileExist(savePAth + fuhanName)){
            fileUtil.delFile(savePAth + fuhanName);
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the file at once if it is already saved; otherwise starts a download and lets
     * loadHandler hide the dialog and open or report the result. doc_title is stored so
     * loadHandler can rebuild the same path.
     */
    private void createFile2SD(String docName, String fileUrl){
        if(fileUtil.isFileExist(savePAth + docName)){
            Intent intent = fileUtil.openFile(savePAth + docName);
            startActivity(intent);
        }else {
            status = 1;
            doc_title = docName;
            dialogUtil.showDialog();
            Toast.makeText(New2JianYiDetailActivity.this, R.string.tip_download_doc, Toast.LENGTH_SHORT).show();
            HttpDownloaderTask httpDownloaderTask = new HttpDownloaderTask(loadHandler, getApplicationContext(), fileUrl, savePAth, doc_title);
            httpDownloaderTask.execute();
        }
    }




    //发送回复督办
    private void doHuifu(){

        String content = etDubanContent.getText().toString();
        // Only an exactly empty string is rejected; whitespace-only text is sent.
        if("".equals(content)){
            Toast.makeText(getApplicationContext(), "回复内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        //判断是否联网
        if(!NetUtil.isNetConnected(getApplicationContext())){
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_LONG).show();
            return;
        }
        SetNewJianYiPingLunTask task = new SetNewJianYiPingLunTask(Contants.New_Jian_Yi_URL, mClient, huifuHandler);
        task.setParams(jcbtid, id, lx, content, user_id+"");
        task.execute();
        // The dialog is hidden by huifuHandler when the reply result arrives.
        dialogUtil.showDialog();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.new_jianyi_detail_back:
                finish();
                break;
            case R.id.new_jianyi_detail_send:
                doHuifu();
                break;
            case R.id.new_jianyi_detail_check_state:
                //答复办结状态
                Intent intent1 = new Intent(getApplicationContext(), NewJianYiBanLiStateActivity.class);
                Bundle bundle1 = new Bundle();
                // If the detail has not loaded yet detailBean is null, and Gson writes it as the
                // string "null".
                bundle1.putString("detail", new Gson().toJson(detailBean));
                bundle1.putInt("u_id", user_id);
                bundle1.putString("jcbtid", jcbtid);
                bundle1.putString("id", id);
                bundle1.putString("lx", lx);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
        }
    }


    private void initView(){
        ivBack = (ImageView) findViewById(R.id.new_jianyi_detail_back);
        tvChakan = (TextView) findViewById(R.id.new_jianyi_detail_check_state);
        tvTitle = (TextView) findViewById(R.id.new_jianyi_detail_title);
        mScrollView = (ScrollView) findViewById(R.id.new_jianyi_detail_scroll);
        llJianyiContent = (LinearLayout) findViewById(R.id.new_jianyi_detail_jianyi);
        llJianyiHuifu = (LinearLayout) findViewById(R.id.new_jianyi_detail_huifu);
        mListView = (ListViewInScrollView) findViewById(R.id.new_jianyi_detail_duban_listview);
        llDuBan = (LinearLayout) findViewById(R.id.new_jianyi_detail_ll_edit);
        etDubanContent = (EditText) findViewById(R.id.new_jianyi_detail_edit);
        tvDubanSend = (TextView) findViewById(R.id.new_jianyi_detail_send);
        // The adapter is attached to the list only when pinglunHandler receives comments.
        adapter = new NewJianYiBanLiPingluAdapter(getApplicationContext(), user_id);
        ivBack.setOnClickListener(this);
        tvChakan.setOnClickListener(this);
        tvDubanSend.setOnClickListener(this);

        comList = new ArrayList<>();


        // First detail load; detailHandler hides the dialog whatever message arrives.
        GetNewJianYiDetailTask task = new GetNewJianYiDetailTask(Contants.New_Jian_Yi_URL, mClient, detailHandler);
        task.setParams(jcbtid, id, lx, user_id+"");
        task.execute();
        dialogUtil.showDialog();
    }

    private void showData(NewJianYiDetailResult result){
        try {
            // An empty data_list makes get(0) throw; the catch below only prints the trace and
            // leaves the screen unfilled.
            if(result.data_list.get(0) != null) {
                detailBean = result.data_list.get(0);
                tvTitle.setText(detailBean.anyou);
                if(detailBean.fjname != null) {
                    if (detailBean.fjlj.startsWith("http://")) {
                        jianyiName = detailBean.fjname;
                        // showData runs again on every NewJianYiMsg reload; this check keeps a
                        // second link or WebView from being added.
                        if (llJianyiContent.getChildAt(0) == null) {
                            TextView textView = new TextView(getApplicationContext());
                            textView.setText(jianyiName);
                            textView.setTextColor(getResources().getColor(R.color.color_lan));
                            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            llJianyiContent.addView(textView);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    createFile2SD(jianyiName, detailBean.fjlj);
                                }
                            });
                        }
                    } else {
                        if (llJianyiContent.getChildAt(0) == null) {
                            wbContent = new WebView(this);
                            wbContent.loadDataWithBaseURL(null, detailBean.fjname, "text/html", "utf-8", null);
                            llJianyiContent.addView(wbContent);
                        }
                    }
                }
                // A state of 4 hides the reply attachment entirely, even when dffjname is set.
                if((detailBean.fsstate!=4) &&(detailBean.dffjname!= null)) {
                    if (detailBean.hfwjlj.startsWith("http://")) {
                        fuhanName = detailBean.dffjname;
                        if (llJianyiHuifu.getChildAt(0) == null) {
                            TextView textView = new TextView(getApplicationContext());
                            textView.setText(fuhanName);
                            textView.setTextColor(getResources().getColor(R.color.color_lan));
                            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            llJianyiHuifu.addView(textView);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    createFile2SD(fuhanName, detailBean.hfwjlj);
                                }
                            });
                        }
                    } else {
                        if (llJianyiHuifu.getChildAt(0) == null) {
                            wbHuiFu = new WebView(this);
                            wbHuiFu.loadDataWithBaseURL(null, detailBean.dffjname, "text/html", "utf-8", null);
                            llJianyiHuifu.addView(wbHuiFu);
                        }
                    }
                }
                // Example: user_id 15 with dbnameid "3,15,22" splits to ["3","15","22"], which
                // contains "15", so the box shows; "3, 15" would not match because of the space.
                // Visibility is only ever set to VISIBLE here, never reset on reload.
                if(user_id != 0){
                    // For type 1 the numeric id must be one of the comma-separated dbnameid or
                    // fyryids. Other types match the user name against zbdw or xbdw.
                    if (u_type == 1) {
                        if (Arrays.asList(detailBean.dbnameid.split(",")).contains(user_id+"") || Arrays.asList(detailBean.fyryids.split(",")).contains(user_id+"")) {
                            llDuBan.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if (Arrays.asList(detailBean.zbdw.split(",")).contains(userName) || Arrays.asList(detailBean.xbdw.split(",")).contains(userName)) {
                            llDuBan.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private Handler loadHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is hidden for every message, including ones no case handles.
            dialogUtil.hideDialog();
            Intent intent = null;
            switch (msg.what) {
                // Opens the saved file by rebuilding the path from doc_title set in createFile2SD.
                case 3: //打开已下载文档
                    Toast.makeText(getApplicationContext(), R.string.tip_open_doc, Toast.LENGTH_LONG).show();
                    intent = fileUtil.openFile(savePAth + doc_title);
                    startActivityForResult(intent, 0);
                    break;
                case -1://下载失败
                    Toast.makeText(getApplicationContext(), R.string.error_download_failure, Toast.LENGTH_SHORT).show();
                    break;
                case 0: //获取数据失败
                    Toast.makeText(getApplicationContext(), R.string.error_getdata_failure, Toast.LENGTH_SHORT).show();
                    // Any message with what 0 closes the whole screen, not just the download.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case 2: //文档下载成功
                    Toast.makeText(getApplicationContext(), R.string.tip_download_success, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };
    private Handler detailHandler = new Handler(){
        public void handleMessage(Message msg) {
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    NewJianYiDetailResult detailResult = (NewJianYiDetailResult) msg.obj;
                    // A "登录超时" (login timeout) message triggers auto-login instead of filling the
                    // screen; showData is not called.
                    if (detailResult.msg != null && detailResult.msg.equals("登录超时")) {
                        AutoLoginUtil.autoLogin(New2JianYiDetailActivity.this);
                    } else {
                        showData(detailResult);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Handler huifuHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Hides the dialog opened in doHuifu for both outcomes.
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0://成功
                    NormalDealResult result = (NormalDealResult) msg.obj;
                    if (result.success) {
                        // Builds a local comment row from the edit box, which is cleared only
                        // after this, and from the cached user; addtime stays empty because no
                        // server time is returned here.
                        NewJianYiPingLunBean bean = new NewJianYiPingLunBean();
                        bean.userid = user_id + "";
                        bean.username = userName;
                        bean.commentcontent = etDubanContent.getText().toString();
                        bean.addtime = "";
                        bean.isgongkai = "0";
                        bean.parentid = "0";
                        bean.replies = "0";
                        // Appends to the list object last handed to adapter.setData in
                        // pinglunHandler, then notifies the adapter.
                        comList.add(bean);
                        adapter.notifyDataSetChanged();
                        etDubanContent.setText("");
                    }else{
                        Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "回复失败，请重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewJianYiMsg event) {
        eventAction = event.msgId;
        GetNewJianYiDetailTask task = new GetNewJianYiDetailTask(Contants.New_Jian_Yi_URL, mClient, detailHandler);
        task.setParams(jcbtid, id, lx, user_id+"");
        task.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case 2004: //文件读写权限请求
                // Only the first grant result is checked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限授权成功，下载文件
                    createFile2SD(clickFileName, clickFilePath);
                } else {
                    // Permission Denied
                    Toast.makeText(getApplicationContext(), "请在应用管理中打开”读写“权限",
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles only what 0; other results are ignored and, unlike the other handlers, no dialog is
     * hidden here.
     */
    private Handler pinglunHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NewJianYiPingLunResult result = (NewJianYiPingLunResult) msg.obj;
                    //解析数据
                    comList = result.data_list;
                    adapter.setData(comList);
                    mListView.setAdapter(adapter);
                    // Posting the scroll waits until the list has been laid out, so fullScroll
                    // reaches the real bottom with the new rows.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, so the comment list refreshes
        // after visiting the state screen.
        super.onResume();

        GetNewJianYiPingLunListTask task = new GetNewJianYiPingLunListTask(Contants.New_Jian_Yi_URL, mClient, pinglunHandler);
        task.setParams(jcbtid, id, lx);
        task.execute();
    }
}
