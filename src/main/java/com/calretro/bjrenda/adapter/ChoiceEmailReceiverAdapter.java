/*
 * A list adapter for picking departments. Selection lives in a static map from position to Boolean
 * that callers read and write through getIsSelected(). getView only copies that map into each
 * row's CheckBox, so code that toggles an entry must call notifyDataSetChanged to see the change.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.FunctionalDeptBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择邮件接收部门：部门名和选中框，选中状态按位置保存在isSelected中，新建时全不选
 */
public class ChoiceEmailReceiverAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares one map; creating a new adapter replaces it for all
     * callers.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private Context context;
    private ArrayList<FunctionalDeptBean> data;

    public ChoiceEmailReceiverAdapter(Context context, ArrayList<FunctionalDeptBean> data) {
        this.context = context;
        this.data = data;
        // Keys are positions 0 to size-1, all false. getView unboxes the value, so every position
        // shown needs an entry.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Returns the live map, so writes by the caller change what getView shows.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_receiver, null);
        }
        ((TextView) convertView.findViewById(R.id.item_choice_receiver_name)).setText(data.get(position).name);
        ((CheckBox) convertView.findViewById(R.id.multiple_checkbox)).setChecked(isSelected.get(position));
        return convertView;
    }
}
