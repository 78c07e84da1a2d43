/*
 * Lists items with a title and a time in item_yi_an rows. Data comes in through setData and is
 * read on every call. getCount reads its size directly, so setData must run before the adapter is
 * attached to a list.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.YiAnList;

import java.util.ArrayList;

/**
 * 我的议案列表：标题和时间
 */
public class YiAnListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<YiAnList> data;

    public YiAnListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<YiAnList> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yi_an, null);
        }
        ((TextView) convertView.findViewById(R.id.item_yi_an_title)).setText(data.get(position).title);
        ((TextView) convertView.findViewById(R.id.item_yi_an_time)).setText(data.get(position).time);
        return convertView;
    }
}
