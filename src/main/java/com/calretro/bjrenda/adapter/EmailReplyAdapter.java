/*
 * Shows a mail conversation as chat-style rows. Each row view holds a left block and a right
 * block, and only one of them is visible at a time. getView compares the viewer id fixed at
 * construction with each reply's sender_id. The viewer's own messages go on the right with the
 * time before the name, and everyone else's go on the left with the name before the time. setData
 * must be called before the list is drawn.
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
import com.calretro.bjrenda.bean.NewEmailReplayBean;

import java.util.ArrayList;

public class EmailReplyAdapter extends BaseAdapter{
    private Context context;
    /**
     * Id of the viewing user, set once in the constructor; rows whose sender_id equals it are
     * drawn as the viewer's own messages.
     */
    private int user_id;
    private ArrayList<NewEmailReplayBean> dataList;
    public EmailReplyAdapter(Context context,int user_id){
        this.context = context;
        this.user_id = user_id;
    }

    public void setData(ArrayList<NewEmailReplayBean> dataList){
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
        ViewHolder vh = null;
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_reply,null);
            vh.llLeft = (LinearLayout) convertView.findViewById(R.id.item_email_reply_ll_left);
            vh.tvLeftUsername = (TextView) convertView.findViewById(R.id.item_email_reply_left_username);
            vh.tvLeftContent = (TextView) convertView.findViewById(R.id.item_email_reply_left_content);

            vh.llRight = (LinearLayout) convertView.findViewById(R.id.item_email_reply_ll_right);
            vh.tvRightUsername = (TextView) convertView.findViewById(R.id.item_email_reply_right_username);
            vh.tvRightContent = (TextView) convertView.findViewById(R.id.item_email_reply_right_content);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        // Each branch sets the visibility of both blocks, so a recycled row never shows both sides
        // at once.
        if(user_id == dataList.get(position).sender_id){
            vh.llRight.setVisibility(View.VISIBLE);
            vh.llLeft.setVisibility(View.GONE);
            // Replacing T with a space and cutting at the last colon drops the seconds, so a
            // yyyy-MM-ddTHH:mm:ss value becomes yyyy-MM-dd HH:mm. A value with no colon makes
            // lastIndexOf return -1 and substring throw.
            String timeStr = dataList.get(position).add_time.replace("T"," ");
            vh.tvRightUsername.setText(timeStr.substring(0,timeStr.lastIndexOf(":"))+" " + dataList.get(position).sender_name);
            vh.tvRightContent.setText(dataList.get(position).content);
        }else{
            vh.llRight.setVisibility(View.GONE);
            vh.llLeft.setVisibility(View.VISIBLE);
            String timeStr = dataList.get(position).add_time.replace("T"," ");
            vh.tvLeftUsername.setText(dataList.get(position).sender_name + " " + timeStr.substring(0, timeStr.lastIndexOf(":")));
            vh.tvLeftContent.setText(dataList.get(position).content);
        }
        return convertView;
    }
    private class ViewHolder{
        LinearLayout llLeft;
        TextView tvLeftUsername;
        TextView tvLeftContent;

        LinearLayout llRight;
        TextView tvRightUsername;
        TextView tvRightContent;
    }
}
