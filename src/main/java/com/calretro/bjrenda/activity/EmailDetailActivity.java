/*
 * Shows a single mail from the inbox, sent or drafts list and offers the actions that fit that
 * list: reply, forward, rate or finish, edit, send and delete. The "tag" extra picks the mode.
 * Inbox mails are fetched by id and arrive later through mHandler; sent and draft mails come
 * ready-made as a serialized bean. Every action that changes a mail first asks for confirmation in
 * myDialog, then runs a background task. That task reports back through dealHandler, which hides
 * the progress dialog and closes the screen on success.
 */
package com.calretro.bjrenda.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.CreateAndEditEmailBean;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.bean.ReceiveEmailBean;
import com.calretro.bjrenda.bean.ReceiveEmailDetailResult;
import com.calretro.bjrenda.bean.TempEmailBean;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.CreateAndEditEmailTask;
import com.calretro.bjrenda.task.DeleteEmailTask;
import com.calretro.bjrenda.task.FinishEmailTask;
import com.calretro.bjrenda.task.GetReceiveEmailDetailTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.ImageFileUtil;
import com.calretro.bjrenda.util.MyBitmapCache;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

public class EmailDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvUserTag;
    private TextView tvUserName;
    private TextView tvContent;
    private ImageView ivImg1;
    private ImageView ivImg2;
    private ImageView ivImg3;
    private TextView tvZhuanfa;
    private TextView tvHuifu;
    private TextView tvEdit;
    private TextView tvSend;
    private TextView tvPingjia;

    /**
     * List code sent with a delete: 3 for inbox, 2 for sent, 1 for drafts, set in initView from
     * userTag.
     */
    private int mailType = 0;
    private String userTag;//邮件列表的类型（收件箱，草稿箱，已发送）
    private TempEmailBean tempEmailBean;
    private ReceiveEmailBean receiveBean;
    /**
     * Id of the shown mail, used by delete. It comes from tempEmailBean in initView, or from
     * receiveBean once the inbox fetch returns; it stays 0 until then.
     */
    private int mailID = 0;
    private RequestQueue myQueue;
    private ImageLoader loader;
    /**
     * Both builders are filled by showData from the bean's receivers, with a trailing "|" that
     * later readers cut off; sendEmail reuses selectId as the receiver list.
     */
    private StringBuilder selectName = new StringBuilder("");//收件人姓名
    private StringBuilder selectId = new StringBuilder("");//收件人id 数组
    /**
     * Set by loadAttachImg to the attachment count; sendEmail uses it to decide how many image
     * views to encode.
     */
    private int attachSize = 0;//附件数量

    private OkHttpClient mClient;
    private DialogUtil dialogUtil;
    /**
     * Read from preferences in onCreate with 1 as default; 1 shows forward and the rate flow, any
     * other value turns the rate button into a finish button.
     */
    private int userType = 1;
    /**
     * Loads the user type, takes the mail or starts its fetch, prepares image loading and the
     * progress dialog, then builds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_email_detail);
        SharedPreferences sp = getSharedPreferences("bjrd", Context.MODE_PRIVATE);
        // getInt throws if the stored "type" value is not an int; the catch keeps the default of 1
        // in that case.
        try{
            userType = sp.getInt("type",1);
        }catch (Exception e){
            e.printStackTrace();
        }

        Bundle mBundle = getIntent().getExtras();
        mClient = MyOkHttp.getIntence();
        userTag = mBundle.getString("tag");
        // Inbox mails carry only an id, so the details are requested here; with no network a toast
        // is shown and the screen stays empty.
        if (userTag.equals("receive")){
            String id = mBundle.getString("id");
            //获取收件箱信息
            if (!NetUtil.isNetConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
            } else {
                new GetReceiveEmailDetailTask(Contants.GET_RECEIVE_EMAIL_DETAIL,mClient,mHandler,id).execute();
            }
        }else {
            // Sent and draft mails arrive as the whole bean, so no request is needed and initView
            // can show them at once.
            tempEmailBean = (TempEmailBean) mBundle.getSerializable("bean");
        }

        myQueue = Volley.newRequestQueue(getApplication());
        loader = new ImageLoader(myQueue, new MyBitmapCache());
        dialogUtil = new DialogUtil(this);
        initView();
    }
    /**
     * Binds the views, shows the buttons for the current list and sets the list code. For sent and
     * draft mails it fills the screen straight away; inbox mails are filled later by mHandler.
     */
    private void initView(){
        ivBack = (ImageView) findViewById(R.id.email_detail_back);
        tvUserTag = (TextView) findViewById(R.id.email_detail_user_tag);
        tvUserName = (TextView) findViewById(R.id.email_detail_username);
        tvTitle = (TextView) findViewById(R.id.email_detail_title);
        tvContent = (TextView) findViewById(R.id.email_detail_content);
        ivImg1 = (ImageView) findViewById(R.id.email_detail_img_1);
        ivImg2 = (ImageView) findViewById(R.id.email_detail_img_2);
        ivImg3 = (ImageView) findViewById(R.id.email_detail_img_3);
        tvZhuanfa = (TextView) findViewById(R.id.email_detail_zhuanfa);
        tvHuifu = (TextView) findViewById(R.id.email_detail_huifu);
        tvEdit = (TextView) findViewById(R.id.email_detail_edit);
        tvSend = (TextView) findViewById(R.id.email_detail_send);
        tvPingjia = (TextView) findViewById(R.id.email_detail_pingjia);


        if (userTag.equals("receive")){//收件箱
            tvHuifu.setVisibility(View.VISIBLE);
            mailType = 3;//收件箱的id是3
        }else if (userTag.equals("send")){//已发送
            // Plain users get forward plus a rate button; other users see the same button labelled
            // as finish, and onClick branches on userType the same way.
            if (userType == 1){
                tvZhuanfa.setVisibility(View.VISIBLE);
            }else {
                tvPingjia.setText("完成");
            }
            tvPingjia.setVisibility(View.VISIBLE);
            showData(0);
            mailType = 2; //已发送的id是2
            mailID = tempEmailBean.ID;
        }else {//草稿箱
            showData(0);
            tvEdit.setVisibility(View.VISIBLE);
            tvSend.setVisibility(View.VISIBLE);
            mailType = 1;//草稿箱的id是1
            mailID = tempEmailBean.ID;
        }


        ivBack.setOnClickListener(this);
        tvZhuanfa.setOnClickListener(this);
        tvHuifu.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvPingjia.setOnClickListener(this);
        findViewById(R.id.email_detail_delete).setOnClickListener(this);
    }
    /**
     * Fills title, sender or receivers, content and images; t == 1 reads receiveBean, any other
     * value reads tempEmailBean.
     */
    private void showData(int t) {
        if (t == 1) {//收件箱邮件
            tvTitle.setText(receiveBean.Title);
            tvUserTag.setText("发  件  人：");
            tvUserName.setText(receiveBean.Sender_Name);
            tvContent.setText(receiveBean.Content);
            loadAttachImg(receiveBean.Attachments);
        } else {//草稿箱和已发送
            tvTitle.setText(tempEmailBean.Title);
            tvUserTag.setText("收  件  人：");
            // Joins receivers with "|": names A and B give "A|B|", shown as "A|B"; their ids 5 and
            // 7 give "5|7|", which sendEmail sends as "5|7".
            for (int i = 0; i < tempEmailBean.recivers.size(); i++) {
                selectName.append(tempEmailBean.recivers.get(i).Name).append("|");
                selectId.append(tempEmailBean.recivers.get(i).ID).append("|");
            }
            // A single receiver "A|" has length 2 and shows as "A"; with no receivers the builder
            // is empty and the name view is left unset.
            if (selectName.length() > 1) {
                tvUserName.setText(selectName.substring(0, selectName.length() - 1));
            }
            tvContent.setText(tempEmailBean.Content);
            loadAttachImg(tempEmailBean.Attachments);
        }
    }


    /**
     * Routes each button. Forward, reply and edit open DealEmailActivity with the bean and a
     * "dealType"; send, delete and finish go through the confirmation dialog first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.email_detail_back:
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            case R.id.email_detail_zhuanfa:
                Intent i1 = new Intent(getApplicationContext(), DealEmailActivity.class);
                Bundle b1 = new Bundle();
                // Forward passes the bean along with its id, title and content as separate extras.
                b1.putSerializable("bean", tempEmailBean);
                b1.putString("dealType", "zhuanfa");
                b1.putInt("id", tempEmailBean.ID);
                b1.putString("title", tempEmailBean.Title);
                b1.putString("content", tempEmailBean.Content);
                i1.putExtras(b1);
                startActivity(i1);
                break;
            case R.id.email_detail_huifu:
                Intent i2 = new Intent(getApplicationContext(), DealEmailActivity.class);
                Bundle b2 = new Bundle();
                b2.putSerializable("bean", receiveBean);
                b2.putString("dealType", "huifu");
                i2.putExtras(b2);
                startActivity(i2);
                break;
            case R.id.email_detail_edit:
                Intent i3 = new Intent(getApplicationContext(), DealEmailActivity.class);
                Bundle b3 = new Bundle();
                b3.putSerializable("bean", tempEmailBean);
                b3.putString("dealType","edit");
                i3.putExtras(b3);
                startActivity(i3);
                // Closes this screen after opening the editor.
                finish();
                break;
            case R.id.email_detail_send:
                myDialog(1);
                break;
            case R.id.email_detail_pingjia:
                // Plain users rate: SendState 0 means not finished yet, 1 opens PingJiaActivity
                // with Mail_Id as a string, any other value means already rated. Other users may
                // only mark a mail finished while its SendState is 0.
                if (userType == 1){

                    if (tempEmailBean.SendState == 0){
                        Toast.makeText(getApplicationContext(),"该邮件未完成，暂不能评价",Toast.LENGTH_LONG).show();
                    }else if (tempEmailBean.SendState == 1){
                        Intent i = new Intent(getApplicationContext(),PingJiaActivity.class);
                        Bundle b = new Bundle();
                        b.putString("email_id",""+tempEmailBean.Mail_Id);
                        i.putExtras(b);
                        startActivity(i);
                    }else {
                        Toast.makeText(getApplicationContext(),"该邮件已评价",Toast.LENGTH_LONG).show();
                    }
                }else {
                    if (tempEmailBean.SendState == 0){
                        myDialog(2);
                    }else {
                        Toast.makeText(getApplicationContext(),"该邮件已完成",Toast.LENGTH_LONG).show();
                    }

                }

                break;
            case R.id.email_detail_delete:
                myDialog(0);
                break;
        }
    }

    /**
     * Builds a full-width confirmation dialog whose title depends on actionType: 0 delete, 1 send,
     * 2 finish. Only the yes button starts work; no just closes the dialog.
     */
    protected synchronized void myDialog(final int actionType) {// 0 delete 1 send 2 finish
        final android.app.AlertDialog alertDialog;
        alertDialog = new android.app.AlertDialog.Builder(this).create();
        // The dialog is shown before its window is resized and given the custom layout that holds
        // the title and both buttons.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setContentView(R.layout.layout_dialog_update);
        TextView title = (TextView) window.findViewById(R.id.update_title);
        if (actionType == 0){
            title.setText("确定删除吗？");
        }else if (actionType == 1){
            title.setText("确定发送吗？");
        }else if (actionType == 2){
            title.setText("确定已完成？");
        }


        TextView tvYes = (TextView) window.findViewById(R.id.update_ok);
        TextView tvNo = (TextView) window.findViewById(R.id.update_cancel);


        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before branching. dealHandler hides it when a reply
                // comes, and each branch that sends nothing hides it at once.
                dialogUtil.showDialog();
                if (actionType == 0) {//删除
                    if (!NetUtil.isNetConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                        dialogUtil.hideDialog();
                    } else {
                        new DeleteEmailTask(Contants.DELETE_EMAIL, mClient, dealHandler, mailID, mailType).execute();
                    }
                }else if (actionType == 1){//发邮件
                    sendEmail();
                }else if (actionType == 2){//设置完成
                    if (!NetUtil.isNetConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                        dialogUtil.hideDialog();
                    } else {
                        new FinishEmailTask(Contants.SET_EMAIL_FINISH,mClient,dealHandler,tempEmailBean.Mail_Id).execute();
                    }
                }
                // The confirmation closes right after the work starts; the progress dialog stays
                // up until dealHandler hears back.
                alertDialog.dismiss();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Receives the inbox detail fetch; what 0 carries the result. A null result body leaves the
     * screen blank and mailID at 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ReceiveEmailDetailResult result = (ReceiveEmailDetailResult) msg.obj;
                    if (result.obj != null) {
                        receiveBean = result.obj;
                        mailID = receiveBean.ID;
                        showData(1);
                    }
                    break;
            }
        }
    };
    /**
     * Receives results of delete, finish and send. It hides the progress dialog before anything
     * else, so every reply clears the spinner.
     */
    private Handler dealHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    // what 0 is a server reply: on success a toast is shown and the screen closes,
                    // otherwise the server's msg is shown. what 1 is a failed request.
                    NormalDealResult normalDealResult = (NormalDealResult) msg.obj;
                    if (normalDealResult.success) {
                        Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),normalDealResult.msg,Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "操作失败，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Reused for each send; it is reset there so a second attempt does not carry the first
     * attempt's images.
     */
    private StringBuilder tupianBuilder = new StringBuilder("");
    /**
     * Re-sends a draft: it copies id, title and receiver ids from the draft, takes the text from
     * the content view, and rebuilds the attachments from the images on screen. It then posts the
     * result through CreateAndEditEmailTask.
     */
    private void sendEmail() {
        CreateAndEditEmailBean bean = new CreateAndEditEmailBean();
        bean.ID = tempEmailBean.ID;
        bean.State = "0";
        bean.Title = tempEmailBean.Title;
        // Cuts the trailing "|"; with no receivers ReceiverIds stays unset.
        if (selectId.length() > 1) {
            bean.ReceiverIds = selectId.substring(0, selectId.length() - 1);
        }
        bean.ReceiverType = "2";
        bean.Content = tvContent.getText().toString();
        // Drawing caches are turned on so getDrawingCache can return each view's bitmap for Base64
        // encoding.
        ivImg1.setDrawingCacheEnabled(true);
        ivImg2.setDrawingCacheEnabled(true);
        ivImg3.setDrawingCacheEnabled(true);
        tupianBuilder.setLength(0);
        // Encodes the first attachSize image views and joins them with "|"; with no attachments
        // the string stays empty.
        if (attachSize == 1) {
            tupianBuilder.append(ImageFileUtil.bitmapToBase64(ivImg1.getDrawingCache()));
        } else if (attachSize == 2) {
            tupianBuilder.append(ImageFileUtil.bitmapToBase64(ivImg1.getDrawingCache())).append("|");
            tupianBuilder.append(ImageFileUtil.bitmapToBase64(ivImg2.getDrawingCache()));
        } else if (attachSize == 3) {
            tupianBuilder.append(ImageFileUtil.bitmapToBase64(ivImg1.getDrawingCache())).append("|");
            tupianBuilder.append(ImageFileUtil.bitmapToBase64(ivImg2.getDrawingCache())).append("|");
            tupianBuilder.append(ImageFileUtil.bitmapToBase64(ivImg3.getDrawingCache()));
        }
        bean.Attachments = tupianBuilder.toString();

        // With no network the progress dialog raised by the yes button is hidden here, since no
        // reply will come to hide it.
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
            dialogUtil.hideDialog();
        } else {
            new CreateAndEditEmailTask(Contants.SAVE_EMAIL,dealHandler,mClient,bean).execute();
            dialogUtil.showDialog();
        }

    }
    /**
     * Shows up to three attachments, each loaded from Contants.LOCAL_IP plus its path, with the
     * same placeholder used while loading and on error. A null array leaves attachSize unchanged
     * and all image views hidden.
     */
    private void loadAttachImg(String[] attachments) {
        if (attachments == null) {
            return;
        }
        // Only counts of one to three match a branch, and each branch reveals exactly that many
        // image views.
        attachSize = attachments.length;
        if (attachSize == 1) {
            ivImg1.setVisibility(View.VISIBLE);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivImg1, R.drawable.daibiao_head, R.drawable.daibiao_head);
            loader.get(Contants.LOCAL_IP + attachments[0], listener);
        } else if (attachSize == 2) {
            ivImg1.setVisibility(View.VISIBLE);
            ivImg2.setVisibility(View.VISIBLE);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivImg1, R.drawable.daibiao_head, R.drawable.daibiao_head);
            loader.get(Contants.LOCAL_IP + attachments[0], listener);

            listener = ImageLoader.getImageListener(ivImg2, R.drawable.daibiao_head, R.drawable.daibiao_head);
            loader.get(Contants.LOCAL_IP + attachments[1], listener);
        } else if (attachSize == 3) {
            ivImg1.setVisibility(View.VISIBLE);
            ivImg2.setVisibility(View.VISIBLE);
            ivImg3.setVisibility(View.VISIBLE);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivImg1, R.drawable.daibiao_head, R.drawable.daibiao_head);
            loader.get(Contants.LOCAL_IP + attachments[0], listener);

            listener = ImageLoader.getImageListener(ivImg2, R.drawable.daibiao_head, R.drawable.daibiao_head);
            loader.get(Contants.LOCAL_IP + attachments[1], listener);

            listener = ImageLoader.getImageListener(ivImg3, R.drawable.daibiao_head, R.drawable.daibiao_head);
            loader.get(Contants.LOCAL_IP + attachments[2], listener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the image queue's dispatcher threads that onCreate started.
        myQueue.stop();
    }
}
