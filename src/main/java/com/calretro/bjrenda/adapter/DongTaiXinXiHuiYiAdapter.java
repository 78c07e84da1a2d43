package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiListBean;

import java.util.ArrayList;

/**
 * 动态信息列表：标题和日期
 */
public class DongTaiXinXiHuiYiAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DongTaiXinXiHuiYiListBean> data;

    public DongTaiXinXiHuiYiAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<DongTaiXinXiHuiYiListBean> data) {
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
        String time = data.get(position).time;
        ((TextView) convertView.findViewById(R.id.item_two_line_title)).setText(data.get(position).title);
        ((TextView) convertView.findViewById(R.id.item_two_line_sub)).setText(time != null && time.length() > 10 ? time.substring(0, 10) : time);
        return convertView;
    }
}
