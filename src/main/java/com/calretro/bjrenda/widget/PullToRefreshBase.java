/*
 * A vertical container that holds one child view built by the subclass and checks each finished
 * drag when the touch is released. A drag of more than 60dp down while the child reports it is at
 * the top, or up while it is at the bottom, records the type, marks refreshing, calls
 * onStateChanged and then the listener. No new refresh starts until onRefreshComplete clears the
 * flag.
 */
package com.calretro.bjrenda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：在顶部下拉（类型1）或在底部上拉（类型2）超过一定距离后松手，回调onRefresh()
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static final int REFRESH_PULL_DOWN = 1;
	public static final int REFRESH_PULL_UP = 2;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private T refreshableView;
	private OnRefreshListener onRefreshListener;
	private int refreshType;
	private boolean refreshing;
	private float downY;
	/**
	 * 60dp converted to pixels, for example 180 px at density 3.0.
	 */
	private final int threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		// This runs inside the constructor, so the subclass's own fields are not yet initialised
		// when createRefreshableView is called.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/**
	 * 刷新开始或结束时更新提示
	 */
	protected abstract void onStateChanged(boolean refreshing, int refreshType);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * @return 1 下拉刷新，2 上拉加载
	 */
	public int getRefreshType() {
		return refreshType;
	}

	/**
	 * 刷新结束，没有在刷新时调用也无妨
	 */
	public void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			onStateChanged(false, refreshType);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing) {
			// A positive dy is a downward drag; with a threshold of 180, releasing 200 px below
			// the press starts type 1, and releasing 200 px above it starts type 2.
			float dy = ev.getY() - downY;
			if (dy > threshold && isReadyForPullDown()) {
				startRefresh(REFRESH_PULL_DOWN);
			} else if (dy < -threshold && isReadyForPullUp()) {
				startRefresh(REFRESH_PULL_UP);
			}
		}
		// Events are always passed on, so the child still scrolls and gets taps; the checks above
		// only observe them.
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(int type) {
		refreshType = type;
		refreshing = true;
		onStateChanged(true, type);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}
}
