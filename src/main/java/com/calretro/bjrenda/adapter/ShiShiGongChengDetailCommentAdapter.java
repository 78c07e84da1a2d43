/*
 * A RecyclerView adapter that binds comment beans into the same row layout as the message comment
 * list. Each row shows the commenter, the time with "T" replaced by a space, and the note as plain
 * text. The list is set through setDataList and may be null, which counts as zero items.
 * setDataList does not notify, so the caller must notify the adapter for the rows to change.
 */
package com.calretro.bjrenda.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.GongChengCommentBean;

import java.util.ArrayList;

/**
 * 实事工程的评论：评论人、时间和内容
 */
public class ShiShiGongChengDetailCommentAdapter extends RecyclerView.Adapter<ShiShiGongChengDetailCommentAdapter.Holder> {

    private ArrayList<GongChengCommentBean> dataList;

    public void setDataList(ArrayList<GongChengCommentBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so the XML layout params
        // apply while RecyclerView adds the view itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_liuyan_pinglun, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GongChengCommentBean bean = dataList.get(position);
        holder.name.setText(bean.member_name);
        holder.time.setText(bean.add_time == null ? "" : bean.add_time.replace("T", " "));
        // The note is set as-is, without the HTML parsing the ListView comment adapter applies.
        holder.content.setText(bean.note);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * The three TextViews are looked up once per created row and reused on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView name, time, content;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_liuyan_pinglun_name);
            time = (TextView) itemView.findViewById(R.id.item_liuyan_pinglun_time);
            content = (TextView) itemView.findViewById(R.id.item_liuyan_pinglun_content);
        }
    }
}
