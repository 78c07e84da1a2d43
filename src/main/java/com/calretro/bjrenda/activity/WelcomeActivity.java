/*
 * Splash screen that reads saved login state from the "bjrd" preferences, starts a background
 * upload of device and app info, and after a two-second delay chooses where to go. With no stored
 * login it opens MainActivity directly. With a stored login it either opens MainActivity at once
 * when offline, or runs LoginTask with mHandler as its callback. The handler then updates or
 * clears the stored user and forwards notification extras to MainActivity.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.UserResutl;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.object.APPAndMobileInfo;
import com.calretro.bjrenda.task.LoginTask;
import com.calretro.bjrenda.task.UploadMobileInfoTask;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

public class WelcomeActivity extends Activity {
	@SuppressWarnings("unused")
	private int id = 0;
	/**
	 * Account and password loaded in onCreate; an empty account is treated as logged out even when
	 * isLogin is true.
	 */
	private String acc;
	private String pass;
	private boolean isLogin;
	/**
	 * OkHttpClient主要用于网络管理
	 */
	private OkHttpClient mClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		// Shared by the upload task and the login task so both requests go through the same
		// client.
		mClient = MyOkHttp.getIntence();
		SharedPreferences sp = getSharedPreferences("bjrd", MODE_PRIVATE);
		acc = sp.getString("acc", "");
		pass = sp.getString("pass", "");
		isLogin = sp.getBoolean("isLogin", false);
		// Must be read before the upload thread starts, because GetMobileInfoRunnable sends this
		// id as Member_id.
		id = sp.getInt("id", 0);
		new Thread(new GetMobileInfoRunnable()).start();
		// Handler created on the main thread, so Loading runs on the UI thread and may start
		// activities and show toasts.
		new Handler().postDelayed(new Loading(), 2000);

	}

	/**
	 * user的数据清空
	 */
	private void clearUser() {
		SharedPreferences sp = getSharedPreferences("bjrd", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("delegationId", 0);
		editor.putInt("groupId", 0);
		editor.putString("delegationName", "");
		editor.putString("groupName", "");
		editor.putInt("delegationSort", 0);
		editor.putInt("groupSort", 0);

		editor.putInt("id", 0);
		editor.putString("name", "");
		editor.putString("sex", "");
		editor.putString("birthday", "");
		editor.putString("post", "");
		editor.putString("offic_tel", "");
		editor.putString("virtual_tel", "");
		editor.putString("tel", "");
		editor.putString("member_no", "");
		editor.putString("img_src", "");
		editor.putString("initials", "");
		editor.putInt("type", 0);
		editor.putBoolean("isLogin", false);
		editor.putBoolean("firstLogin", true);
		editor.commit();
	}

	private class GetMobileInfoRunnable implements Runnable {

		@Override
		public void run() {

			// getMobileInfo returns "MODEL:BRAND:RELEASE:", and split drops the trailing empty
			// piece, e.g. "M1:X:11:" gives ["M1","X","11"], so index 0 is model, 1 brand and 2 OS
			// version.
			String[] sb = getMobileInfo().split(":");
			APPAndMobileInfo appAndMobileInfo = new APPAndMobileInfo();
			appAndMobileInfo.Os = "android";
			appAndMobileInfo.Os_ver = sb[2];
			appAndMobileInfo.App_ver = getAppInfo();
			appAndMobileInfo.Member_id = "" + id;
			appAndMobileInfo.Manufacturer = sb[1];
			appAndMobileInfo.Product_type = sb[0];
			appAndMobileInfo.Signed = "False";
			// Skips the upload silently when offline; nothing retries it later.
			if (NetUtil.isNetConnected(getApplicationContext())) {
				new UploadMobileInfoTask(Contants.UPDATE_APP_MOBILE_INFO, mClient, appAndMobileInfo).execute();
			}

		}
	}

	private String getMobileInfo() {

		StringBuffer sb = new StringBuffer();

		sb.append(android.os.Build.MODEL);// 手机型号
		sb.append(":");
		sb.append(android.os.Build.BRAND);// 制造厂商
		sb.append(":");
		sb.append(android.os.Build.VERSION.RELEASE);// 系统版本
		sb.append(":");

		return sb.toString();
	}

	/**
	 * Returns the package versionCode as a string, e.g. 12 becomes "12", or "" if the package
	 * lookup throws.
	 */
	private String getAppInfo() {
		try {

			String pkName = this.getPackageName();

			int versionCode = this.getPackageManager().getPackageInfo(pkName,
					0).versionCode;

			return versionCode + "";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// Case 0 expects a UserResutl in obj; on success res.obj must be non-null for the
				// profile fields to be read.
				UserResutl res = (UserResutl) msg.obj;
				if (res.success) {
					SharedPreferences sp = getSharedPreferences("bjrd",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("firstLogin", true);
					editor.putString("img_src", res.obj.img_src);
					editor.putInt("type", res.obj.type);
					editor.putInt("dept_id", res.obj.dept_id);

					editor.commit();
				} else {
					clearUser();
				}
				Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
				// Only the first non-null extra in this order is forwarded, so if both "activity"
				// and "article" are present only "activity" reaches MainActivity.
				if (getIntent().getBundleExtra("activity") != null) {
					i.putExtra("activity",
							getIntent().getBundleExtra("activity"));
				} else if (getIntent().getBundleExtra("receive_mail") != null) {
					i.putExtra("receive_mail",
							getIntent().getBundleExtra("receive_mail"));
				} else if (getIntent().getBundleExtra("activity_commentReply") != null) {
					i.putExtra("activity_commentReply",
							getIntent().getBundleExtra("activity_commentReply"));
				} else if (getIntent().getBundleExtra("article_commentReply") != null) {
					i.putExtra("article_commentReply",
							getIntent().getBundleExtra("article_commentReply"));
				}
				else if (getIntent().getBundleExtra("advise_commentReply") != null) {
					i.putExtra("advise_commentReply",
							getIntent().getBundleExtra("advise_commentReply"));
				}
				else if (getIntent().getBundleExtra("advise_detail") != null) {
					i.putExtra("advise_detail",
							getIntent().getBundleExtra("advise_detail"));
				}
				else if (getIntent().getBundleExtra("email_Finish") != null) {
					i.putExtra("email_Finish",
							getIntent().getBundleExtra("email_Finish"));
				}
				else if (getIntent().getBundleExtra("article") != null) {
					i.putExtra("article",
							getIntent().getBundleExtra("article"));
				}

				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			}
				break;
			case 1: {
				Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
				// Unlike case 0, this copies every extra of the launching intent unchanged.
				i.putExtras(getIntent());
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			}
				break;
			}
		}
	};

	class Loading implements Runnable {
		@Override
		public void run() {

			// No login attempt: MainActivity opens with none of the launching intent's extras.
			if (!isLogin||"".equals(acc)) {
				Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				startActivity(i);
			} else {

				// Uri.encode escapes the account and password so characters such as & or = cannot
				// break the query string.
				String url = Contants.LOGIN_URL + "?Account=" + Uri.encode(acc) + "&Pwd="
						+ Uri.encode(pass);
				if (!NetUtil.isNetConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(WelcomeActivity.this,
							MainActivity.class);
					// Offline fallback keeps the launching extras so notification targets still
					// reach MainActivity.
					i.putExtras(getIntent());
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					startActivity(i);
				} else {
					new LoginTask(url, mHandler, mClient).execute();
				}

			}

		}

	}
}
