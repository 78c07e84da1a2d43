/*
 * Base for lists that inflate item_two_line and fill a title and a subtitle per item. Subclasses
 * only say what text to show, through title and sub. Data arrives later through setData and counts
 * as empty while null. The static time helper turns server timestamps into display text for
 * subclasses.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;

import java.util.ArrayList;

/**
 * 两行列表（item_two_line）的共同部分：每行一个标题和一行说明
 */
public abstract class TwoLineAdapter<T> extends BaseAdapter {

    private Context context;
    private ArrayList<T> data;

    public TwoLineAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and does not notify, so the caller calls
     * notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<T> data) {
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
        // Rows are reused without a holder, so both fields are looked up and set on every bind.
        T item = data.get(position);
        ((TextView) convertView.findViewById(R.id.item_two_line_title)).setText(title(item));
        ((TextView) convertView.findViewById(R.id.item_two_line_sub)).setText(sub(item));
        return convertView;
    }

    /**
     * Called on each bind with the item at that position. The result goes straight to setText.
     */
    protected abstract String title(T item);

    protected abstract String sub(T item);

    /** 服务器的时间去掉中间的T */
    protected static String time(String t) {
        // Null becomes an empty string, and every "T" in the string is replaced, not just the
        // first.
        return t == null ? "" : t.replace("T", " ");
    }
}
