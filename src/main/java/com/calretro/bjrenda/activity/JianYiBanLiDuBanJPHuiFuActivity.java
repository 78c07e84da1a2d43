/*
 * Loads one record by the "db_id" string from the launching intent and lets the user post a reply
 * to it. onCreate starts GetJianYiBanLiJPTask, and its result arrives on mHandler, which fills the
 * views through showData and stores the ids used later. The confirm button runs doHuifu, which
 * sends the typed text, those ids and the isSecret flag through JianYiDuBanCommentTask to
 * dealHandler. A progress dialog is shown as each task starts and hidden when its handler gets any
 * message.
 */
package com.calretro.bjrenda.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.JianYiBanLiJPBean;
import com.calretro.bjrenda.bean.JianYiBanLiJPResult;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetJianYiBanLiJPTask;
import com.calretro.bjrenda.task.JianYiDuBanCommentTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

public class JianYiBanLiDuBanJPHuiFuActivity extends AppCompatActivity {
    private ImageView ivBack;
    private TextView tvUserName;
    private TextView tvTitle;
    private EditText etContent;
    private RadioGroup rg;
    private TextView tvOK;
    private String id;
    private OkHttpClient mClient;
    /**
     * Sent as-is with the reply: 0 when the public radio button is chosen (also the default), 1
     * when the private one is.
     */
    private int isSecret = 0;
    private DialogUtil dialogUtil;
    private String member_id;
    /**
     * j_id and parent_id keep their default 0, and member_id stays null, until showData runs;
     * doHuifu sends whatever values they hold at that moment.
     */
    private int j_id;
    private int parent_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_yi_ban_li_du_ban_jp_hui_fu);
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("db_id");
        mClient = MyOkHttp.getIntence();
        dialogUtil = new DialogUtil(JianYiBanLiDuBanJPHuiFuActivity.this);
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // The task starts before initView, but mHandler was created on the main thread. Its
            // result can only be handled once onCreate returns, by which point the views have been
            // looked up.
            new GetJianYiBanLiJPTask(Contants.GET_JIANYI_JP_INFO, mClient, mHandler, id).execute();
            dialogUtil.showDialog();
        }
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.duban_huifu_jp_back);
        tvUserName = (TextView) findViewById(R.id.duban_huifu_jp_user);
        tvTitle = (TextView) findViewById(R.id.duban_huifu_jp_title);
        etContent = (EditText) findViewById(R.id.duban_huifu_jp_content);
        rg = (RadioGroup) findViewById(R.id.duban_huifu_jp_rg);
        tvOK = (TextView) findViewById(R.id.duban_huifu_jp_ok);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JianYiBanLiDuBanJPHuiFuActivity.this.finish();
                ActivityUtil.finishAnim(JianYiBanLiDuBanJPHuiFuActivity.this);
            }
        });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doHuifu();
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves isSecret unchanged.
                if (checkedId == R.id.duban_huifu_jp_rb_public) {
                    isSecret = 0;
                } else if (checkedId == R.id.duban_huifu_jp_rb_private) {
                    isSecret = 1;
                }
            }
        });
    }

    // what: 0 = request finished, 1 = request failed
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is hidden before the switch, so it closes for every what value, including
            // values the switch ignores.
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    JianYiBanLiJPResult result = (JianYiBanLiJPResult) msg.obj;
                    // A completed request can still carry success false, and then the server's msg
                    // is shown in place of the data.
                    if (result.success) {
                        showData(result.obj);
                    } else {
                        Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void showData(JianYiBanLiJPBean obj) {
        tvUserName.setText(obj.member_name);
        tvTitle.setText(obj.content);
        // Concatenating with an empty string turns the numeric id into text, so 42 becomes "42"
        // for the comment task.
        member_id = obj.member_id + "";
        j_id = obj.advise_id;
        parent_id = obj.id;
    }

    private void doHuifu() {
        String content = etContent.getText().toString();
        // Only an exactly empty string is rejected; text made only of spaces passes through.
        if ("".equals(content)) {
            Toast.makeText(getApplicationContext(),"回复内容不能为空",Toast.LENGTH_LONG).show();
            return;
        }
        // The reply is prefixed with the name currently shown, so user "Li" typing "ok" sends
        // "@Li:ok".
        content = "@" + tvUserName.getText().toString() + ":" + content;
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // The arguments are passed in this order: record id from advise_id, text, member id,
            // parent id from the loaded record's id, then the privacy flag.
            new JianYiDuBanCommentTask(Contants.SET_JIANYI_COMMENT, mClient, dealHandler,
                    j_id, content, member_id,
                    parent_id, isSecret).execute();
            dialogUtil.showDialog();
        }
    }

    /**
     * Uses the same what convention as mHandler: 0 means a result in obj, 1 means the request
     * itself failed.
     */
    private Handler dealHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    NormalDealResult result = (NormalDealResult) msg.obj;
                    if (result.success) {
                        Toast.makeText(getApplicationContext(), "回复成功", Toast
                                .LENGTH_LONG).show();
                        // The screen closes only on a successful reply, and finishAnim runs right
                        // after finish to play the exit transition.
                        finish();
                        ActivityUtil.finishAnim(JianYiBanLiDuBanJPHuiFuActivity
                                .this);
                    } else {
                        Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                // On failure the activity stays open with the typed text kept, so the user can
                // press confirm again.
                case 1:
                    Toast.makeText(getApplicationContext(), "回复失败，请重试", Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };
}
