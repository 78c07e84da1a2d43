/*
 * Menu screen that routes to four supervision categories. initView registers the activity as the
 * click listener of four text views and a back image. onClick then either starts the matching
 * category activity, passing no extras, or finishes this screen.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.bjrenda.R;

public class ShiShiJianDuActivity extends Activity implements View.OnClickListener {

    private TextView tvCaizheng;
    private TextView tvHuanjing;
    private TextView tvXiaoyuan;
    private TextView tvGongcheng;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shi_shi_jian_du);
        initView();

    }

    /**
     * Every view handled in onClick must be registered here with this listener, or its case in the
     * switch is never reached.
     */
    private void initView() {
        tvCaizheng = (TextView) findViewById(R.id.jiandu_caizheng);
        tvHuanjing = (TextView) findViewById(R.id.jiandu_huanjing);
        tvXiaoyuan = (TextView) findViewById(R.id.jiandu_xiaoyuan);
        tvGongcheng = (TextView) findViewById(R.id.jiandu_gongcheng);
        back = (ImageView) findViewById(R.id.shishijiandu_back);
        tvCaizheng.setOnClickListener(this);
        tvHuanjing.setOnClickListener(this);
        tvXiaoyuan.setOnClickListener(this);
        tvGongcheng.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatch is by view id. Each category opens a new screen and leaves this menu in the
        // back stack, so returning from a category lands here again. An id with no matching case
        // does nothing.
        switch (v.getId()) {
            case R.id.jiandu_caizheng:
                intent = new Intent(ShiShiJianDuActivity.this, CaiZhengJianDuDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.jiandu_huanjing:
                startActivity(new Intent(this, HuanJingJianDuActivity.class));
                break;
            case R.id.jiandu_xiaoyuan:
                startActivity(new Intent(this, XiaoYuanChuFangActivity.class));
                break;
            case R.id.jiandu_gongcheng:
                startActivity(new Intent(this, ShiShiGongChengActivity.class));
                break;
            case R.id.shishijiandu_back:
                finish();
                break;

        }
    }
}
