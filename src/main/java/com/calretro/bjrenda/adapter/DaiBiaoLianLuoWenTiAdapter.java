/*
 * Fills TwoLineAdapter's hooks from a question bean. context is the title, and add_time is passed
 * through the inherited time() helper for the second line.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;

import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiBean;

/**
 * 向代表提的问题：内容和时间
 */
public class DaiBiaoLianLuoWenTiAdapter extends TwoLineAdapter<DaiBiaoLianLuoWenTiBean> {

    public DaiBiaoLianLuoWenTiAdapter(Context context) {
        super(context);
    }

    @Override
    protected String title(DaiBiaoLianLuoWenTiBean bean) {
        return bean.context;
    }

    @Override
    protected String sub(DaiBiaoLianLuoWenTiBean bean) {
        return time(bean.add_time);
    }
}
