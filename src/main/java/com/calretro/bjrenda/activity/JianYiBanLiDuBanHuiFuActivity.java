/*
 * Lets the user write a reply to a supervised suggestion given by the int j_id extra, optionally
 * addressed to chosen members and marked public or private. The member picker is opened for a
 * result, and onActivityResult turns the returned members into "|"-joined name and id strings,
 * showing the names. doHuifu prefixes "@names:" to the typed text and sends it with
 * JianYiDuBanCommentTask, and mHandler reports the answer and closes the screen on success.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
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
import com.calretro.bjrenda.bean.JianYiDuBanMember;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.JianYiDuBanCommentTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class JianYiBanLiDuBanHuiFuActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView ivBack, ivChoiceMember;
    private TextView tvMember, tvOk;
    private EditText etContent;
    private RadioGroup rg;

    private int j_id;
    /**
     * Both builders stay null until the picker first returns members; doHuifu checks for null
     * before reading the ids.
     */
    private StringBuilder sbMemberName = null;
    private StringBuilder sbMemberId = null;
    /**
     * Set by the radio group; stays 0 if the user never changes the choice.
     */
    private int isSecret = 0;// 0公开，1不公开
    private OkHttpClient mClient;
    private DialogUtil dialogUtil;
    private ArrayList<JianYiDuBanMember> selectMembers;//已@的人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_yi_ban_li_du_ban_hui_fu);
        j_id = getIntent().getExtras().getInt("j_id");
        mClient = MyOkHttp.getIntence();
        dialogUtil = new DialogUtil(this);
        initView();
    }

    private void initView(){

        ivBack = (ImageView) findViewById(R.id.duban_huifu_back);
        tvMember = (TextView) findViewById(R.id.duban_huifu_member);
        ivChoiceMember = (ImageView) findViewById(R.id.duban_huifu_choice_member);
        etContent = (EditText) findViewById(R.id.duban_huifu_content);
        tvOk = (TextView) findViewById(R.id.duban_huifu_ok);
        rg = (RadioGroup) findViewById(R.id.duban_huifu_rg);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.duban_huifu_rb_public){
                    isSecret = 0;//0 公开
                }else if(checkedId == R.id.duban_huifu_rb_private){
                    isSecret = 1;//1 不公开
                }
            }
        });

        ivBack.setOnClickListener(this);
        ivChoiceMember.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.duban_huifu_back:
                finish();
                break;
            case R.id.duban_huifu_choice_member:
                Intent intent = new Intent(getApplicationContext(),JianYiBanLuDibanChoiceMemberActivity.class);
                Bundle b = new Bundle();
                b.putInt("j_id",j_id);
                intent.putExtras(b);
                // Request code 0 is the one onActivityResult checks.
                startActivityForResult(intent,0);
                break;
            case R.id.duban_huifu_ok:
                doHuifu();
                break;
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    NormalDealResult result = (NormalDealResult) msg.obj;
                    if(result.success){
                        // On success the screen closes; on failure it stays open with the text
                        // kept so the user can send again.
                        Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_LONG).show();
                        finish();
                        ActivityUtil.finishAnim(JianYiBanLiDuBanHuiFuActivity.this);
                    }else{
                        Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    // Request failure; the screen stays open.
                    Toast.makeText(getApplicationContext(), "回复失败，请重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void doHuifu(){
        String content = etContent.getText().toString();
        // Only a fully empty field is refused; text of spaces is sent.
        if("".equals(content)){
            Toast.makeText(getApplicationContext(),"回复内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        // Example: chosen names A and B with text "hi" give "@A|B:hi"; with no choice the label's
        // current text is used.
        String sum = "@"+tvMember.getText().toString()+":"+content;

        if(!NetUtil.isNetConnected(getApplicationContext())){
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        }else{
            // The dialog is hidden again in mHandler on either outcome. The chosen members go as
            // repliers ("0" when none was chosen), with the public or private choice.
            String repliers = sbMemberId == null || sbMemberId.length() == 0 ? "0" : sbMemberId.substring(0, sbMemberId.length() - 1);
            // With ids 3 and 7, sbMemberId holds "3|7|" and repliers becomes "3|7"; the fifth
            // argument is always 0.
            new JianYiDuBanCommentTask(Contants.SET_JIANYI_COMMENT, mClient, mHandler, j_id, sum, repliers, 0, isSecret).execute();
            dialogUtil.showDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers 1 with the chosen members; backing out of it changes nothing.
        if(requestCode == 0 && resultCode == 1){
            // Created on the first result and emptied on later ones, so a new choice replaces the
            // previous one instead of adding to it.
            if(sbMemberName == null){
                sbMemberName = new StringBuilder("");
                sbMemberId = new StringBuilder("");
            }else{
                sbMemberName.setLength(0);
                sbMemberId.setLength(0);
            }
            // The picker returns the chosen members as a serializable list under "members".
            selectMembers = (ArrayList<JianYiDuBanMember>)data.getExtras().getSerializable("members");
            for(int i = 0 ; i < selectMembers.size() ; i++){
                sbMemberName.append(selectMembers.get(i).name).append("|");
                sbMemberId.append(selectMembers.get(i).id).append("|");
            }
            // Drops the trailing "|"; an empty selection leaves the label's previous text.
            if(sbMemberName.length() >= 1){
                tvMember.setText(sbMemberName.substring(0,sbMemberName.length()-1));
            }
        }
    }



}
