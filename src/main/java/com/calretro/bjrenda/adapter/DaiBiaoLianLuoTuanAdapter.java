package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoTuanBean;

import java.util.ArrayList;

/**
 * 代表团列表：团名和联络人
 */
public class DaiBiaoLianLuoTuanAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DaiBiaoLianLuoTuanBean> data;

    public DaiBiaoLianLuoTuanAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<DaiBiaoLianLuoTuanBean> data) {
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
        DaiBiaoLianLuoTuanBean bean = data.get(position);
        ((TextView) convertView.findViewById(R.id.item_two_line_title)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.item_two_line_sub)).setText("联络人：" + bean.mate_name);
        return convertView;
    }
}
