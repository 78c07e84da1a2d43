package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiBean;

import java.util.ArrayList;

/**
 * 向代表提的问题：内容和时间
 */
public class DaiBiaoLianLuoWenTiAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DaiBiaoLianLuoWenTiBean> data;

    public DaiBiaoLianLuoWenTiAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<DaiBiaoLianLuoWenTiBean> data) {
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
        DaiBiaoLianLuoWenTiBean bean = data.get(position);
        ((TextView) convertView.findViewById(R.id.item_two_line_title)).setText(bean.context);
        ((TextView) convertView.findViewById(R.id.item_two_line_sub)).setText(time(bean.add_time));
        return convertView;
    }

    private static String time(String t) {
        return t == null ? "" : t.replace("T", " ");
    }
}
