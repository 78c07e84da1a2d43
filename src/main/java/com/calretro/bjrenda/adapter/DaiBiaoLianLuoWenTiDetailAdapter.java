package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiDetailAnswerBean;

import java.util.ArrayList;

/**
 * 问题的答复：答复人、时间和内容
 */
public class DaiBiaoLianLuoWenTiDetailAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DaiBiaoLianLuoWenTiDetailAnswerBean> data;

    public DaiBiaoLianLuoWenTiDetailAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<DaiBiaoLianLuoWenTiDetailAnswerBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_two_line, null);
        }
        DaiBiaoLianLuoWenTiDetailAnswerBean bean = data.get(position);
        ((TextView) convertView.findViewById(R.id.item_two_line_title)).setText(bean.context);
        ((TextView) convertView.findViewById(R.id.item_two_line_sub)).setText(bean.member_name + "  " + time(bean.add_time));
        return convertView;
    }

    private static String time(String t) {
        return t == null ? "" : t.replace("T", " ");
    }
}
