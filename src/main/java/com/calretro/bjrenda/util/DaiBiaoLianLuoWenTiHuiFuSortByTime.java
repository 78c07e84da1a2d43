/*
 * Orders answers by comparing add_time as plain strings, which gives oldest first only when all
 * times share one fixed format; a null time is treated as "" and sorts first.
 */
package com.calretro.bjrenda.util;

import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiDetailAnswerBean;

import java.util.Comparator;

/**
 * 答复按时间先后排序
 */
public class DaiBiaoLianLuoWenTiHuiFuSortByTime implements Comparator<DaiBiaoLianLuoWenTiDetailAnswerBean> {

	@Override
	public int compare(DaiBiaoLianLuoWenTiDetailAnswerBean a, DaiBiaoLianLuoWenTiDetailAnswerBean b) {
		String ta = a.add_time == null ? "" : a.add_time;
		String tb = b.add_time == null ? "" : b.add_time;
		return ta.compareTo(tb);
	}
}
