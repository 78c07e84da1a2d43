package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.GongChengInfo;

import java.util.ArrayList;

/**
 * 实事工程列表：标题、发布人和时间
 */
public class GongChengAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GongChengInfo> data;

    public GongChengAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<GongChengInfo> data) {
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
        GongChengInfo info = data.get(position);
        String time = info.p_time == null ? "" : info.p_time.replace("T", " ");
        ((TextView) convertView.findViewById(R.id.item_two_line_title)).setText(info.p_title);
        ((TextView) convertView.findViewById(R.id.item_two_line_sub)).setText(info.Administrator + "  " + time);
        return convertView;
    }
}
