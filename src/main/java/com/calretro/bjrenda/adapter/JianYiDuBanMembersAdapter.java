/*
 * Shows a list of members, each row a name and a checkbox, with the checked state kept per row
 * position in a map that starts all false. Callers read and change that map through getIsSelected.
 * getView only reads it, so a change appears when the list next redraws the row.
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
import com.calretro.bjrenda.bean.JianYiDuBanMember;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 可@的人员：姓名和选中框，每个列表的选中状态按位置各自保存，新建时全不选
 */
public class JianYiDuBanMembersAdapter extends BaseAdapter {

    /**
     * Keys are row positions 0 to size-1, filled once in the constructor. getView unboxes the
     * entry for every shown position, so each position the list can show needs an entry here.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private Context context;
    private ArrayList<JianYiDuBanMember> data;

    public JianYiDuBanMembersAdapter(Context context, ArrayList<JianYiDuBanMember> data) {
        this.context = context;
        this.data = data;
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Returns the live map rather than a copy, so a caller's put changes what the next getView
     * draws for that position.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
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
        // The checkbox state is set on every bind, so a recycled row never keeps the tick of the
        // position it showed before.
        return convertView;
    }
}
