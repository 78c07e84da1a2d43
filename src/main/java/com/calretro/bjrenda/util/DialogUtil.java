/*
 * Wraps one non-cancelable "loading" ProgressDialog per instance. showDialog does nothing when the
 * activity is finishing or the dialog is already up, and hideDialog dismisses only a dialog that
 * is showing.
 */
package com.calretro.bjrenda.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框：每个实例一个对话框，重复显示无妨，没显示或界面已关闭时隐藏也无妨
 */
public class DialogUtil {

	private Context context;
	private ProgressDialog dialog;

	public DialogUtil(Context context) {
		this.context = context;
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
	}

	public void setDialogCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void showDialog() {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hideDialog() {
		if (dialog.isShowing()) {
			try {
				// Dismissing after the activity's window is gone can throw
				// IllegalArgumentException, which is swallowed here.
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 界面已销毁
			}
		}
	}
}
