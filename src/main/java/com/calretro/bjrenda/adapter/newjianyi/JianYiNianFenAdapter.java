/*
 * Supplies plain strings to an AdapterView, one single-TextView row per entry, with one row
 * highlighted. getView colours the row at selectPosition color_lan and every other row
 * color_txt_hui. setSelectPosition only stores the index, so the caller must refresh the adapter
 * to see the change.
 */
package com.calretro.bjrenda.adapter.newjianyi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;

import java.util.ArrayList;

/**
 * 建议提案 年份
 */

public class JianYiNianFenAdapter extends BaseAdapter {
    private ArrayList<String> dataList;
    /**
     * Starts at -1, which no position equals, so every row is grey at first.
     */
    private int selectPosition = -1;

    public JianYiNianFenAdapter(ArrayList<String> dataList) {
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
            // The TextView is looked up once per inflated row and cached in the tag, so recycled
            // rows skip findViewById.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_simple_layout, null);
            holder.textView = convertView.findViewById(R.id.item_my_simple_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(dataList.get(i));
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
