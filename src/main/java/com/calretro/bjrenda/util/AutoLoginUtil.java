/*
 * Logs in again with the account and password stored in the "bjrd" preferences, using the shared
 * MyOkHttp client so the new session cookie lands in its cookie jar. It returns silently when no
 * account is saved, and with a toast when offline. On a successful reply the main-thread Handler
 * stores the user's image path, type and department id back into the same preferences.
 */
package com.calretro.bjrenda.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.calretro.bjrenda.bean.UserResutl;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.LoginTask;

/**
 * 登录超时时用保存的账号密码重新登录，让共用的OkHttpClient取得新的session
 */
public class AutoLoginUtil {

	public static void autoLogin(Context context) {
		final Context appContext = context.getApplicationContext();
		final SharedPreferences sp = appContext.getSharedPreferences("bjrd", Context.MODE_PRIVATE);
		String acc = sp.getString("acc", "");
		String pass = sp.getString("pass", "");
		if ("".equals(acc)) {
			return;
		}
		if (!NetUtil.isNetConnected(appContext)) {
			Toast.makeText(appContext, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
			return;
		}
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0 && ((UserResutl) msg.obj).success) {
					UserResutl res = (UserResutl) msg.obj;
					sp.edit().putString("img_src", res.obj.img_src)
							.putInt("type", res.obj.type)
							.putInt("dept_id", res.obj.dept_id).commit();
				}
			}
		};
		// The credentials go in the query string, each passed through Uri.encode so characters
		// such as & or spaces don't break the parameters.
		new LoginTask(Contants.LOGIN_URL + "?Account=" + Uri.encode(acc) + "&Pwd=" + Uri.encode(pass),
				handler, MyOkHttp.getIntence()).execute();
	}
}
