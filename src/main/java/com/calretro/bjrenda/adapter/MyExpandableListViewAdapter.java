/*
 * Shows named groups, each expanding to rows of a name and a checkbox. The data comes from three
 * parallel lists owned by the caller: group names, child names per group, and checked flags per
 * child. Index g in groups matches children.get(g) and checks.get(g), and each inner checks list
 * needs an entry for every child. The adapter keeps the caller's references, so setting a Boolean
 * in checks and notifying the list changes the box that is drawn.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calretro.bjrenda.R;

import java.util.ArrayList;

/**
 * 分组多选列表：组名，组内每行姓名和选中框（状态取自checks）
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<String> groups;
    private ArrayList<ArrayList<String>> children;
    /**
     * checks.get(g).get(c) is unboxed in getChildView, so every child the list can show needs a
     * non-null flag here.
     */
    private ArrayList<ArrayList<Boolean>> checks;

    public MyExpandableListViewAdapter(Context context, ArrayList<String> groups,
            ArrayList<ArrayList<String>> children, ArrayList<ArrayList<Boolean>> checks) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.checks = checks;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The child id is only the index inside its group, so children of different groups share ids.
     * hasStableIds below returns false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_group, null);
        }
        ((TextView) convertView.findViewById(R.id.item_expandable_group_name)).setText(groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Child rows reuse the same item_choice_receiver layout as the flat member list, with
            // name and checkbox ids.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_receiver, null);
        }
        ((TextView) convertView.findViewById(R.id.item_choice_receiver_name)).setText(children.get(groupPosition).get(childPosition));
        ((CheckBox) convertView.findViewById(R.id.multiple_checkbox)).setChecked(checks.get(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks to an OnChildClickListener.
        return true;
    }
}
