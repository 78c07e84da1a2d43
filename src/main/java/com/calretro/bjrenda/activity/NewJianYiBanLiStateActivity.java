/*
 * Shows the handling state of one suggestion, parsed from a JSON "detail" extra, and lets eligible
 * users rate it. onCreate reads the extras, initView fills the static text, and getManYiDu starts
 * a task whose result reaches manyiduHandler. That handler loads the three satisfaction counts
 * into dafuScore, draws them with initBarOpin and decides from u_id which rating buttons to
 * reveal. The reply rating button opens dialogEvaluate, which reports to dealHandler; on success
 * that handler reloads the counts through getManYiDu. The street and supervision buttons set
 * gongweiLX before opening dialogGongWeiEvaluate, which reports to gongweiHandler, so the click
 * listeners and handlers share gongweiLX, gwPingjia and score as plain fields.
 */
package com.calretro.bjrenda.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.bean.newjianyi.ManYiDuBean;
import com.calretro.bjrenda.bean.newjianyi.ManYiDuResult;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiDetailBean;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.newjianyi.GetNewJianYiManYiDuTask;
import com.calretro.bjrenda.task.newjianyi.SetGongWeiPingJiaTask;
import com.calretro.bjrenda.task.newjianyi.SetNewJianYiManYiDuTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.FileUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;

/**
 * 新建议办理状态Activity
 */
public class NewJianYiBanLiStateActivity extends AppCompatActivity {

    private ImageView ivBack;

    /**
     * The only chart on the screen; initBarOpin redraws it from dafuScore after every count
     * request, whether it succeeded or failed.
     */
    private HorizontalBarChart hBarChart2;

    /**
     * Parsed in onCreate before initView runs; initView and the handlers read its string fields
     * and call equals and split on them without null checks.
     */
    private NewJianYiDetailBean detailBean;

    /**
     * Built from an int extra, so a missing extra becomes "0", which the handlers treat as a user
     * who may not rate anything.
     */
    private String u_id;

    private TextView tvJieDaoDianping;

    private TextView tvDuBanDianping;

    private OkHttpClient mClient;

    /**
     * Set to 1 by the street button and 2 by the supervision button before the dialog opens; sent
     * as the first request parameter and read again by gongweiHandler to pick which opinion text
     * to update.
     */
    private int gongweiLX;

    private TextView tvJieDaoYijian;

    private TextView tvDuBanYijian;

    private DialogUtil dialogUtil;

    private FileUtil fileUtil;

    /**
     * Rating chosen in dialogEvaluate (1 to 3). It is not reset between dialogs, so an untouched
     * radio group sends the last chosen value, or 1 the first time.
     */
    private int score = 1;

    /**
     * jcbtid, id and lx come from the extras and are sent together to every task as the record's
     * key.
     */
    private String jcbtid;

    private String id;

    private String lx;

    String taiduIds = "";
    int taiduScore[] = new int[3];//满意、基本满意、不满意


    /**
     * Comma-joined list of the users who already rated the reply, each written as "(id)"; it is
     * extended with the current user when a new rating is submitted.
     */
    String dafuIds = "";
    int dafuScore[] = new int[3];//满意、基本满意、不满意

    /**
     * Looked up only in manyiduHandler, not in initView, so it stays null until a count response
     * arrives with a non-null data_list.
     */
    private TextView tvDaFu;

    private int dianPingType = 1;//1为答复

    /**
     * Receives the result of a reply rating: what 0 carries a NormalDealResult and what 1 signals
     * a failed request.
     */
    private Handler dealHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    NormalDealResult bean = (NormalDealResult) msg.obj;
                    if(bean.success){
                        Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
                        // tvDaFu is non-null here, because the rating dialog can only be opened
                        // from its click listener, which is set after the lookup.
                        if(dianPingType == 1){//答复
                            tvDaFu.setVisibility(View.GONE);
                        }

                        // Refetches the counts so the chart shows the new vote and dafuIds
                        // includes the current user.
                        getManYiDu();
                    }else {
                        Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "操作失败，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Called from onCreate and after each successful rating; the response is handled by
     * manyiduHandler on the main thread.
     */
    private void getManYiDu(){
        GetNewJianYiManYiDuTask task = new GetNewJianYiManYiDuTask(Contants.New_Jian_Yi_URL, mClient, manyiduHandler);
        task.setParams(jcbtid, id, lx);
        task.execute();
    }

    /**
     * Receives the count response: what 0 carries a ManYiDuResult and what 1 a failed request.
     */
    private Handler manyiduHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ManYiDuResult result = (ManYiDuResult) msg.obj;
                    // With a null data_list the reply button is never looked up or wired, but the
                    // chart is still drawn from the current counts.
                    if (result.data_list != null) {
                        tvDaFu = (TextView) findViewById(R.id.jianyibanli_state_dafu_dianping);
                        if(!result.data_list.isEmpty()){
                            ManYiDuBean manyiduBean = result.data_list.get(0);
                            // An empty field leaves that count at its previous value (0 on first
                            // load); any other text goes through Integer.parseInt and must be a
                            // plain integer.
                            if (!manyiduBean.dfmy.equals("")) {
                                dafuScore[0] = Integer.parseInt(manyiduBean.dfmy);
                            }
                            if (!manyiduBean.dfjbmy.equals("")) {
                                dafuScore[1] = Integer.parseInt(manyiduBean.dfjbmy);
                            }
                            if (!manyiduBean.dfbmy.equals("")) {
                                dafuScore[2] = Integer.parseInt(manyiduBean.dfbmy);
                            }

                            dafuIds = manyiduBean.dfpjrid;

                            if(!u_id.equals("0")){
                                // Membership uses whole tokens after splitting on ",", so u_id "5"
                                // matches "3,5" but not "3,15".
                                if (Arrays.asList(detailBean.dbnameid.split(",")).contains(u_id) || Arrays.asList(detailBean.fyryids.split(",")).contains(u_id)) {//该用户为调办或有复议任务的人
                                    if (!detailBean.dffjname.equals("")) {//答复有附件
                                        // Checking the parenthesised form keeps "(5)" from
                                        // matching inside "(15)"; a user already listed does not
                                        // get the button again.
                                        if(!manyiduBean.dfpjrid.contains("(" + u_id + ")")) {
                                            tvDaFu.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }else {//无满意度评价
                            // With no rating records yet, any eligible user may rate once the
                            // reply has an attachment.
                            if(!u_id.equals("0")){
                                if (Arrays.asList(detailBean.dbnameid.split(",")).contains(u_id) || Arrays.asList(detailBean.fyryids.split(",")).contains(u_id)) {//该用户为调办或有复议任务的人
                                    if (!detailBean.dffjname.equals("")) {//答复有附件
                                        tvDaFu.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        tvDaFu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dafuIds is read at click time: with "(12),(30)" and u_id "7" the
                                // dialog is given "(12),(30),(7)"; with an empty list it is given
                                // just "(7)".
                                if(dafuIds.equals("")){
                                    dialogEvaluate("1", "(" + u_id + ")");
                                }else {
                                    dialogEvaluate("1", dafuIds + "," + "(" + u_id + ")");
                                }

                                // Set as soon as the dialog opens, so it already holds 1 when
                                // dealHandler handles the submit result.
                                dianPingType = 1;
                            }
                        });

                    }

                    initBarOpin(hBarChart2, dafuScore);

                    // A result.obj of "1" with a msg shaped "userId-type" reveals one button for
                    // that user: "8-1" with u_id "8" shows the street button, while "8-2" or any
                    // other type shows the supervision button; msg must contain "-" for temp[1] to
                    // exist.
                    if(result.obj.toString().equals("1")){
                        if(!result.msg.equals("")){
                            String[] temp = result.msg.split("-");
                            if (u_id.equals(temp[0])) {
                                if (temp[1].equals("1")) {
                                    tvJieDaoDianping.setVisibility(View.VISIBLE);
                                } else {
                                    tvDuBanDianping.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    break;
                case 1:

                    // On failure the chart still shows whatever counts are held, which are all
                    // zero if no load has succeeded.
                    initBarOpin(hBarChart2, dafuScore);
                    break;
            }
        }
    };

    /**
     * Default 1 is sent if the radio group is never changed; like score it keeps its last value
     * across dialogs.
     */
    private int gwPingjia = 1;//1：同意，0：不同意

    /**
     * The dialog is shown before its window is changed so the custom layout replaces the default
     * content, and the width is stretched to match the parent.
     */
    private void dialogGongWeiEvaluate(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        window.setContentView(R.layout.layout_dialog_gongwei_evaluate);
        TextView tvOk = (TextView) window.findViewById(R.id.dialog_gongwei_evaluate_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.dialog_gongwei_evaluate_cancel);

        RadioGroup rg = (RadioGroup) window.findViewById(R.id.dialog_gongwei_evaluate_rg);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.dialog_gongwei_evaluate_rb_1:
                        gwPingjia = 1;
                        break;
                    case R.id.dialog_gongwei_evaluate_rb_2:
                        gwPingjia = 0;
                        break;
                    default:
                        break;
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes in both branches, so with no network the user sees the toast
                // and has to open it again.
                if (!NetUtil.isNetConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    SetGongWeiPingJiaTask task = new SetGongWeiPingJiaTask(Contants.New_Jian_Yi_URL, mClient, gongweiHandler);
                    // Parameters are sent in the order gongweiLX, gwPingjia, the main handling
                    // unit, then the record key.
                    task.setParams(gongweiLX + "", gwPingjia + "", detailBean.zbdw, jcbtid, id, lx);
                    task.execute();
                }

                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads gongweiLX and gwPingjia when the response arrives, not when the request was sent, to
     * choose which opinion text to set and which button to hide; a response whose success flag is
     * false changes nothing.
     */
    private Handler gongweiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    NormalDealResult bean = (NormalDealResult) msg.obj;
                    if (bean.success) {
                        if(gongweiLX == 1){//街道
                            if(gwPingjia == 1){
                                tvJieDaoYijian.setText("同意");
                            }else {
                                tvJieDaoYijian.setText("不同意");
                            }
                            tvJieDaoDianping.setVisibility(View.GONE);
                        }else {//督办
                            if(gwPingjia == 1){
                                tvDuBanYijian.setText("同意");
                            }else {
                                tvDuBanYijian.setText("不同意");
                            }
                            tvDuBanDianping.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "操作失败，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * tdlx "1" labels the dialog as a reply rating and any other value as an attitude rating; ids
     * is passed unchanged as the full evaluator list, and score is read only when OK is tapped.
     */
    private void dialogEvaluate(final String tdlx, final String ids){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        window.setContentView(R.layout.layout_dialog_evaluate);
        TextView tvCancel = (TextView) window.findViewById(R.id.dialog_evaluate_cancel);
        TextView tvOk = (TextView) window.findViewById(R.id.dialog_evaluate_ok);
        TextView tvTag = (TextView) window.findViewById(R.id.dialog_evaluate_huifu_tag);
        if(tdlx.equals("1")){
            tvTag.setText("办理答复评价");
        }else {
            tvTag.setText("办理态度评价");
        }
        RadioGroup rg = (RadioGroup) window.findViewById(R.id.dialog_evaluate_rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.dialog_evaluate_rb_1:
                        score = 1;
                        break;
                    case R.id.dialog_evaluate_rb_2:
                        score = 2;
                        break;
                    case R.id.dialog_evaluate_rb_3:
                        score = 3;
                        break;
                    default:
                        break;
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    // The result goes to dealHandler, which shows a toast and, on success, hides
                    // the reply button and reloads the counts.
                    SetNewJianYiManYiDuTask task = new SetNewJianYiManYiDuTask(Contants.New_Jian_Yi_URL, mClient, dealHandler);
                    task.setParams(jcbtid, id, lx, tdlx, score, ids);
                    task.execute();
                }
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Order matters: detailBean must be parsed before initView reads it, and mClient must exist
     * before getManYiDu builds its task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_yi_ban_li_state);
        mClient = MyOkHttp.getIntence();
        Bundle bundle = getIntent().getExtras();
        String detail = bundle.getString("detail");
        u_id = bundle.getInt("u_id") + "";
        jcbtid = bundle.getString("jcbtid");
        id = bundle.getString("id");//用来请求数据
        lx = bundle.getString("lx");
        Gson gson = new Gson();
        detailBean = gson.fromJson(detail, NewJianYiDetailBean.class);

        initView();
        fileUtil = new FileUtil(getApplicationContext());
        dialogUtil = new DialogUtil(this);
        dialogUtil.setDialogCancelable(true);

        getManYiDu();
    }


    /**
     * Fills the fixed detail fields once from detailBean; the rating buttons wired here start
     * hidden or shown as the layout defines and are revealed later by manyiduHandler.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.jianyibanli_state_back);
        hBarChart2 = (HorizontalBarChart) findViewById(R.id.jianyibanli_state_hbar2);
        TextView tvTime = (TextView) findViewById(R.id.jianyibanli_state_riqi);
        TextView tvShenHe = (TextView) findViewById(R.id.jianyibanli_state_shenhe);
        TextView tvJiaoBan = (TextView) findViewById(R.id.jianyibanli_state_jiaoban);
        TextView tvJiaoBanTime = (TextView) findViewById(R.id.jianyibanli_state_jiaoban_time);
        TextView tvLingXianRen = (TextView) findViewById(R.id.jianyibanli_state_lingxianren);
        TextView tvFuYiRen = (TextView) findViewById(R.id.jianyibanli_state_fuyiren);
        TextView tvCheng = (TextView) findViewById(R.id.jianyibanli_state_chengban);
        TextView tvXie = (TextView) findViewById(R.id.jianyibanli_state_xieban);
        TextView tvBanLi = (TextView) findViewById(R.id.jianyibanli_state_banli);

        TextView tvDaFuInfo = (TextView) findViewById(R.id.jianyibanli_state_dafu_info);
        TextView tvDaFuNum = (TextView) findViewById(R.id.jianyibanli_state_dafu_file_num);
        TextView tvDaFuLinkman = (TextView) findViewById(R.id.jianyibanli_state_dafu_linkman);
        TextView tvDaFuFile = (TextView) findViewById(R.id.jianyibanli_state_dafu_file);
        TextView tvDaFuLeader = (TextView) findViewById(R.id.jianyibanli_state_dafu_leader);
        TextView tvWanCheng = (TextView) findViewById(R.id.jianyibanli_state_wancheng);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewJianYiBanLiStateActivity.this.finish();
                ActivityUtil.finishAnim(NewJianYiBanLiStateActivity.this);
            }
        });

        tvTime.setText(detailBean.sendtime);

        // fsstate 0 or 1 reads as pending review, 3 as not adopted, and every other value as
        // adopted; for example 2 shows "采纳".
        if (detailBean.fsstate == 0 || detailBean.fsstate == 1) {
            tvShenHe.setText("待审核");
        } else if(detailBean.fsstate == 3){
            tvShenHe.setText("未采纳");
        } else {
            tvShenHe.setText("采纳");
        }

        // Only fsstate 4, 5 and 7 count as assigned; 2, for instance, is adopted but still shown
        // as not assigned.
        if (detailBean.fsstate == 4 || detailBean.fsstate == 5 || detailBean.fsstate == 7) {
            tvJiaoBan.setText("已交办");
        } else {
            tvJiaoBan.setText("未交办");
        }
        tvJiaoBanTime.setText(detailBean.cbsj);

        tvLingXianRen.setText(detailBean.dbname);
        tvFuYiRen.setText(detailBean.fyry);
        tvCheng.setText(detailBean.zbdw);
        tvXie.setText(detailBean.xbdw);
        tvBanLi.setText(detailBean.dfcode);
        tvWanCheng.setText(detailBean.jgmyd);

        tvJieDaoDianping = (TextView) findViewById(R.id.jianyibanli_state_jiedao_dianping);
        tvJieDaoYijian = (TextView) findViewById(R.id.jianyibanli_state_jiedao_yijian);
        tvDuBanDianping = (TextView) findViewById(R.id.jianyibanli_state_duban_dianping);
        tvDuBanYijian = (TextView) findViewById(R.id.jianyibanli_state_duban_yijian);

        // An empty dpjg1 means no opinion yet, "0" means disagree and any other text is shown as
        // agree; dpjg2 below follows the same rule.
        if (detailBean.dpjg1.equals("")) {
            tvJieDaoYijian.setText("暂无评价");
        } else if (detailBean.dpjg1.equals("0")) {
            tvJieDaoYijian.setText("不同意");
        } else {
            tvJieDaoYijian.setText("同意");
        }

        if (detailBean.dpjg2.equals("")) {
            tvDuBanYijian.setText("暂无评价");
        } else if (detailBean.dpjg2.equals("0")) {
            tvDuBanYijian.setText("不同意");
        } else {
            tvDuBanYijian.setText("同意");
        }

        // gongweiLX is set before the dialog opens so the request and gongweiHandler both know
        // which kind of opinion is being given.
        tvJieDaoDianping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gongweiLX = 1;
                dialogGongWeiEvaluate();
            }
        });

        tvDuBanDianping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gongweiLX = 2;
                dialogGongWeiEvaluate();
            }
        });
    }

    /**
     * Rebuilds the chart data from a three-slot array indexed satisfied, basic, not satisfied, and
     * adds them in reverse; with ss = {5, 2, 1}, index 0 gets 1 for not satisfied, index 1 gets 2
     * and index 2 gets 5 for satisfied.
     */
    private void initBarOpin(HorizontalBarChart chart, int[] ss){

        // Touch is turned off, so the chart cannot be zoomed or dragged by the user.
        chart.setTouchEnabled(false);
        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴在底部

        xl.setDrawGridLines(false);//不绘制x轴网格线

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);//是否绘制坐标轴上的轴网线
        leftAxis.setEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        ArrayList<BarEntry> bar_entry = new ArrayList<BarEntry>();
        ArrayList<String> xData = new ArrayList<String>();
        bar_entry.add(new BarEntry(ss[2], 0));
        xData.add("不满意");

        bar_entry.add(new BarEntry(ss[1], 1));
        xData.add("基本满意");

        bar_entry.add(new BarEntry(ss[0], 2));
        xData.add("满意");

        BarDataSet dataSet = new BarDataSet(bar_entry, "");
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);

        dataSet.setBarSpacePercent(65);
        BarData data = new BarData(xData, dataSet);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Bar labels drop the fraction and add a unit, so 5.0 shows as "5人".
                return (int) v + "人";
            }
        });
        chart.setData(data);
        // The bars grow in over three seconds each time the data is set, including after every
        // reload.
        chart.animateY(3000);
        chart.setDescription("");

        chart.fitScreen();//重置所有缩放和拖动
    }
}
