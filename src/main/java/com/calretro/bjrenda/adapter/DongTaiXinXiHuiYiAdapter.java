/*
 * Fills TwoLineAdapter's hooks from a news bean, with title as the first line and a shortened time
 * as the second.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;

import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiListBean;

/**
 * 动态信息列表：标题和日期
 */
public class DongTaiXinXiHuiYiAdapter extends TwoLineAdapter<DongTaiXinXiHuiYiListBean> {

    public DongTaiXinXiHuiYiAdapter(Context context) {
        super(context);
    }

    @Override
    protected String title(DongTaiXinXiHuiYiListBean bean) {
        return bean.title;
    }

    @Override
    protected String sub(DongTaiXinXiHuiYiListBean bean) {
        // A time longer than 10 characters is cut to its first 10; for example, a 19-character
        // value keeps its first 10. Null or shorter values are returned unchanged.
        return bean.time != null && bean.time.length() > 10 ? bean.time.substring(0, 10) : bean.time;
    }
}
