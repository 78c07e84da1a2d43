/*
 * Feeds a list of JieCi items to an AdapterView, showing each item's btnr text in one TextView per
 * row. The row whose index equals selectPosition is coloured color_lan and all others
 * color_txt_hui. The caller moves the highlight with setSelectPosition and then refreshes the
 * list, because the setter does not notify observers.
 */
package com.calretro.bjrenda.adapter.newjianyi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.newjianyi.JieCi;

import java.util.ArrayList;

/**
 * 建议提案，届次
 */

public class JianYiJieCiAdapter extends BaseAdapter {
    private ArrayList<JieCi> dataList;
    /**
     * -1 matches no row index, so no row is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public JianYiJieCiAdapter(ArrayList<JieCi> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_simple_layout, null);
            holder.textView = convertView.findViewById(R.id.item_my_simple_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(dataList.get(i).btnr);
        // Both branches set a colour, so a recycled row never keeps the highlight of the item it
        // showed before.
        if (selectPosition == i) {
            holder.textView.setTextColor(viewGroup.getContext().getResources().getColor(R.color.color_lan));
        } else {
            holder.textView.setTextColor(viewGroup.getContext().getResources().getColor(R.color.color_txt_hui));
        }
        return convertView;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    private class ViewHolder {
        TextView textView;
    }
}
