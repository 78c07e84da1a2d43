/*
 * Opens an online chat page in a WebView after obtaining a ticket. onCreate starts GetTokenTask
 * when the network is up, and mHandler posts the returned msg as a "ticket" form field to
 * chat_url. The task starts before initView creates wb, but mHandler runs on the main thread, so
 * it cannot run until onCreate has returned. The back button and the back key both open
 * MainActivity and finish.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.TokenResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetTokenTask;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

public class OnlineChatActivity extends Activity {
	private WebView wb;
	/**
	 * Target of the ticket POST in mHandler.
	 */
	private String chat_url = "http://service.example/IMKF/mobile.aspx";
	private OkHttpClient myOkHttpClient;
	private ImageView ivBack;
	private TextView tvQuestion;
	private LinearLayout llContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_online_chat);
		myOkHttpClient = MyOkHttp.getIntence();
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
		else {
			new GetTokenTask(Contants.GET_TOKEN, myOkHttpClient, mHandler).execute();
		}
		initView();

	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.online_chat_back);
		tvQuestion = (TextView) findViewById(R.id.online_chat_question);
		llContent = (LinearLayout) findViewById(R.id.online_chat_content);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(OnlineChatActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		});

		tvQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), OnlineChatLogActivity.class);
				startActivity(i);
			}
		});

		// Built on the application context and added in code, so onDestroy detaches and destroys
		// it explicitly.
		wb = new WebView(this.getApplicationContext());
		wb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		llContent.addView(wb);
		wb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
		wb.getSettings().setJavaScriptEnabled(true);// 可用JS
		wb.getSettings().setDomStorageEnabled(true);// 启用DOM存储

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The cast happens before the switch, but result is used only when what is 0.
			TokenResult result = (TokenResult) msg.obj;
			switch (msg.what) {
			case 0:
				if (result.success) {
					// The body is a form-encoded string whose bytes go straight to postUrl.
					String postData = "ticket=" + result.msg;
					wb.postUrl(chat_url, postData.getBytes());
				}
				else {
					Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "获取Token失败，请返回重试", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		llContent.removeView(wb);
		wb.removeAllViews();
		wb.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches the back button but adds a fade transition, and consumes the key so the default
		// back handling does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
