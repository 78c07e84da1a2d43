/*
 * Shows one mail with its reply thread and lets the user reply, forward, mark the mail finished or
 * rate it. onCreate reads the user's type, id and name from shared preferences and registers for
 * NewEmailMsg events. onResume and each event start GetEmailDetailTask, whose result comes back on
 * mHandler and is drawn by showData. Replying, finishing and rating each start a task whose answer
 * arrives on its own Handler, which closes the shared progress dialog and updates the views in
 * place. result is set by mHandler, and mail_id, dataList and adapter by showData, so those
 * actions rely on a detail having loaded first.
 */
package com.calretro.bjrenda.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.EmailReplyAdapter;
import com.calretro.bjrenda.bean.EmailReplyCanshu;
import com.calretro.bjrenda.bean.NewEmailBean;
import com.calretro.bjrenda.bean.NewEmailDetailResult;
import com.calretro.bjrenda.bean.NewEmailReplayBean;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.eventbus.NewEmailMsg;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.EmailEvaluationTask;
import com.calretro.bjrenda.task.EmailReplyTask;
import com.calretro.bjrenda.task.FinishEmailTask;
import com.calretro.bjrenda.task.GetEmailDetailTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jaydenxiao.com.expandabletextview.ExpandableTextView;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邮件详情：显示邮件内容和回复记录，可回复、转发、完成和评价
 */
public class NewEmailDetailActivity extends AppCompatActivity  implements View.OnClickListener{
    /**
     * One client passed to every task this screen starts: detail, reply, finish and rating.
     */
    private OkHttpClient mClient;
    private TextView tvFinish,tvRelay,tvTagTiJiao,tvTagJieShou,tvTagHuiFu,tvTagWanCheng;
    private ImageView ivBack;
    private TextView tvTitle,tvSender,tvReceiver,tvSendTime,tvCheckPJ,tvPJResult;
    private EditText etReply;
    private TextView tvSend;
    private LinearLayout llReplyModule;
    private ListView mListView;
    /**
     * Mail handle from the launching Intent. It is used to load the detail, to finish the mail and
     * to rate it, while mail_id comes from the loaded data.
     */
    private int handlerid;
    private EmailReplyAdapter adapter;
    private ExpandableTextView moreTextView;
    private RelativeLayout rlLiuCheng;
    private DialogUtil dialogUtil;

    private NewEmailDetailResult result;
    private ArrayList<NewEmailReplayBean> dataList;
    /**
     * Receives the detail task's result. A null obj counts as failure; otherwise it is stored in
     * result before showData reads it. The progress dialog opened by doNetWork is closed in both
     * cases.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            result = (NewEmailDetailResult) msg.obj;
            if(result!=null){
                showData();
            }else{
                Toast.makeText(getApplicationContext(), "获取数据失败，请重试",Toast.LENGTH_LONG).show();
            }
        }
    };
    private int mail_id;
    private String user_name;
    private int user_id,userType;
    /**
     * Indexed by evaluation (0 to 2) and by score. An evaluation of -1 means no rating yet and is
     * handled before indexing.
     */
    private String[] pjResult = new String[]{"不满意","基本满意","满意"};

    /**
     * what 0 carries a NormalDealResult and what 1 means the request itself failed; the progress
     * dialog from replyEmail is closed first either way.
     */
    private Handler saveHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    NormalDealResult nr = (NormalDealResult) msg.obj;
                    if (nr.success) {
                        // On success the reply is appended locally instead of reloading: id 0, the
                        // current user's id and name, the current time, and the text still in
                        // etReply, which is why etReply is cleared only afterwards.
                        NewEmailReplayBean bean = new NewEmailReplayBean();
                        bean.id = 0;
                        bean.mail_id = mail_id;
                        bean.sender_id = user_id;
                        bean.sender_name = user_name;
                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                        bean.add_time = time;
                        bean.content = etReply.getText().toString();
                        dataList.add(bean);
                        adapter.notifyDataSetChanged();
                        etReply.setText("");
                        // For a userType 2 user, a successful reply also reveals the finish
                        // button.
                        if (tvFinish.getVisibility() == View.GONE && userType == 2) {
                            tvFinish.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), nr.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "操作失败，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * -1 means a full render. An incoming NewEmailMsg stores its handlerid here so that the reload
     * it triggers leaves the header views untouched, and showData sets it back to -1 when it ends.
     */
    int eventAction = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_email_detail);
        // The launching Intent must carry extras with an int handlerid, and Bundle.getInt gives 0
        // when the key is absent.
        handlerid = getIntent().getExtras().getInt("handlerid");
        mClient= MyOkHttp.getIntence();
        SharedPreferences sp = getSharedPreferences("bjrd", MODE_PRIVATE);
        // The default type is 1. Type 1 takes user_id from "id" and any other type from "dept_id".
        // This id is compared with sender ids in showData and passed to the adapter.
        userType = sp.getInt("type",1);
        if(userType==1){
            user_id  = sp.getInt("id",0);
        }else{
            user_id  = sp.getInt("dept_id",0);
        }
        user_name = sp.getString("name","");
        // Registration happens before initView because initView posts a NewEmailMsg. With MAIN
        // mode and a post from the main thread, this activity receives its own event at once,
        // which calls doNetWork, and onResume then loads again.
        EventBus.getDefault().register(this);
        dialogUtil = new DialogUtil(this);
        initView();

    }
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.new_email_detail_back);
        tvRelay = (TextView) findViewById(R.id.new_email_detail_relay);
        tvFinish = (TextView) findViewById(R.id.new_email_detail_finish);
        tvTitle = (TextView) findViewById(R.id.new_email_detail_title);
        tvReceiver = (TextView) findViewById(R.id.new_email_detail_receive_username);
        tvSendTime = (TextView) findViewById(R.id.new_email_detail_send_time);
        tvSender = (TextView) findViewById(R.id.new_email_detail_send_username);
        mListView = (ListView) findViewById(R.id.new_email_detail_list);
        moreTextView= (ExpandableTextView) findViewById(R.id.new_email_detail_content);

        llReplyModule = (LinearLayout) findViewById(R.id.new_email_detail_reply_ll);
        etReply = (EditText) findViewById(R.id.new_email_detail_et);
        tvSend = (TextView) findViewById(R.id.new_email_detail_send);
        tvCheckPJ = (TextView) findViewById(R.id.new_email_detail_check_pj);
        tvPJResult = (TextView) findViewById(R.id.new_email_detail_pj_result);

        tvTagTiJiao = (TextView) findViewById(R.id.new_email_detail__tag_tijiao);
        tvTagJieShou =(TextView) findViewById(R.id.new_email_detail__tag_jishou);
        tvTagHuiFu =(TextView) findViewById(R.id.new_email_detail__tag_huifu);
        tvTagWanCheng =(TextView) findViewById(R.id.new_email_detail__tag_wancheng);
        rlLiuCheng = (RelativeLayout) findViewById(R.id.new_email_detail__rl_liucheng);

        ivBack.setOnClickListener(this);
        tvRelay.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvCheckPJ.setOnClickListener(this);

        // Posts a NewEmailMsg(0) to every subscriber, this activity included.
        EventBus.getDefault().post(new NewEmailMsg(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen comes back to the front, for example after returning from
        // the forwarding screen, so changes made there show up.
        doNetWork();
    }

    private void doNetWork() {
        // The empty string and handlerid identify the request, and the answer is delivered to
        // mHandler.
        new GetEmailDetailTask(Contants.New_Email_Reply, mClient, mHandler,"",handlerid).execute();
        dialogUtil.showDialog();
    }
    /**
     * Reads the first List entry and fills the header only when eventAction is -1. It then colours
     * the progress tags for type 1, rebuilds the reply list, and sets the finish and rating views.
     * Any exception is printed and skips the remaining steps, and finally always resets
     * eventAction.
     */
    private void showData() {
        try {
            NewEmailBean item = result.data_list.List.get(0);//第1条详情
            if (eventAction == -1) {
                tvTitle.setText(item.title);
                tvSender.setText(item.sender_name);
                tvReceiver.setText(item.receiver_name);
                moreTextView.setText(item.content);
            }

            if (userType == 1) {
                rlLiuCheng.setVisibility(View.VISIBLE);
                // The tags are recoloured only once read_time is set; otherwise they keep their
                // layout colours.
                if (item.read_time!=null) {
                    if (item.state <= 0) {//待回复
                        boolean have = false;
                        // Example with user_id 5: replies from senders 5 and 8 make have true, so
                        // "received" and "replied" turn green and "finished" red. Replies only
                        // from 5, or none, leave "replied" red and "finished" grey.
                        for (int i = 0; i < result.data_list.Reply.size(); i++) {//其它回复
                            NewEmailReplayBean bean1 = result.data_list.Reply.get(i);
                            if(bean1.sender_id!=user_id){
                                have = true;
                                break;
                            }
                        }
                        if (have) {
                            tvTagJieShou.setTextColor(getResources().getColor(R.color.color_green_t));
                            tvTagHuiFu.setTextColor(getResources().getColor(R.color.color_green_t));
                            tvTagWanCheng.setTextColor(getResources().getColor(R.color.color_red));
                        } else {
                            tvTagJieShou.setTextColor(getResources().getColor(R.color.color_green_t));
                            tvTagHuiFu.setTextColor(getResources().getColor(R.color.color_red));
                            tvTagWanCheng.setTextColor(getResources().getColor(R.color.color_txt_hui));
                        }
                    } else {//已完成
                        tvTagJieShou.setTextColor(getResources().getColor(R.color.color_green_t));
                        tvTagHuiFu.setTextColor(getResources().getColor(R.color.color_green_t));
                        tvTagWanCheng.setTextColor(getResources().getColor(R.color.color_green_t));
                    }

                }
            }
            // Keeps the text before the first "T", or the whole string when it has no "T".
            tvSendTime.setText(item.send_time.split("T")[0]);

            // A fresh copy of Reply is made on each load, so replies appended by saveHandler are
            // replaced by the server's list on the next load.
            dataList = new ArrayList<>();
            dataList.addAll(result.data_list.Reply);
            // The adapter gets user_id and is recreated on every load.
            adapter = new EmailReplyAdapter(getApplicationContext(),user_id);
            adapter.setData(dataList);
            mListView.setAdapter(adapter);
            mail_id = item.id;

            if (userType == 2) {
                tvRelay.setVisibility(View.GONE);
                // For type 2 with state 0, the finish button appears only if some reply's
                // sender_id equals the mail's receiver_id.
                if (item.state == 0) {//待回复
                    if(result.data_list.Reply!=null){
                        for (int i = 0; i < result.data_list.Reply.size(); i++) {
                            NewEmailReplayBean bean = result.data_list.Reply.get(i);
                            if (item.receiver_id == bean.sender_id) {
                                tvFinish.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }

                }
            }

            // State 1 hides the reply box. The sender of an unrated mail gets the rating button,
            // and everyone else sees the rating text or "not rated".
            if (item.state == 1) {//已完成

                llReplyModule.setVisibility(View.GONE);

                if (item.sender_id == user_id) {//发起人
                    if (item.evaluation == -1) {//未评价
                        tvCheckPJ.setVisibility(View.VISIBLE);
                        tvCheckPJ.setText("评价");
                    } else {
                        tvPJResult.setVisibility(View.VISIBLE);
                        tvPJResult.setText("评价结果:"+pjResult[item.evaluation]);
                    }
                } else {

                    if (item.evaluation == -1) {//未评价
                        tvPJResult.setVisibility(View.VISIBLE);
                        tvPJResult.setText("评价结果:暂未评价");
                    }else{
                        tvPJResult.setVisibility(View.VISIBLE);
                        tvPJResult.setText("评价结果:"+pjResult[item.evaluation]);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            eventAction = -1;
        }
    }

    /**
     * Fills EmailReplyCanshu, then checks in order that a detail is loaded, that the content is
     * non-empty and that the network is up. Only then does it send with saveHandler and show
     * progress.
     */
    private void replyEmail() {
        EmailReplyCanshu cs = new EmailReplyCanshu();
        cs.Mail_Id = mail_id+"";
        cs.Title = tvTitle.getText().toString();
        cs.Attachments = "";
        // The replier sent is the mail's receiver_id, not user_id, so it needs a loaded detail.
        if (result == null) {
            Toast.makeText(getApplicationContext(), "获取数据失败，请重试",Toast.LENGTH_LONG).show();
            return;
        }
        cs.ReplierId = result.data_list.List.get(0).receiver_id+"";
        String content = etReply.getText().toString();
        try {
            // 把不换行空格替换为普通空格
            byte[] b = {(byte)(0xC2), (byte)(0xA0)};
            String a = new String(b, "UTF-8");
            content = content.replaceAll(a," ");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        cs.Content = content;
        // The replacement runs before this check, and only the exact empty string is rejected, so
        // text made of spaces is still sent.
        if(cs.Content.equals("")){
            Toast.makeText(getApplicationContext(), "发送内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        new EmailReplyTask(Contants.REPLY_EMAIL, mClient, saveHandler,cs).execute();
        dialogUtil.showDialog();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewEmailMsg msg) {
        // Stores the event's handlerid so that the reload started next keeps the header as it is.
        eventAction = msg.handlerid;
        doNetWork();
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle b;
        switch (v.getId()){
            case R.id.new_email_detail_send:
                replyEmail();
                break;
            case R.id.new_email_detail_check_pj:
                // Rating pairs mail_id from the loaded data with handlerid from the Intent.
                dialogEvaluate(mail_id,handlerid);
                break;
            case R.id.new_email_detail_relay:
                // Forwarding passes the id, dealType "zhuanfa", and the title and content
                // currently shown. No result is awaited, and onResume reloads on return.
                intent = new Intent(getApplicationContext(), DealEmailActivity.class);
                b = new Bundle();
                b.putInt("id", mail_id);
                b.putString("dealType", "zhuanfa");
                b.putString("title", tvTitle.getText().toString());
                b.putString("content", moreTextView.getText().toString());
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.new_email_detail_finish:
                myDialog(2);
                break;
            case R.id.new_email_detail_back:
                finish();
                break;
        }
    }
    /**
     * Sets a title for action types 0, 1 and 2, but only type 2 sends a request. OK closes the
     * dialog even when the network is down.
     */
    protected synchronized void myDialog(final int actionType) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(R.layout.layout_dialog_update);

        TextView tvTitle = (TextView) window.findViewById(R.id.update_title);
        if (actionType == 0) {
            tvTitle.setText("确定删除吗？");
        } else if (actionType == 1) {
            tvTitle.setText("确定发送吗？");
        } else if (actionType == 2) {
            tvTitle.setText("确定已完成？");
        }
        final TextView ok = (TextView) window.findViewById(R.id.update_ok);
        TextView cancel = (TextView) window.findViewById(R.id.update_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionType == 2) {//完成
                    if (!NetUtil.isNetConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                    } else {
                        dialogUtil.showDialog();
                        // FinishEmailTask is given handlerid, not mail_id, and its answer goes to
                        // dealHandler.
                        new FinishEmailTask(Contants.SET_EMAIL_FINISH, mClient, dealHandler,handlerid).execute();
                    }
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * On success it updates the views directly instead of reloading: it hides the finish button
     * and reply box and shows "not rated", the same views showData sets for a finished mail.
     */
    private Handler dealHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    NormalDealResult nr = (NormalDealResult) msg.obj;
                    if (nr.success) {
                        Toast.makeText(getApplicationContext(), "操作成功",Toast.LENGTH_LONG).show();
                        tvFinish.setVisibility(View.GONE);
                        llReplyModule.setVisibility(View.GONE);
                        tvPJResult.setVisibility(View.VISIBLE);
                        tvPJResult.setText("评价结果:暂未评价");
                    } else {
                        Toast.makeText(getApplicationContext(), nr.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "操作失败，请稍后重试",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    //邮件评价
    int score = 2;
    private void dialogEvaluate(final int mail_id, final int handler_id) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(R.layout.layout_dialog_evaluate);
        final TextView cancel = (TextView) window.findViewById(R.id.dialog_evaluate_cancel);
        final TextView ok = (TextView) window.findViewById(R.id.dialog_evaluate_ok);
        TextView title = (TextView) window.findViewById(R.id.dialog_evaluate_huifu_tag);
        title.setText("邮件满意度评价");
        RadioGroup rg = (RadioGroup) window.findViewById(R.id.dialog_evaluate_rg);
        rg.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps the first button to 2, the second to 1 and the third to 0, so each
                        // score indexes pjResult directly.
                        switch (checkedId) {
                            case R.id.dialog_evaluate_rb_1:
                                score = 2;
                                break;
                            case R.id.dialog_evaluate_rb_2:
                                score = 1;
                                break;
                            case R.id.dialog_evaluate_rb_3:
                                score = 0;
                                break;
                        }
                    }
                });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    dialogUtil.showDialog();
                    // mail_id and handler_id are the method parameters captured by this listener,
                    // and score is read at the moment OK is clicked.
                    new EmailEvaluationTask(Contants.EMAIL_Evaluation, mClient, eHandler, mail_id, handler_id, score).execute();
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * The label shown is pjResult[score], using the score field's value when the answer arrives.
     */
    private Handler eHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialogUtil.hideDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NormalDealResult result = (NormalDealResult) msg.obj;
                    if (result.success) {
                        Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_LONG).show();
                        tvCheckPJ.setVisibility(View.GONE);
                        tvPJResult.setVisibility(View.VISIBLE);
                        tvPJResult.setText("评价结果:"+pjResult[score]);
                    } else {
                        Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "操作失败，请重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
