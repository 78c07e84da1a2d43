/*
 * Adapts the generic pull-to-refresh container to a ListView. createRefreshableView supplies the
 * list, and the two readiness checks report whether that list sits at its top or bottom edge.
 * onStateChanged rewrites a status header. The header is added right after the base constructor
 * returns, so it takes adapter position 0 and data rows start at 1.
 */
package com.calretro.bjrenda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载的ListView，列表有一个表头行（位置0）显示刷新提示
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView header;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		header.setPadding(padding, padding, padding, padding);
		header.setText("下拉刷新，上拉加载更多");
		getRefreshableView().addHeaderView(header, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		// Ready for a pull down only when the list is empty, or when position 0 is the first one
		// shown and its top has not scrolled above the top padding.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		int last = list.getCount() - 1;
		return list.getChildCount() == 0 || (list.getLastVisiblePosition() >= last
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	@Override
	protected void onStateChanged(boolean refreshing, int refreshType) {
		if (refreshing) {
			header.setText(refreshType == REFRESH_PULL_DOWN ? "正在刷新..." : "正在加载...");
		} else {
			header.setText("下拉刷新，上拉加载更多");
		}
	}
}
