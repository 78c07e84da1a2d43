/*
 * Feeds a list view with received-mail rows from a NewEmailBean list, reusing each inflated row
 * through a ViewHolder kept in the row's tag. setData must be called before the list asks for a
 * count, because getCount reads the list directly. For each row, getView fills in the sender,
 * title and date. It then picks the text colours and the unread badge from read_time and
 * UnReadNum, and the slanted status tag from state and evaluation.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haozhang.lib.SlantedTextView;
import com.jauker.widget.BadgeView;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.NewEmailBean;

import java.util.ArrayList;

public class EmailReceiveAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, not copied, so later changes the caller makes to it appear on
     * the next redraw of the list.
     */
    private ArrayList<NewEmailBean> dataList;
    public EmailReceiveAdapter(Context context){
        this.context = context;
    }
    public void setData(ArrayList<NewEmailBean> dataList){
        this.dataList = dataList;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so an id names a slot rather than a particular
        // mail once the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Only a freshly inflated row looks up its child views; a recycled row gets them back from
        // its tag, so each row view resolves its IDs once.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_list,null);
            vh.llModule = (LinearLayout) convertView.findViewById(R.id.item_email_list_ll);
            vh.ivHead = (ImageView) convertView.findViewById(R.id.item_email_list_head);
            vh.ivRead = (ImageView) convertView.findViewById(R.id.item_email_list_read);
            vh.tvNameTag = (TextView) convertView.findViewById(R.id.item_email_list_username_tag);
            vh.tvName = (TextView) convertView.findViewById(R.id.item_email_list_username);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.item_email_list_title);
            vh.tvTitleTag = (TextView) convertView.findViewById(R.id.item_email_list_title_tag);
            vh.tvTime = (TextView) convertView.findViewById(R.id.item_email_list_time);
            vh.bv = (BadgeView) convertView.findViewById(R.id.item_email_list_unread_num);
            vh.tvNewTag = (TextView) convertView.findViewById(R.id.item_email_list_new_tag);
            vh.dealTag = (SlantedTextView) convertView.findViewById(R.id.item_email_list_deal_tag);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        // Every shown field is set again on each call, because a recycled row still carries the
        // previous item's text, colours and visibility.
        vh.ivHead.setImageResource(R.mipmap.img_recive_email);
        vh.tvNameTag.setText("发件人:");
        vh.tvName.setText(dataList.get(position).sender_name);
        vh.tvTitle.setText(dataList.get(position).title);
        // Keeps the first ten characters of send_time, which is the date part of a
        // yyyy-MM-ddTHH:mm:ss value; send_time needs at least ten characters or substring throws.
        vh.tvTime.setText(dataList.get(position).send_time.substring(0,10));
        // A null read_time marks a mail that was never opened. It gets the new tag, dark text and
        // no badge.
        if(dataList.get(position).read_time == null){
            vh.tvNewTag.setVisibility(View.VISIBLE);
            vh.bv.setVisibility(View.GONE);
            vh.tvNameTag.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            vh.tvName.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            vh.tvTitleTag.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            vh.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            vh.tvTime.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
        }else{
            vh.tvNewTag.setVisibility(View.GONE);
            // A mail that was opened but has UnReadNum above zero stays dark and shows that count
            // in the badge, so a count of 3 shows "3". Zero or below greys all five texts and
            // hides the badge.
            if(dataList.get(position).UnReadNum > 0){
                vh.tvNameTag.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
                vh.tvName.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
                vh.tvTitleTag.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
                vh.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
                vh.tvTime.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
                vh.bv.setVisibility(View.VISIBLE);
                vh.bv.setText(""+dataList.get(position).UnReadNum);

            }else{
                vh.tvNameTag.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
                vh.tvName.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
                vh.tvTitleTag.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
                vh.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
                vh.tvTime.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
                vh.bv.setVisibility(View.GONE);
            }
        }
        // A state of 0 shows the red tag with the unfinished label. Any other state shows the
        // main-colour tag with the awaiting-evaluation label only while evaluation is -1, and
        // hides the tag otherwise.
        if(dataList.get(position).state == 0){
            vh.dealTag.setText("未完成");
            vh.dealTag.setSlantedBackgroundColor(context.getResources().getColor(R.color.color_red));
            vh.dealTag.setVisibility(View.VISIBLE);
        }else{
            if(dataList.get(position).evaluation == -1) {
                vh.dealTag.setText("待评价");
                vh.dealTag.setSlantedBackgroundColor(context.getResources().getColor(R.color.main_color));
                vh.dealTag.setVisibility(View.VISIBLE);
            }else{
                vh.dealTag.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so that getView can skip the findViewById calls when the
     * row is recycled.
     */
    private class ViewHolder{
        LinearLayout llModule;
        ImageView ivHead;
        ImageView ivRead;
        TextView tvNameTag;
        TextView tvName;
        TextView tvTitleTag;
        TextView tvTitle;
        TextView tvTime;
        BadgeView bv;
        TextView tvNewTag;
        SlantedTextView dealTag;
    }
}
