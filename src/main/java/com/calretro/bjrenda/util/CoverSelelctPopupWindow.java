/*
 * Inflates the pick-source layout as a focusable popup, full width and wrapped height. The photo
 * and album buttons call the caller's listener, which tells them apart by view id, while cancel
 * only dismisses the popup.
 */
package com.calretro.bjrenda.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calretro.bjrenda.R;

/**
 * 底部弹出的选图方式：拍照、从相册选择、取消
 */
public class CoverSelelctPopupWindow extends PopupWindow {

	public CoverSelelctPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(LayoutInflater.from(context).inflate(R.layout.popwindow_cover_select, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.btn_photo_graph).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_album).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A background drawable is set so that touching outside the popup or pressing back can
		// dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
