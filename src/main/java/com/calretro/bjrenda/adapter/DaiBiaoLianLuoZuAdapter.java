package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoZuBean;

import java.util.ArrayList;

/**
 * 代表组列表：组名和组长
 */
public class DaiBiaoLianLuoZuAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DaiBiaoLianLuoZuBean> data;

    public DaiBiaoLianLuoZuAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<DaiBiaoLianLuoZuBean> data) {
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
        DaiBiaoLianLuoZuBean bean = data.get(position);
        ((TextView) convertView.findViewById(R.id.item_two_line_title)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.item_two_line_sub)).setText("组长：" + bean.leader_name);
        return convertView;
    }
}
