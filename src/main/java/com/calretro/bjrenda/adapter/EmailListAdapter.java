/*
 * Binds mail rows for sent mail and for drafts, choosing the head icon from the type given at
 * construction. Each row shows the recipient, the title and the first ten characters of the send
 * time. It also shows a slanted status tag and an unread badge, both derived from the mail's
 * fields. Rows are recycled through a ViewHolder kept in the view's tag, so every branch sets the
 * tag's visibility, the text colours and the badge again. setData must be called before the list
 * asks for a count.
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

/**
 * @description : 收件，已发邮件适配器，草稿箱
 */
public class EmailListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NewEmailBean> dataList;
    private int type;//0为发件箱，1为草稿箱

    public EmailListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Only replaces the reference, so the caller must notify the list for the rows to change.
     */
    public void setData(ArrayList<NewEmailBean> dataList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_list, null);

            holder.llModule = (LinearLayout) convertView.findViewById(R.id.item_email_list_ll);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.item_email_list_head);
            holder.ivRead = (ImageView) convertView.findViewById(R.id.item_email_list_read);
            holder.tvNameTag = (TextView) convertView.findViewById(R.id.item_email_list_username_tag);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_email_list_username);
            holder.tvTitleTag = (TextView) convertView.findViewById(R.id.item_email_list_title_tag);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_email_list_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_email_list_time);
            holder.bv = (BadgeView) convertView.findViewById(R.id.item_email_list_unread_num);
            holder.dealTag = (SlantedTextView) convertView.findViewById(R.id.item_email_list_deal_tag);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any type other than 0 gets the draft icon.
        if (type == 0) {
            holder.ivHead.setImageResource(R.mipmap.img_send_email);
        }
        else {
            holder.ivHead.setImageResource(R.mipmap.img_temp_email);
        }
        // The label is the recipient label for both types, because both lists show mail written by
        // the user.
        holder.tvNameTag.setText("收件人:");
        NewEmailBean bean = dataList.get(position);
        holder.tvName.setText(bean.receiver_name);

        // A null title is shown as empty text so that a recycled row does not keep the previous
        // title.
        if (bean.title == null) {
            holder.tvTitle.setText("");
        }
        else {
            holder.tvTitle.setText(bean.title);
        }
        // A null read_time means the recipient has not received the mail yet. It gets a red "未接收"
        // tag, black text and no badge.
        if (bean.read_time == null) {
            //未接收
            holder.dealTag.setText("未接收");
            holder.dealTag.setSlantedBackgroundColor(context.getResources().getColor(R.color.color_red));
            holder.dealTag.setVisibility(View.VISIBLE);
            //设置字体颜色
            holder.tvNameTag.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            holder.tvName.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            holder.tvTitleTag.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            holder.bv.setVisibility(View.GONE);
        }
        else {
            //已接收
            if (bean.state > 0 && bean.evaluation < 0) {
                //未评价
                holder.dealTag.setText("未评价");
                // This branch and the three after it are checked in order. A positive state
                // chooses between 未评价 and no tag by whether evaluation is below zero. Only a state
                // of 0 or below reaches content, where "1" gives 已回复 and any other value gives
                // 已接收. Example: state 1 with evaluation -1 gives 未评价, and state 0 with content "1"
                // gives 已回复.
                holder.dealTag.setSlantedBackgroundColor(context.getResources().getColor(R.color.main_color));
                holder.dealTag.setVisibility(View.VISIBLE);
            }
            else if (bean.state > 0 && bean.evaluation >= 0) {
                //已评价
                holder.dealTag.setVisibility(View.GONE);
            }
            else if (bean.content.equals("1")) {
                //已回复
                holder.dealTag.setText("已回复");
                holder.dealTag.setSlantedBackgroundColor(context.getResources().getColor(R.color.color_red));
                holder.dealTag.setVisibility(View.VISIBLE);
            }
            else {
                //已接收
                holder.dealTag.setText("已接收");
                holder.dealTag.setSlantedBackgroundColor(context.getResources().getColor(R.color.color_red));
                holder.dealTag.setVisibility(View.VISIBLE);
            }

            // Example: UnReadNum 4 gives black text and a badge reading 4. A value of zero or less
            // greys every text and hides the badge.
            if (bean.UnReadNum > 0) {
                //设置字体颜色
                holder.tvNameTag.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
                holder.tvTitleTag.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
                //设置未读数
                holder.bv.setVisibility(View.VISIBLE);
                holder.bv.setText("" + bean.UnReadNum);
            }
            else {
                //设置字体颜色
                holder.tvNameTag.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
                holder.tvTitleTag.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
                //设置未读数
                holder.bv.setVisibility(View.GONE);
            }
        }

        // send_time must be non-null and at least ten characters long. Only its first ten
        // characters are shown, whichever branch ran above.
        holder.tvTime.setText(bean.send_time.substring(0, 10));

        return convertView;
    }

    /**
     * Holds the row's views in the row's tag so that lookups happen only when the row is first
     * inflated.
     */
    private class ViewHolder {
        LinearLayout llModule;
        ImageView ivHead;
        ImageView ivRead;
        TextView tvNameTag;
        TextView tvName;
        TextView tvTitleTag;
        TextView tvTitle;
        TextView tvTime;
        BadgeView bv;
        SlantedTextView dealTag;
    }
}
