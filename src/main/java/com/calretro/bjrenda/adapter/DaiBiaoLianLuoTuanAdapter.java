/*
 * Fills TwoLineAdapter's title and sub hooks from a delegation bean: name as the title, and
 * mate_name after a fixed label as the second line. A null mate_name prints as the text "null".
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;

import com.calretro.bjrenda.bean.DaiBiaoLianLuoTuanBean;

/**
 * 代表团列表：团名和联络人
 */
public class DaiBiaoLianLuoTuanAdapter extends TwoLineAdapter<DaiBiaoLianLuoTuanBean> {

    public DaiBiaoLianLuoTuanAdapter(Context context) {
        super(context);
    }

    @Override
    protected String title(DaiBiaoLianLuoTuanBean bean) {
        return bean.name;
    }

    @Override
    protected String sub(DaiBiaoLianLuoTuanBean bean) {
        return "联络人：" + bean.mate_name;
    }
}
