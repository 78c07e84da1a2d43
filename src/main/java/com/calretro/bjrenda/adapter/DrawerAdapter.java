/*
 * Builds the rows of the side drawer menu: a name and icon for each item, a highlight for the
 * selected position, and unread-count badges whose placement depends on which tag was set. Callers
 * set the list, the current item and the unread counts through setters. They then have to refresh
 * the list themselves, because no setter notifies it. setDataList must be called before the list
 * is queried.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DrawerItemBean;
import com.calretro.bjrenda.bean.UnReadEmailNumBean;

import java.util.ArrayList;

/**
 * @description : 左侧列表适配器
 */
public class DrawerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DrawerItemBean> dataList;
    private int currentItem;
    private String tag = "";
    private UnReadEmailNumBean bean;
    public DrawerAdapter(Context context) {
        currentItem = 0;
        this.context = context;
    }

    public void setDataList(ArrayList<DrawerItemBean> dataList) {
        this.dataList = dataList;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }
    /**
     * The tag decides which rows get badges. The bean supplies senderNum and receiverNum and must
     * be non-null whenever the tag is "daibiao" or "zhineng".
     */
    public void setReceiveNum(String tag, UnReadEmailNumBean bean) {
        this.tag = tag;
        this.bean = bean;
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

        // A new row is inflated on every call instead of reusing convertView, so a highlight or
        // badge from an earlier bind never stays on another position.
        convertView =
                LayoutInflater.from(context).inflate(R.layout.item_drawer, null);
        TextView tvItemName = (TextView) convertView.findViewById(R.id.item_drawer_name);
        ImageView ivImg = (ImageView) convertView.findViewById(R.id.item_drawer_img);

        // Only the selected row is recoloured, and every other row keeps the layout's default
        // colours.
        if (currentItem == position) {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            tvItemName.setTextColor(Color.parseColor("#0082E5"));
        }
        // With the default empty tag neither branch runs and no badge is drawn. Example: senderNum
        // 2 and receiverNum 3 give a badge of 5 on item 1 for "daibiao". For "zhineng" they give 3
        // on item 1 and 2 on item 2.
        if (tag.equals("daibiao")) {
            if (position == 1 && bean.senderNum + bean.receiverNum > 0) {
                BadgeView badgeView =new BadgeView(context);
                badgeView.setBadgeCount(bean.senderNum+bean.receiverNum);
                badgeView.setGravity(Gravity.TOP | Gravity.LEFT);
                badgeView.setTargetView(ivImg);
            }
        }
        else if (tag.equals("zhineng")) {
            if (position == 1 && bean.receiverNum>0) {
                BadgeView badgeView =new BadgeView(context);
                badgeView.setBadgeCount(bean.receiverNum);
                badgeView.setGravity(Gravity.TOP | Gravity.LEFT);
                badgeView.setTargetView(ivImg);
            }
            else if (position == 2 && bean.senderNum>0) {
                BadgeView badgeView =new BadgeView(context);
                badgeView.setBadgeCount(bean.senderNum);
                badgeView.setGravity(Gravity.TOP | Gravity.LEFT);
                badgeView.setTargetView(ivImg);
            }
        }


        tvItemName.setText(dataList.get(position).itemName);

        // itemImgId is a drawable resource id that is resolved through the context's resources.
        ivImg.setImageDrawable(context.getResources().getDrawable(dataList.get(position).itemImgId));

        return convertView;
    }
}
