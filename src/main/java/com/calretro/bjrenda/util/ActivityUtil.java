/*
 * Static activity helpers: a fade transition after finishing, hiding the soft keyboard, checking
 * whether a process with a given name is running, and setting the app icon's badge number through
 * a launcher content provider. The methods share no state and can be called in any order.
 */
package com.calretro.bjrenda.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calretro.bjrenda.activity.WelcomeActivity;

import java.util.List;

public class ActivityUtil {

	/**
	 * 退出动画，代替默认的切换效果，在finish()之后调用
	 */
	public static void finishAnim(Activity activity) {
		// Must follow finish(), because overridePendingTransition only affects the transition that
		// was just started.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 应用进程是否在运行
	 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// The match is on the process name, which equals the package name only for the
				// app's default process.
				if (packageName.equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 华为桌面图标上的角标，其它桌面不支持时忽略
	 */
	public static void huaweiShortCut(Context context, int num) {
		try {
			Bundle extra = new Bundle();
			extra.putString("package", context.getPackageName());
			extra.putString("class", WelcomeActivity.class.getName());
			extra.putInt("badgenumber", num);
			// On launchers without this provider the call throws and the catch ignores it, so the
			// badge is set only where supported.
			context.getContentResolver().call(
					Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
					"change_badge", null, extra);
		} catch (Exception e) {
			// 不是华为桌面
		}
	}
}
