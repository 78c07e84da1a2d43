/*
 * Lets the user type a question and, if it is non-empty and the network is up, sends it with
 * member_id through DaiBiaoLianLuoTiWenTask while a progress dialog shows. The task reports back
 * through mHandler, which hides the dialog and reads the String response. A response containing
 * "true" opens DaiBiaoLianLuoWenTiListActivity and closes this screen; any other response shows a
 * failure toast. The launching intent must carry name, member_id and formType, which onCreate
 * reads before initView uses name as the title.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.DaiBiaoLianLuoTiWenTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

public class DaiBiaoLianLuoWenTiTiWenActivity extends Activity {
    private TextView tvTitle;
    private ImageView back;
    private EditText context;
    private TextView tiwen;

    private int member_id;
    private String name;
    private int formType;

    private DialogUtil dialogUtil;
    private OkHttpClient mClient;
    /**
     * Created while the activity is being constructed on the main thread, so the task's messages
     * are handled on the UI thread; the dialog is hidden for every message before the switch, so
     * it never stays open after a reply.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dialogUtil.hideDialog();
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:
                    // Success is a substring test, so a response with "true" anywhere in it
                    // counts; obj must be a String or the cast fails.
                    if (((String) msg.obj).contains("true")) {
                        Intent intent = new Intent(DaiBiaoLianLuoWenTiTiWenActivity.this,
                                DaiBiaoLianLuoWenTiListActivity.class);
                        // Forwards the same three extras this screen received, so the list screen
                        // keeps the same title, member and form context.
                        Bundle b = new Bundle();
                        b.putString("name", name);
                        b.putInt("member_id", member_id);
                        b.putInt("formType", formType);

                        intent.putExtras(b);
                        startActivity(intent);
                        // Finishing removes the submitted form from the back stack, so going back
                        // from the list skips it.
                        finish();
                    } else {
                        Toast.makeText(DaiBiaoLianLuoWenTiTiWenActivity.this, "提问失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dai_biao_lian_luo_wen_ti_ti_wen);

        Bundle b = getIntent().getExtras();
        // A missing int extra reads as 0.
        member_id = b.getInt("member_id");
        formType = b.getInt("formType");
        name = b.getString("name");

        mClient = MyOkHttp.getIntence();
        dialogUtil = new DialogUtil(this);

        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.daibiaolianluo_wenti_tiwen_title);
        back = (ImageView) findViewById(R.id.daibiaolianluo_wenti_tiwen_back);
        context = (EditText) findViewById(R.id.daibiaolianluo_wenti_tiwen_context);
        tiwen = (TextView) findViewById(R.id.daibiaolianluo_wenti_tiwen_do);

        tvTitle.setText(name);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tiwen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String contexts = context.getText().toString();
                // Only an exactly empty string is rejected; a question of spaces only is sent.
                if ("".equals(contexts)) {
                    Toast.makeText(DaiBiaoLianLuoWenTiTiWenActivity.this, "提问内容不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!NetUtil.isNetConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                DaiBiaoLianLuoTiWenTask task = new DaiBiaoLianLuoTiWenTask(Contants.DAIBIAOLIANLUO_TIWEN, mHandler,
                        mClient, contexts, member_id);
                task.execute();
                // The dialog opens after the task starts and closes only in mHandler, when the
                // task posts its result.
                dialogUtil.showDialog();
            }
        });
    }
}
