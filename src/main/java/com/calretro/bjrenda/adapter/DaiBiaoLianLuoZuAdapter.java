/*
 * Fills TwoLineAdapter's title and sub hooks from a group bean: name as the title, and leader_name
 * after a fixed label as the second line.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;

import com.calretro.bjrenda.bean.DaiBiaoLianLuoZuBean;

/**
 * 代表组列表：组名和组长
 */
public class DaiBiaoLianLuoZuAdapter extends TwoLineAdapter<DaiBiaoLianLuoZuBean> {

    public DaiBiaoLianLuoZuAdapter(Context context) {
        super(context);
    }

    @Override
    protected String title(DaiBiaoLianLuoZuBean bean) {
        return bean.name;
    }

    @Override
    protected String sub(DaiBiaoLianLuoZuBean bean) {
        return "组长：" + bean.leader_name;
    }
}
