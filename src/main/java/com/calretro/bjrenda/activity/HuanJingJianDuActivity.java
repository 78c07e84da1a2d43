/*
 * A menu screen with two entries: one opens DaQiActivity and the other opens ShuiActivity. The
 * back arrow closes the screen. It keeps no state, and each tap starts its target activity without
 * extras.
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

public class HuanJingJianDuActivity extends Activity implements View.OnClickListener{

    private ImageView back;
    private TextView tvDaqi;    //大气
    private TextView tvShui;    //污水
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_huan_jing_jian_du);
        tvDaqi = (TextView) findViewById(R.id.huanjingjiandu_daqi);
        tvShui = (TextView) findViewById(R.id.huanjingjiandu_shui);
        back = (ImageView) findViewById(R.id.huanjingjiandu_back);
        tvDaqi.setOnClickListener(this);
        tvShui.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.huanjingjiandu_daqi:
                startActivity(new Intent(this,DaQiActivity.class));
                break;
            case R.id.huanjingjiandu_shui:
                startActivity(new Intent(this,ShuiActivity.class));
                break;
            case R.id.huanjingjiandu_back:
                finish();
                break;
        }
    }
}
