package com.calretro.bjrenda.interfaces;

/**
 * View的点击事件接口
 */
public interface ViewClickListener {
	/**
	 * item的View被点击
	 * @param item 所要操作的item项，从第0项开始
	 * @param viewID  所要操作的View项
	 */
	public void click(int item,int viewID);
}
