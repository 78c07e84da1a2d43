/*
 * Renders NewJianYiPingLunBean entries as chat-style rows inflated from item_email_reply, each
 * with a left and a right block. getView compares each entry's userid with the id given to the
 * constructor. Matching entries fill the right block and hide the left one; all other entries do
 * the reverse. data starts null and getCount reads it, so setData must supply the list before the
 * adapter is attached.
 */
package com.calretro.bjrenda.adapter.newjianyi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiPingLunBean;

import java.util.ArrayList;

/**
 * 建议提案 办理评论
 */

public class NewJianYiBanLiPingluAdapter extends BaseAdapter {
    private ArrayList<NewJianYiPingLunBean> data;
    private Context context;
    private String u_id;

    public NewJianYiBanLiPingluAdapter(Context context, int u_id) {
        this.context = context;
        // Stored as a string so it can be compared directly with each entry's userid text.
        this.u_id = u_id + "";
    }

    @Override
    public int getCount() {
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
        // With u_id 7, an entry whose userid is "7" goes to the right and any other userid goes to
        // the left. Both blocks' visibility is set in each branch, so a recycled row never shows
        // text left over from the opposite side.
        if (u_id.equals(data.get(i).userid)) {
            holder.llRight.setVisibility(View.VISIBLE);
            holder.llLeft.setVisibility(View.GONE);
            holder.tvRightUsername.setText(data.get(i).username);
            holder.tvRightContent.setText(data.get(i).commentcontent);
        } else {
            holder.llRight.setVisibility(View.GONE);
            holder.llLeft.setVisibility(View.VISIBLE);
            holder.tvLeftUsername.setText(data.get(i).username);
            holder.tvLeftContent.setText(data.get(i).commentcontent);
        }
        return convertView;
    }

    /**
     * Swaps the list reference only; the caller must call notifyDataSetChanged for the rows to
     * update.
     */
    public void setData(ArrayList<NewJianYiPingLunBean> data) {
        this.data = data;
    }

    private class ViewHolder {
        LinearLayout llLeft;
        TextView tvLeftUsername;
        TextView tvLeftContent;
        LinearLayout llRight;
        TextView tvRightUsername;
        TextView tvRightContent;
    }
}
