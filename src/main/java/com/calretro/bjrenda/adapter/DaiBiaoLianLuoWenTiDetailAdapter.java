/*
 * Fills TwoLineAdapter's hooks from an answer bean. context is the title. The second line joins
 * member_name and the time() form of add_time with two spaces.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;

import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiDetailAnswerBean;

/**
 * 问题的答复：答复人、时间和内容
 */
public class DaiBiaoLianLuoWenTiDetailAdapter extends TwoLineAdapter<DaiBiaoLianLuoWenTiDetailAnswerBean> {

    public DaiBiaoLianLuoWenTiDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected String title(DaiBiaoLianLuoWenTiDetailAnswerBean bean) {
        return bean.context;
    }

    @Override
    protected String sub(DaiBiaoLianLuoWenTiDetailAnswerBean bean) {
        return bean.member_name + "  " + time(bean.add_time);
    }
}
