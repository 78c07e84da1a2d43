/*
 * Lists JianYiBanliBean items, showing a title, date, type name and serial number. An icon marks
 * the items whose leader_ids contain the current user's id. That id is read once from the bjrd
 * shared preferences when the adapter is built, so a different stored user needs a new adapter.
 * Rows are recycled through a ViewHolder kept in each view's tag, and setData must run before the
 * list asks for its count.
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
import com.calretro.bjrenda.bean.JianYiBanliBean;

import java.util.ArrayList;

public class JianYiBanLiAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JianYiBanliBean> data;
    /**
     * Current user's id from the preferences key id, or 0 when it is missing; it is compared as a
     * string against each entry of leader_ids.
     */
    private int id;
    public JianYiBanLiAdapter(Context context){
        this.context = context;
        id = this.context.getSharedPreferences("bjrd", Context.MODE_PRIVATE).getInt("id", 0);
    }

    public void setData(ArrayList<JianYiBanliBean> data){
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
        // Child views are looked up only for a freshly inflated row; recycled rows get them back
        // from the tag.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jianyibanli,null);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.jianyibanli_item_title);
            vh.tvTime = (TextView) convertView.findViewById(R.id.jianyibanli_item_time);
            vh.tvAnswer = (TextView) convertView.findViewById(R.id.jianyibanli_item_answer);
            vh.tvNum = (TextView) convertView.findViewById(R.id.jianyibanli_item_num);
            vh.ivXingxing = (ImageView) convertView.findViewById(R.id.jianyibanli_item_xingxing);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        // is_read 1 greys the row; any other value gives dark text and a blue time, so a recycled
        // row never keeps the previous state.
        if(data.get(position).is_read ==1){
            vh.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
            vh.tvAnswer.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
            vh.tvNum.setTextColor(context.getResources().getColor(R.color.color_txt_hui));
            vh.tvTime.setTextColor(context.getResources().getColor(R.color.color_dan_lan));
        }else{
            vh.tvTitle.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            vh.tvAnswer.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            vh.tvNum.setTextColor(context.getResources().getColor(R.color.color_txt_hei));
            vh.tvTime.setTextColor(context.getResources().getColor(R.color.color_lan));
        }
        vh.tvTitle.setText(data.get(position).title);
        // A non-empty add_time keeps its first ten characters, the date part. An empty one clears
        // the field so a recycled row shows no leftover date.
        if(!"".equals(data.get(position).add_time)) {
            vh.tvTime.setText(data.get(position).add_time.substring(0, 10));
        }else{
            vh.tvTime.setText("");
        }
        vh.tvAnswer.setText(data.get(position).type_name);
        vh.tvNum.setText(data.get(position).serial_number);
        //判断当前用户 id 是否在 leader_ids 中
        boolean flag = false;
        if(data.get(position).leader_ids != null){
            // Entries must match exactly, with no trimming. For id 7, the list 3,7,12 matches, but
            // 3, 7 with a space does not, and neither does 17. A null leader_ids leaves the flag
            // false.
            String list[] = data.get(position).leader_ids.split(",");
            for(int i=0;i<list.length;i++){
                if(list[i].equals(id+"")){
                    flag = true;
                    break;
                }
            }
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout whether or not the user
        // is listed.
        if(flag){
            vh.ivXingxing.setVisibility(View.VISIBLE);
        }else{
            vh.ivXingxing.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches one row's child views so that getView skips the lookups on recycled rows.
     */
    private class ViewHolder{
        TextView tvTitle;
        TextView tvTime;
        TextView tvAnswer;
        TextView tvNum;
        ImageView ivXingxing;
    }
}
