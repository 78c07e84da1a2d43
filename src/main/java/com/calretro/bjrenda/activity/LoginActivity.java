/*
 * Collects account and password, checks that both are non-empty and that the network is up, then
 * runs LoginTask against LOGIN_URL with both values in the query string. A progress dialog shows
 * while the task runs. The task reports back through mHandler. On success the returned User is
 * copied into the bjrd preferences and the screen closes. On failure a toast shows the server
 * message or a network error. acc and pass are kept in fields so saveUser can store what was
 * typed.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.User;
import com.calretro.bjrenda.bean.UserResutl;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.LoginTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

/**
 * 登录：成功后把用户资料写入bjrd，其它界面从那里读取
 */
public class LoginActivity extends Activity {

	private EditText etAcc;
	private EditText etPass;
	private DialogUtil dialogUtil;
	private String acc;
	private String pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		dialogUtil = new DialogUtil(this);
		etAcc = (EditText) findViewById(R.id.login_acc);
		etPass = (EditText) findViewById(R.id.login_pass);
		findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_regist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			}
		});
		findViewById(R.id.login_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acc = etAcc.getText().toString().trim();
				pass = etPass.getText().toString().trim();
				// Both values are trimmed first, so blank or whitespace-only input is rejected
				// here without a request.
				if ("".equals(acc) || "".equals(pass)) {
					Toast.makeText(getApplicationContext(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
				} else if (!NetUtil.isNetConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
				} else {
					// Uri.encode escapes characters such as & or = in the account or password, so
					// they cannot split the query string.
					new LoginTask(Contants.LOGIN_URL + "?Account=" + Uri.encode(acc) + "&Pwd=" + Uri.encode(pass),
							mHandler, MyOkHttp.getIntence()).execute();
					// The dialog is hidden as the first step of handleMessage, whatever the
					// outcome.
					dialogUtil.showDialog();
				}
			}
		});
	}

	/**
	 * what 0 means obj holds a parsed UserResutl; any other what is treated as a network failure.
	 * For example, what 0 with success false toasts the server's msg and keeps the login screen
	 * open.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogUtil.hideDialog();
			if (msg.what == 0 && ((UserResutl) msg.obj).success) {
				saveUser(((UserResutl) msg.obj).obj);
				finish();
			} else if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), ((UserResutl) msg.obj).msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Other screens read these keys. MainActivity counts a nonzero "id" as logged in, so a User
	 * whose id is 0 still shows as logged out.
	 */
	private void saveUser(User user) {
		SharedPreferences.Editor editor = getSharedPreferences("bjrd", MODE_PRIVATE).edit();
		editor.putString("acc", acc);
		editor.putString("pass", pass);
		editor.putBoolean("isLogin", true);
		// Both flags are written as true on every successful login.
		editor.putBoolean("firstLogin", true);
		editor.putInt("id", user.id);
		editor.putInt("type", user.type);
		editor.putInt("dept_id", user.dept_id);
		editor.putInt("delegationId", user.delegationId);
		editor.putInt("groupId", user.groupId);
		editor.putInt("delegationSort", user.delegationSort);
		editor.putInt("groupSort", user.groupSort);
		editor.putString("name", user.name);
		editor.putString("sex", user.sex);
		editor.putString("birthday", user.birthday);
		editor.putString("post", user.post);
		editor.putString("offic_tel", user.offic_tel);
		editor.putString("virtual_tel", user.virtual_tel);
		editor.putString("tel", user.tel);
		editor.putString("member_no", user.member_no);
		editor.putString("img_src", user.img_src);
		editor.putString("initials", user.initials);
		editor.putString("delegationName", user.delegationName);
		editor.putString("groupName", user.groupName);
		// commit writes synchronously, so the values are stored before finish() returns the user
		// to the calling screen's onResume.
		editor.commit();
	}
}
