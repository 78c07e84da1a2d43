/*
 * Fills TwoLineAdapter's hooks from a project bean. p_title is the title. The second line joins
 * Administrator and the time() form of p_time with two spaces.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;

import com.calretro.bjrenda.bean.GongChengInfo;

/**
 * 实事工程列表：标题、发布人和时间
 */
public class GongChengAdapter extends TwoLineAdapter<GongChengInfo> {

    public GongChengAdapter(Context context) {
        super(context);
    }

    @Override
    protected String title(GongChengInfo bean) {
        return bean.p_title;
    }

    @Override
    protected String sub(GongChengInfo bean) {
        return bean.Administrator + "  " + time(bean.p_time);
    }
}
