/*
 * A HorizontalScrollView that adds no behaviour of its own and only provides the XML inflation
 * constructor.
 */
package com.calretro.bjrenda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 左滑显示按钮的行，IonSlidingButtonListener回调的类型
 */
public class LeftSlideView extends HorizontalScrollView {

	public LeftSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
