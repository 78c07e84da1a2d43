/*
 * Confirms a login on a PC from a scanned code. onCreate takes the scanned url from the intent and
 * the avatar path from the bjrd preferences. initView loads that avatar through a Volley
 * ImageLoader, with the default head image for both loading and error. OK sends the url through
 * CodeScanCheckTask when a connection exists, while close and cancel only finish the screen.
 * mHandler finishes the activity on any message from the task, whatever its what value.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.CodeScanCheckTask;
import com.calretro.bjrenda.util.MyBitmapCache;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

public class ScanCodeLoginPCActivity extends Activity implements View.OnClickListener {

	private OkHttpClient mClient;
	private ImageView tvHead;
	private RequestQueue myQueue;
	private ImageLoader loader;
	private TextView tvClose, tvOk, tvCancel;
	/**
	 * url is the scanned code content; img_url is a path appended to Contants.LOCAL_IP.
	 */
	private String url, img_url;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉信息栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scan_code_login_pc);
		Bundle bundle = this.getIntent().getExtras();
		url = bundle.getString("url");
		SharedPreferences share = getSharedPreferences("bjrd", Context.MODE_PRIVATE);
		// When no avatar path is stored, the image URL is LOCAL_IP alone.
		img_url = share.getString("img_src", "");
		mClient = MyOkHttp.getIntence();
		// The Volley queue is created on the application rather than the activity.
		myQueue = Volley.newRequestQueue(getApplication());
		loader = new ImageLoader(myQueue, new MyBitmapCache());
		initView();
	}

	private void initView() {
		tvClose = (TextView) findViewById(R.id.scan_login_pc_close);
		tvHead = (ImageView) findViewById(R.id.scan_login_pc_head);
		tvOk = (TextView) findViewById(R.id.scan_login_pc_ok);
		tvCancel = (TextView) findViewById(R.id.scan_login_pc_cancel);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(tvHead, R.drawable.daibiao_head,
				R.drawable.daibiao_head);
		loader.get(Contants.LOCAL_IP + img_url, listener);
		tvClose.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel and close take the same exit path, with a fade.
		case R.id.scan_login_pc_cancel:
		case R.id.scan_login_pc_close:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;

		case R.id.scan_login_pc_ok:
			if (!NetUtil.isNetConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
			} else {
				// The screen stays open until the task posts a message to mHandler.
				new CodeScanCheckTask(url, mHandler, mClient).execute(new Void[0]);
			}
			break;
		default:
			break;
		}
	}

}
