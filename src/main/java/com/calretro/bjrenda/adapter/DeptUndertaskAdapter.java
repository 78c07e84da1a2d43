/*
 * Binds the list of proactively undertaken items, and each row shows a title, a date, a type name
 * and a star marker. Rows are recycled through a ViewHolder kept in each view's tag, so every bind
 * sets text colours, text and visibility in both branches. setData must be called before the list
 * is queried, since getCount reads the list directly.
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
import com.calretro.bjrenda.bean.DeptUndertake;

import java.util.ArrayList;

/**
 * @description : 主动承办列表适配器
 */
public class DeptUndertaskAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<DeptUndertake> data;

    public DeptUndertaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the reference, so the caller must notify the list afterwards.
     */
    public void setData(ArrayList<DeptUndertake> data) {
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
        ViewHolder holder = null;
        // Views are looked up only on first inflation, and a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jianyibanli, null);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.jianyibanli_item_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.jianyibanli_item_time);
            holder.tvAnswer = (TextView) convertView.findViewById(R.id.jianyibanli_item_answer);
            holder.ivXingxing = (ImageView) convertView.findViewById(R.id.jianyibanli_item_xingxing);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // is_read 1 marks a read item: the title and type text turn grey and the time turns light
        // blue. An unread item gets dark text and a blue time, also in a recycled row.
        if (data.get(position).is_read == 1) {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
            holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_dan_lan));
        } else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_lan));
        }
        holder.tvTitle.setText(data.get(position).title);

        // A non-empty add_time is cut to its first ten characters, so it must hold at least ten
        // and must not be null. An empty one clears the text left by a recycled row.
        if (!"".equals(data.get(position).add_time)) {
            holder.tvTime.setText(data.get(position).add_time.substring(0,10));
        } else {
            holder.tvTime.setText("");
        }
        // type_name goes into the view called tvAnswer, which the read-state colours above also
        // cover.
        holder.tvAnswer.setText(data.get(position).type_name);
        // AssignedType 1 shows the star. Any other value hides it with INVISIBLE, which keeps the
        // star's space so the row's layout does not shift.
        if (data.get(position).AssignedType == 1) {
            holder.ivXingxing.setVisibility(View.VISIBLE);
        } else {
            holder.ivXingxing.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvAnswer;
        ImageView ivXingxing;
    }
}
