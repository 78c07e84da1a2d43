/*
 * Binds comment beans to rows showing commenter name, time and content. Each inflated row is
 * reused through a ViewHolder stored in the view's tag. The list is the caller's own and is read
 * on every call, so changes to it show after notifyDataSetChanged.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.LiuyanPinglunBean;

import java.util.ArrayList;

/**
 * 现场情况的评论列表：评论人、时间、内容
 */
public class LiuyanPinglunAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LiuyanPinglunBean> data;

    public LiuyanPinglunAdapter(Context context, ArrayList<LiuyanPinglunBean> data) {
        this.context = context;
        this.data = data;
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
        ViewHolder vh;
        // A new row looks up its three TextViews once and stores them in the tag. Recycled rows
        // take them back from the tag, which saves a findViewById per field on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_liuyan_pinglun, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.item_liuyan_pinglun_name);
            vh.tvTime = (TextView) convertView.findViewById(R.id.item_liuyan_pinglun_time);
            vh.tvContent = (TextView) convertView.findViewById(R.id.item_liuyan_pinglun_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        LiuyanPinglunBean bean = data.get(position);
        vh.tvName.setText(bean.Member_Name);
        // Every "T" in the server time is replaced by a space so the date and the time read apart.
        // A null time shows as empty text.
        vh.tvTime.setText(bean.Add_Time == null ? "" : bean.Add_Time.replace("T", " "));
        // Remark is parsed as HTML, so tags in it are rendered instead of being shown as text.
        // Null shows empty.
        vh.tvContent.setText(bean.Remark == null ? "" : Html.fromHtml(bean.Remark));
        return convertView;
    }

    /**
     * Holds the row's views so getView fills them without searching the layout again.
     */
    private class ViewHolder {
        TextView tvName, tvTime, tvContent;
    }
}
