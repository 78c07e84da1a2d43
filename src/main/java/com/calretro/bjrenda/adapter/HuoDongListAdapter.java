/*
 * Binds a list of HuoDongListInfo items to rows that show a title, type name and date, recycled
 * through a ViewHolder kept in each row's tag. The read state picks either grey text with a pale
 * blue date or dark text with a blue date. The is_new and is_top flags each toggle their own tag
 * view. setData must run before the list asks for its count.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.HuoDongListInfo;

import java.util.ArrayList;

public class HuoDongListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept by reference, so changes the caller makes to it appear on the next redraw.
     */
    private ArrayList<HuoDongListInfo> data;
    public HuoDongListAdapter(Context context){
        this.context = context;
    }

    public void setData(ArrayList<HuoDongListInfo> data){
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
        ViewHolder vh = null;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in their tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_huodongjishi_,null);
            vh = new ViewHolder();
            vh.tvTitle = (TextView) convertView.findViewById(R.id.item_huodongjishi_title);
            vh.tvTime = (TextView) convertView.findViewById(R.id.item_huodongjishi_time);
            vh.tvType = (TextView) convertView.findViewById(R.id.item_huodongjishi_type);
            vh.ivNewTag = (TextView) convertView.findViewById(R.id.item_huodongjishi_new_tag);
            vh.ivTopTag = (TextView) convertView.findViewById(R.id.item_huodongjishi_top_tag);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        // An is_read of exactly 1 greys the row; every other value, including 0, gives the unread
        // colours.
        if(data.get(position).is_read == 1){
            vh.tvTitle.setTextColor(context.getResources().getColor(R.color
                    .color_txt_hui));
            vh.tvTime.setTextColor(context.getResources().getColor(R.color.color_dan_lan));
            vh.tvType.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
        }else{
            vh.tvTitle.setTextColor(context.getResources().getColor(R.color
                    .color_txt_hei));
            vh.tvTime.setTextColor(context.getResources().getColor(R.color.color_lan));
            vh.tvType.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
        }
        // Both tag views get an explicit visibility on every bind, so a recycled row never keeps
        // the previous item's tags.
        if(data.get(position).is_new){
            vh.ivNewTag.setVisibility(View.VISIBLE);
        }else {
            vh.ivNewTag.setVisibility(View.GONE);
        }
        if(data.get(position).is_top){
            vh.ivTopTag.setVisibility(View.VISIBLE);
        }else {
            vh.ivTopTag.setVisibility(View.GONE);
        }
        if(data.get(position).type_name != null) {
            vh.tvType.setText(data.get(position).type_name);
        }
        vh.tvTitle.setText(data.get(position).name);
        // A non-empty sdate is cut to its first ten characters, the date part of a
        // yyyy-MM-ddTHH:mm:ss value; an empty sdate skips the cut.
        if(!"".equals(data.get(position).sdate)){
            vh.tvTime.setText(data.get(position).sdate.substring(0, 10));
        }

        return convertView;
    }

    /**
     * Caches one row's child views so that recycled rows skip the lookups.
     */
    private class ViewHolder{
        TextView tvTitle;
        TextView tvTime;
        TextView tvType;
        TextView ivNewTag;
        TextView ivTopTag;
    }
}
