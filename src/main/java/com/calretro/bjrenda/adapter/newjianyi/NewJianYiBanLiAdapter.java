/*
 * Binds NewJianYiBean records to list rows showing anyou as title, a date cut from stime, wanhao,
 * flname and a star icon. The constructor reads the current user's id and name from the "bjrd"
 * shared preferences once, and getView uses them to decide whether the star shows. data starts out
 * null and getCount reads its size, so setData must run before the list asks for its count. Rows
 * whose jlyd is "1" use grey text with a light-blue date; all other rows use black text with a
 * blue date.
 */
package com.calretro.bjrenda.adapter.newjianyi;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiBean;

import java.util.ArrayList;

/**
 * 建议提案 办理列表适配器
 */

public class NewJianYiBanLiAdapter extends BaseAdapter {
    private ArrayList<NewJianYiBean> data;
    private Context context;
    private int userType;

    private String id;
    private String userName;

    public NewJianYiBanLiAdapter(Context context, int userType) {
        this.context = context;
        this.userType = userType;
        SharedPreferences sp = context.getSharedPreferences("bjrd", Context.MODE_PRIVATE);
        // The id is kept as text so it can be compared with the comma-separated entries of
        // leader_ids; a missing id becomes "0".
        id = sp.getInt("id", 0) + "";
        userName = sp.getString("name", "");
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jianyibanli, null);
            holder.tvTitle = convertView.findViewById(R.id.jianyibanli_item_title);
            holder.tvTime = convertView.findViewById(R.id.jianyibanli_item_time);
            holder.tvAnswer = convertView.findViewById(R.id.jianyibanli_item_answer);
            holder.tvNum = convertView.findViewById(R.id.jianyibanli_item_num);

            holder.ivXingxing = convertView.findViewById(R.id.jianyibanli_item_xingxing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (data.get(i).jlyd.equals("1")) {//1 是已读 0未读
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
            holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
            holder.tvNum.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_dan_lan));
        } else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            holder.tvNum.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_lan));
        }
        holder.tvTitle.setText(data.get(i).anyou);

        if (!"".equals(data.get(i).stime)) {
            // Keeps only the first ten characters, so a value of the form yyyy-MM-dd HH:mm:ss
            // shows as yyyy-MM-dd; a non-empty stime must therefore hold at least ten characters.
            holder.tvTime.setText(data.get(i).stime.substring(0, 10));
        } else {
            holder.tvTime.setText("");
        }

        holder.tvAnswer.setText(data.get(i).wanhao);
        holder.tvNum.setText(data.get(i).flname);

        // For userType 1 the star shows only when the stored id equals one whole entry of
        // leader_ids: id 12 matches "3,12,40" but not "123". A null leader_ids hides the star.
        if (userType == 1) {//代表
            //如果 当前代表id 在  牵头团队代表id下，显示小星星
            if (data.get(i).leader_ids != null) {
                String leader_id[] = data.get(i).leader_ids.split(",");
                boolean b = false;
                for (int j = 0; j < leader_id.length; j++) {
                    if (leader_id[j].equals(id + "")) {
                        b = true;
                        break;
                    }
                }
                if (b) {
                    holder.ivXingxing.setVisibility(View.VISIBLE);
                } else {
                    holder.ivXingxing.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivXingxing.setVisibility(View.INVISIBLE);
            }
        } else if (data.get(i).assignedtype.equals("1")
                || data.get(i).jdlgw.equals(userName)
                || data.get(i).jdgw.equals(userName)
                ) {
            holder.ivXingxing.setVisibility(View.VISIBLE);
        } else {
            holder.ivXingxing.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Replaces the backing list without notifying observers, so callers refresh the adapter
     * themselves.
     */
    public void setData(ArrayList<NewJianYiBean> data) {
        this.data = data;
    }

    private class ViewHolder {

        TextView tvTitle;
        TextView tvTime;
        TextView tvAnswer;
        TextView tvNum;
        ImageView ivXingxing;
    }
}
