/*
 * A chat-style comment list. Each row inflates item_email_reply, which holds both a left and a
 * right bubble, and getView shows only one of them. The right bubble is used when the comment's
 * member_id equals the u_id given at construction, the left one otherwise. The data list arrives
 * later through setData. A ViewHolder stored in the row tag saves repeated view lookups on
 * recycled rows.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.JianYiBanLiCommentListBean;

import java.util.ArrayList;

/**
 * 建议办理 督办评论：自己的评论在右侧，其他人的在左侧
 */
public class JianYiBanLiPingluAdapter extends BaseAdapter {
    private ArrayList<JianYiBanLiCommentListBean> data;
    private Context context;
    /**
     * Compared with each comment's member_id to choose the right side.
     */
    private int u_id;

    public JianYiBanLiPingluAdapter(Context context, int u_id) {
        this.context = context;
        this.u_id = u_id;
    }

    @Override
    public int getCount() {
        // data stays null until setData is called, so setData must run before the adapter is
        // attached to a list.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row finds its six views once and stores them in the tag; a recycled row reads
        // them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_reply, null);
            holder.llLeft = convertView.findViewById(R.id.item_email_reply_ll_left);
            holder.tvLeftUsername = convertView.findViewById(R.id.item_email_reply_left_username);
            holder.tvLeftContent = convertView.findViewById(R.id.item_email_reply_left_content);
            holder.llRight = convertView.findViewById(R.id.item_email_reply_ll_right);
            holder.tvRightUsername = convertView.findViewById(R.id.item_email_reply_right_username);
            holder.tvRightContent = convertView.findViewById(R.id.item_email_reply_right_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility of both bubbles, because a recycled row may still be
        // showing the other side.
        if (data.get(i).member_id == u_id) {
            holder.llRight.setVisibility(View.VISIBLE);
            holder.llLeft.setVisibility(View.GONE);
            holder.tvRightUsername.setText(data.get(i).member_name);
            holder.tvRightContent.setText(data.get(i).content);
        } else {
            holder.llRight.setVisibility(View.GONE);
            holder.llLeft.setVisibility(View.VISIBLE);
            holder.tvLeftUsername.setText(data.get(i).member_name);
            holder.tvLeftContent.setText(data.get(i).content);
        }
        return convertView;
    }

    /**
     * Stores the given list itself; after setting or changing it, the caller must call
     * notifyDataSetChanged to refresh the rows.
     */
    public void setData(ArrayList<JianYiBanLiCommentListBean> data) {
        this.data = data;
    }

    /**
     * Caches the two bubble layouts with their name and content views for one inflated row.
     */
    private class ViewHolder {
        LinearLayout llLeft;
        TextView tvLeftUsername;
        TextView tvLeftContent;
        LinearLayout llRight;
        TextView tvRightUsername;
        TextView tvRightContent;
    }
}
