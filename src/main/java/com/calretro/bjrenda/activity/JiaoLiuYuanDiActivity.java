/*
 * Menu screen with four image tiles and a back image. All five are sent to one onClick handler,
 * which switches on the view id: back closes the screen with the exit animation, and each tile
 * opens its own activity.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.util.ActivityUtil;

/**
 * The activity is itself the click listener, so initView registers the same object on every image.
 */
public class JiaoLiuYuanDiActivity extends AppCompatActivity implements android.view.View.OnClickListener {
	
	//返回
	private ImageView ivBack;
	//学习园地
	private ImageView ivXuexi;
	//交流群聊
	private ImageView ivQunliao;
	//风采展示
	private ImageView ivFengcai;
	//代表联络团
	private ImageView ivMinglu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiao_liu_yuan_di);
		
		initView();
	}
	
	private void initView() {
		ivBack= (ImageView) findViewById(R.id.jiaoliuyuandi_back);
		ivFengcai=(ImageView) findViewById(R.id.jiaoliuyuandi_fengcai);//风采展示
		ivXuexi = (ImageView) findViewById(R.id.jiaoliuyuandi_xuexi);
		ivQunliao= (ImageView) findViewById(R.id.jiaoliuyuandi_qunliao);
		ivMinglu= (ImageView) findViewById(R.id.jiaoliuyuandi_minglu);
		
		ivBack.setOnClickListener(this);
		ivFengcai.setOnClickListener(this);
		ivXuexi.setOnClickListener(this);
		ivQunliao.setOnClickListener(this);
		ivMinglu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only ids registered in initView reach here; an id not in the switch does nothing.
		switch (v.getId()) {
		
		case R.id.jiaoliuyuandi_back:
			// Back is the only branch that closes this screen; the other branches open a new
			// activity on top of it.
			finish();
			ActivityUtil.finishAnim(this);
			break;
			
		  case R.id.jiaoliuyuandi_fengcai://风采展示
			  startActivity(new Intent(getApplicationContext(), DaiBiaoFengCaiActivity.class));
			  break;
		  case R.id.jiaoliuyuandi_minglu://代表联络团
			  startActivity(new Intent(getApplicationContext(), DaiBiaoLianLuoTuanActivity.class));
			  break;
		  case R.id.jiaoliuyuandi_xuexi://学习园地
			  startActivity(new Intent(getApplicationContext(), XuexiYuandiActivity.class));
			  break;
		  case R.id.jiaoliuyuandi_qunliao://交流群聊
			  startActivity(new Intent(getApplicationContext(), DaiBiaoHuDongChoiceChatRoomActivity.class));
			  break;
		}
	}
}
