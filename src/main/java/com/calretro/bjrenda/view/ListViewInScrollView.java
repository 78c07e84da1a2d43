/*
 * A ListView that measures tall enough for all its rows, so that an enclosing ScrollView does the
 * scrolling.
 */
package com.calretro.bjrenda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView，显示全部行
 */
public class ListViewInScrollView extends ListView {

	public ListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can carry; shifting right by 2 keeps the
		// value clear of the two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
