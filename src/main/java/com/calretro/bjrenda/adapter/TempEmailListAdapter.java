/*
 * Shows draft or sent mail rows in the shared email list layout. Each row has an icon chosen by
 * type, the recipient names joined by commas, the title, and the first ten characters of the add
 * time. The unread count and deal tag views are hidden once, when a row is inflated. getCount
 * reads dataList directly, so setData must be called before the list asks for items.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.TempEmailBean;

import java.util.ArrayList;

/**
 * 草稿箱列表（type 1）：收件人、主题、时间
 */
public class TempEmailListAdapter extends BaseAdapter {

    private Context context;
    /**
     * 1 picks the draft icon. Any other value picks the sent-mail icon.
     */
    private int type;
    private ArrayList<TempEmailBean> dataList;

    public TempEmailListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setData(ArrayList<TempEmailBean> dataList) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_list, null);
            // These are hidden only at inflation. Rows recycled by the list were inflated here
            // too, so they are already hidden.
            convertView.findViewById(R.id.item_email_list_unread_num).setVisibility(View.GONE);
            convertView.findViewById(R.id.item_email_list_deal_tag).setVisibility(View.GONE);
        }
        TempEmailBean bean = dataList.get(position);
        ((ImageView) convertView.findViewById(R.id.item_email_list_head))
                .setImageResource(type == 1 ? R.mipmap.img_temp_email : R.mipmap.img_send_email);
        ((TextView) convertView.findViewById(R.id.item_email_list_username_tag)).setText("收件人:");
        // Recipients A, B and C give "A,B,C". A null recipient list leaves the field empty.
        StringBuilder names = new StringBuilder();
        if (bean.recivers != null) {
            for (int i = 0; i < bean.recivers.size(); i++) {
                names.append(i == 0 ? "" : ",").append(bean.recivers.get(i).Name);
            }
        }
        ((TextView) convertView.findViewById(R.id.item_email_list_username)).setText(names);
        ((TextView) convertView.findViewById(R.id.item_email_list_title)).setText(bean.Title == null ? "" : bean.Title);
        // Keeps only the first ten characters, so a date-time string loses everything after the
        // date. Shorter strings show whole, and null shows empty.
        String time = bean.AddTime == null ? "" : bean.AddTime;
        ((TextView) convertView.findViewById(R.id.item_email_list_time)).setText(time.length() > 10 ? time.substring(0, 10) : time);
        return convertView;
    }
}
