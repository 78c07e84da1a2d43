/*
 * Shows one JianYiBanLi record from the JSON passed in the "detail" extra, and lets a listed
 * member score it and open its reply file. onCreate parses the JSON into result, and initView
 * fills the text views, the member and department lists and two horizontal bar charts. Scores go
 * through dialogEvaluate to SetJianYiEvaluateTask, which reports back through dealHandler. The
 * reply file is opened from the local folder or downloaded by HttpDownloaderTask, with progress
 * sent to loadHandler. When a storage permission prompt interrupts that, clickFileName and
 * clickFilePath hold the request until onRequestPermissionsResult resumes it.
 */
package com.calretro.bjrenda.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.JianYiBanLiDetailDepartmentBean;
import com.calretro.bjrenda.bean.JianYiBanLiDetailList;
import com.calretro.bjrenda.bean.JianYiBanLiDetailMemberBean;
import com.calretro.bjrenda.bean.JianYiBanLiDetailResult;
import com.calretro.bjrenda.bean.JianYiBanLiEvaluationBean;
import com.calretro.bjrenda.bean.JianYiBanLiReply;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.HttpDownloaderTask;
import com.calretro.bjrenda.task.SetJianYiEvaluateTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.FileUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.io.File;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class JianYiBanLiStateActivity extends AppCompatActivity {

    private ImageView ivBack;
    private HorizontalBarChart hBarChart1;
    private HorizontalBarChart hBarChart2;

    /**
     * Whole parsed response. Its data_list supplies the detail List, Member_List, Department_List,
     * Reply and Evaluation_List read by initView.
     */
    private JianYiBanLiDetailResult result;
    private ArrayList<JianYiBanLiDetailMemberBean> data;
    /**
     * Comma-joined member names, split by is_leader. Each name is followed by a comma that
     * initView trims before display.
     */
    private StringBuffer sbLingxian;
    private StringBuffer sbFuyi;

    /**
     * First entry of result.data_list.List. onCreate indexes 0 directly, so that list must hold at
     * least one entry.
     */
    private JianYiBanLiDetailList mDetailListBean;

    private FileUtil fileUtil;
    private int status = 0;
    /**
     * Relative folder handed to FileUtil and HttpDownloaderTask. Both the existence check and the
     * open call build the path as savePAth plus the file's base name.
     */
    private String savePAth = "/files/";

    private DialogUtil dialogUtil;

    /**
     * Set in initView when u_id equals any member's member_id. Only then are the evaluation
     * buttons shown.
     */
    private boolean isAbout = false;
    private int u_id;

    /**
     * Indexed by handle_state, where -1 maps to index 0 and codes 0 to 4 are used directly. For
     * example, handle_state 2 shows the third label.
     */
    private String[] dealState = {"未答复(E)", "解决(A)", "列入解决计划(B)", "暂缓解决(C)", "不再办理(D)"};
    /**
     * Indexed by reply_state in the same way as dealState. Only the last label differs.
     */
    private String[] replyState = {"未答复(E)", "解决(A)", "列入解决计划(B)", "暂缓解决(C)", "另作处理(D)"};
    /**
     * Indexed by handle_score, with -1 mapped to index 0 and codes 0 to 3 used directly.
     */
    private String[] dealScore = {"未评价", "满意", "基本满意", "不满意"};

    private OkHttpClient mClient;
    /**
     * Score sent by the dialog's OK button. It is a field and is never reset when a dialog opens,
     * so an untouched dialog sends 1 or whatever was chosen in an earlier dialog.
     */
    private int score = 1;
    /**
     * Receives SetJianYiEvaluateTask's outcome on the thread that created the activity. what 0
     * carries a NormalDealResult in obj, and what 1 means the request itself failed.
     */
    private Handler dealHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    NormalDealResult normalDealResult = (NormalDealResult)msg.obj;
                    // On success the activity closes, so the buttons just used cannot be pressed
                    // again. On rejection the server's msg is shown and the page stays open.
                    if (normalDealResult.success){
                        Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(), normalDealResult.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "操作失败，请示后重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Base name of the file being downloaded. loadHandler reads it later to open that same file.
     */
    private String doc_title;
    private String doc_link;

    /**
     * Kept as fields rather than locals so the download can be retried from
     * onRequestPermissionsResult after the permission prompt.
     */
    private String clickFileName = "";
    private String clickFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_yi_ban_li_state);
        mClient = MyOkHttp.getIntence();

        Bundle mBundle = getIntent().getExtras();
        String detail = mBundle.getString("detail");
        u_id = mBundle.getInt("u_id");
        Gson gson = new Gson();
        result = gson.fromJson(detail, JianYiBanLiDetailResult.class);
        // This is the record whose states, time and scores initView displays.
        mDetailListBean = result.data_list.List.get(0);
        initView();

        fileUtil = new FileUtil(getApplicationContext());
        dialogUtil = new DialogUtil(this);
        dialogUtil.setDialogCancelable(true);
    }

    /**
     * Fills every view from result in one pass and decides which evaluation buttons appear. It
     * also builds the charts, so it must run after result and mDetailListBean are set.
     */
    private void initView() {

        ivBack = (ImageView) findViewById(R.id.jianyibanli_state_back);

        hBarChart1 = (HorizontalBarChart) findViewById(R.id.jianyibanli_state_hbar1);
        hBarChart2 = (HorizontalBarChart) findViewById(R.id.jianyibanli_state_hbar2);

        TextView tvRiqi = (TextView) findViewById(R.id.jianyibanli_state_riqi);
        TextView tvShenhe = (TextView) findViewById(R.id.jianyibanli_state_shenhe);
        TextView tvJiaoban = (TextView) findViewById(R.id.jianyibanli_state_jiaoban);
        TextView tvJiaobanTime = (TextView) findViewById(R.id.jianyibanli_state_jiaoban_time);

        TextView tvLingxianren = (TextView) findViewById(R.id.jianyibanli_state_lingxianren);
        TextView tvFuyiren = (TextView) findViewById(R.id.jianyibanli_state_fuyiren);

        TextView tvChengban = (TextView) findViewById(R.id.jianyibanli_state_chengban);
        TextView tvXieban = (TextView) findViewById(R.id.jianyibanli_state_xieban);

        TextView tvBanli = (TextView) findViewById(R.id.jianyibanli_state_banli);

        TextView tvDafuTime = (TextView) findViewById(R.id.jianyibanli_state_dafu_time);
        TextView tvDafuInfo = (TextView) findViewById(R.id.jianyibanli_state_dafu_info);
        TextView tvDafuFileNum = (TextView) findViewById(R.id.jianyibanli_state_dafu_file_num);
        TextView tvDafuLinkMan = (TextView) findViewById(R.id.jianyibanli_state_dafu_linkman);
        TextView tvDafuFile = (TextView) findViewById(R.id.jianyibanli_state_dafu_file);
        TextView tvDafuLeader = (TextView) findViewById(R.id.jianyibanli_state_dafu_leader);

        TextView tvWancheng = (TextView) findViewById(R.id.jianyibanli_state_wancheng);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                ActivityUtil.finishAnim(JianYiBanLiStateActivity.this);
            }
        });

        data = result.data_list.Member_List;
        sbLingxian = new StringBuffer("");
        sbFuyi = new StringBuffer("");
        // The same pass also sets isAbout, which is needed before the evaluation buttons are
        // decided further down.
        if (data.size() > 0){
            for (int i = 0; i < data.size(); i++){
                if (data.get(i).is_leader){
                    sbLingxian.append(data.get(i).member_Name + ",");
                }
                else {
                    sbFuyi.append(data.get(i).member_Name + ",");
                }
                if(u_id == data.get(i).member_id){
                    isAbout = true;
                }
            }
        }

        tvRiqi.setText(mDetailListBean.add_time);

        // Drops the trailing comma, for example "A,B," becomes "A,B". When no names were
        // collected, the view keeps its layout text.
        if (!sbLingxian.toString().equals("")) tvLingxianren.setText(sbLingxian.toString().substring(0,
                sbLingxian.toString().length() - 1));
        if (!sbFuyi.toString().equals("")) tvFuyiren.setText(sbFuyi.toString().substring(0,
                sbFuyi.toString().length() - 1));

        // Only codes -1, 1 and 2 set text. Any other audit_state leaves the view unchanged, and
        // assigned_state below works the same way.
        if (-1 == mDetailListBean.audit_state){
            tvShenhe.setText("未审核");
        }else if (1 == mDetailListBean.audit_state){
            tvShenhe.setText("采纳");
        }else if (2 == mDetailListBean.audit_state){
            tvShenhe.setText("退回");
        }

        if (-1 == mDetailListBean.assigned_state){
            tvJiaoban.setText("未操作");
        }else if (1 == mDetailListBean.assigned_state){
            tvJiaoban.setText("已交办");
        }else if (2 == mDetailListBean.assigned_state){
            tvJiaoban.setText("未交办");
        }

        tvJiaobanTime.setText(mDetailListBean.assigned_time);

        //办理状态
        if (-1 == mDetailListBean.handle_state){
            tvBanli.setText(dealState[0]);
        }else {
            tvBanli.setText(dealState[mDetailListBean.handle_state]);
        }

        //完成情况评价
        if (-1 == result.data_list.List.get(0).handle_score){
            tvWancheng.setText(dealScore[0]);
        }else {
            tvWancheng.setText(dealScore[result.data_list.List.get(0).handle_score]);
        }

        ArrayList<JianYiBanLiDetailDepartmentBean> tempDepartment = result.data_list.Department_List;
        StringBuilder sbType1 = new StringBuilder("");
        StringBuilder sbOther = new StringBuilder("");
        // Type 1 departments go to the first view and every other type goes to the second. Names
        // are separated by two spaces, and the trailing spaces are kept.
        for (int k = 0; k < tempDepartment.size(); k++){
            if (tempDepartment.get(k).type == 1){
                sbType1.append(tempDepartment.get(k).name + "  ");
            }else {
                sbOther.append(tempDepartment.get(k).name + "  ");
            }
        }
        tvChengban.setText(sbType1.toString());
        tvXieban.setText(sbOther.toString());

        final JianYiBanLiReply reply = result.data_list.Reply;
        LinearLayout dafuModule = (LinearLayout) findViewById(R.id.jianyibanli_state_dafu_module);
        // Without a reply, the reply block keeps whatever visibility the layout gives it.
        if (reply != null){
            dafuModule.setVisibility(View.VISIBLE);
            tvDafuTime.setText(reply.reply_time);
            if (reply.reply_state == -1){
                tvDafuInfo.setText(replyState[0]);
            }else {
                tvDafuInfo.setText(replyState[reply.reply_state]);
            }
            tvDafuFileNum.setText(reply.reply_number);
            tvDafuLinkMan.setText(reply.contacts);
            tvDafuFile.setText(reply.reply_file_name);
            tvDafuFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickFileName = reply.reply_file_name;
                    clickFilePath = reply.reply_real_path;
                    // Runtime permission is only checked from API 23. Below that it is granted at
                    // install, so the download starts at once. Code 2004 must match the case in
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(JianYiBanLiStateActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2004);
                        }else {
                            createFile2SD(clickFileName, clickFilePath);
                        }
                    }else {
                        createFile2SD(clickFileName, clickFilePath);
                    }
                }
            });
            tvDafuLeader.setText(reply.leader);
        }

        if (isAbout){
            final JianYiBanLiDetailList tempDetail = result.data_list.List.get(0);
            // The attitude evaluation (state 2) is offered once a handle_score above 0 exists and
            // no attitude_score has been given, which is marked by a negative value.
            if (tempDetail.handle_score > 0 && tempDetail.attitude_score < 0){
                TextView dianping = (TextView) findViewById(R.id.jianyibanli_state_taidu_dianping);
                dianping.setVisibility(View.VISIBLE);
                dianping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogEvaluate(tempDetail.id, 2);
                    }
                });
            }
            // The reply evaluation (state 1) is offered while appraise_score is negative and an
            // answer text exists.
            if (tempDetail.appraise_score < 0 && !tempDetail.answer.equals("")){
                TextView dafu_dianping = (TextView) findViewById(R.id.jianyibanli_state_dafu_dianping);
                dafu_dianping.setVisibility(View.VISIBLE);
                dafu_dianping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogEvaluate(tempDetail.id, 1);
                    }
                });
            }
        }

        // Slots are ordered satisfied, basically satisfied, then anything else. Any detail name
        // other than the first two lands in slot 2, so if several such names exist the last one's
        // count wins.
        int[] dafuData = new int[3];
        int[] taiduData = new int[3];
        ArrayList<JianYiBanLiEvaluationBean> data = result.data_list.Evaluation_List;
        for (int i = 0; i < data.size(); i++){
            // The entry named "办理答复" feeds hBarChart2, and every other entry feeds hBarChart1.
            // Several other entries share taiduData, so each redraws hBarChart1 with the counts
            // overwritten so far.
            if (data.get(i).name.equals("办理答复")){
                for (int j = 0; j < data.get(i).detail.size(); j++){
                    if (data.get(i).detail.get(j).name.equals("满意")){
                        dafuData[0] = data.get(i).detail.get(j).count;
                    }else if (data.get(i).detail.get(j).name.equals("基本满意")){
                        dafuData[1] = data.get(i).detail.get(j).count;
                    }else {
                        dafuData[2] = data.get(i).detail.get(j).count;
                    }
                }
                initBarOpin(hBarChart2, dafuData);
            }else {
                for (int k = 0; k < data.get(i).detail.size(); k++){
                    if (data.get(i).detail.get(k).name.equals("满意")){
                        taiduData[0] = data.get(i).detail.get(k).count;
                    }else if (data.get(i).detail.get(k).name.equals("基本满意")){
                        taiduData[1] = data.get(i).detail.get(k).count;
                    }else {
                        taiduData[2] = data.get(i).detail.get(k).count;
                    }
                }
                initBarOpin(hBarChart1, taiduData);
            }
        }
    }

    /**
     * state 1 labels the dialog as a reply evaluation and 2 as an attitude evaluation. The same
     * state value is sent to SetJianYiEvaluateTask together with detail_id and score.
     */
    private void dialogEvaluate(final int detail_id, final int state){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The content is replaced only after show(), because AlertDialog installs its own layout
        // when it is first shown and would otherwise overwrite the custom view.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setContentView(R.layout.layout_dialog_evaluate);
        TextView tvCancel = (TextView) window.findViewById(R.id.dialog_evaluate_cancel);
        TextView tvOK = (TextView) window.findViewById(R.id.dialog_evaluate_ok);
        TextView huifuTag = (TextView) window.findViewById(R.id.dialog_evaluate_huifu_tag);
        if (state == 1){
            huifuTag.setText("办理答复评价");
        }else {
            huifuTag.setText("办理态度评价");
        }
        RadioGroup radioGroup = (RadioGroup) window.findViewById(R.id.dialog_evaluate_rg);
        // Maps the three radio buttons to scores 1 to 3. A checked id not listed here leaves score
        // as it was.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.dialog_evaluate_rb_1:
                        score = 1;
                        break;
                    case R.id.dialog_evaluate_rb_2:
                        score = 2;
                        break;
                    case R.id.dialog_evaluate_rb_3:
                        score = 3;
                        break;
                }
            }
        });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, only a toast appears and nothing is sent. The dialog closes in
                // both branches.
                if (!NetUtil.isNetConnected(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                }else {
                    new SetJianYiEvaluateTask(Contants.SET_JIANYI_LEADER_EVALUATE, mClient, dealHandler, detail_id, score, state).execute();
                }
                alertDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 从服务器端下载doc并存储为本地文件后，调用系统放开文件
     */
    private void createFile2SD(final String fileName, final String link){
        // Keeps only the last path segment of the server-given name, so "a/b/report.doc" becomes
        // "report.doc" and the file is written directly in savePAth.
        final String title = fileName == null ? null : new File(fileName).getName();
        // An empty base name, "." or ".." would name the folder itself or its parent rather than a
        // file, so the download is refused.
        if (title != null && (title.isEmpty() || title.equals(".") || title.equals(".."))){
            Toast.makeText(getApplicationContext(), R.string.error_download_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        // A file already saved under the same name is opened directly, without downloading it
        // again.
        if (fileUtil.isFileExist(savePAth + title)){
            Intent intent = fileUtil.openFile(savePAth + title);
            startActivity(intent);
        }else {
            status = 1;
            doc_title = title;
            dialogUtil.showDialog();
            Toast.makeText(this, R.string.tip_download_doc, Toast.LENGTH_SHORT).show();
            // The URL is Contants.LOCAL_IP followed by the relative link. The progress dialog
            // shown above stays up until loadHandler receives a message.
            HttpDownloaderTask httpDownloaderTask = new HttpDownloaderTask(loadHandler, getApplicationContext(),
                    Contants.LOCAL_IP + link, savePAth, title);
            httpDownloaderTask.execute();
        }
    }

    /**
     * Draws three bars in the order dissatisfied, basically satisfied, satisfied, taken from
     * data[2], data[1] and data[0]. For example, {5, 3, 1} gives bars of 1, 3 and 5. Touch is
     * turned off, so the chart is display-only.
     */
    private void initBarOpin(HorizontalBarChart chart, int[] data){
        chart.setTouchEnabled(false);
        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        ArrayList<BarEntry> yValue = new ArrayList<BarEntry>();
        final ArrayList<String> xValue = new ArrayList<>();
        yValue.add(new BarEntry(data[2], 0));
        xValue.add("不满意");
        yValue.add(new BarEntry(data[1], 1));
        xValue.add("基本满意");
        yValue.add(new BarEntry(data[0], 2));
        xValue.add("满意");

        BarDataSet barData1 = new BarDataSet(yValue, "");
        barData1.setColors(ColorTemplate.COLORFUL_COLORS);
        // A bar space of 65 percent leaves the bars narrow compared with the gaps between them.
        barData1.setBarSpacePercent(65);

        BarData data1 = new BarData(xValue, barData1);
        // Bar labels truncate the value to an int and append "人", so 3.0 is shown as "3人".
        data1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int)value + "人";
            }
        });

        chart.setData(data1);
        chart.animateY(3000);
        chart.setDescription("");
        chart.fitScreen();
    }

    /**
     * Receives HttpDownloaderTask's status codes. The progress dialog is hidden first for every
     * message, whichever code arrives.
     */
    private Handler loadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dialogUtil.hideDialog();
            switch (msg.what){
                // Code 0 closes the whole activity with a fade transition, after a toast.
                case 0:
                    Toast.makeText(getApplicationContext(), R.string.error_getdata_failure, Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case 1:
                    break;
                // Code 2 shows the success toast and then continues into case 3 with no break.
                // Both codes then open savePAth plus doc_title, so doc_title must still hold the
                // name from createFile2SD.
                case 2:
                    if (msg.what == 2){
                        Toast.makeText(getApplicationContext(), R.string.tip_download_success, Toast.LENGTH_SHORT).show();
                    }
                case 3:
                    Toast.makeText(getApplicationContext(), R.string.tip_open_doc, Toast.LENGTH_LONG).show();
                    Intent intent = fileUtil.openFile(savePAth + doc_title);
                    startActivityForResult(intent, 0);
                    break;
                case -1:
                    Toast.makeText(getApplicationContext(), R.string.error_download_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2004: {
                // an interrupted request delivers an empty result array
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getApplicationContext(), "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
                } else {
                    createFile2SD(clickFileName, clickFilePath);
                }
            }
            break;
            default:
                break;
        }
    }
}
