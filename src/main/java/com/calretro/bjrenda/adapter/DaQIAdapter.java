/*
 * Binds DaQi readings to table rows, each showing a publish time and six pollutant values as text.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DaQi;

import java.util.ArrayList;

public class DaQIAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DaQi> data;

    public DaQIAdapter(Context context) {
        this.context = context;
    }

    /**
     * The setter is named setDate, not setData. It stores the caller's list reference and must be
     * called before the adapter is attached, because getCount reads data.size().
     */
    public void setDate(ArrayList<DaQi> data) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daqi, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.daqi_shijian);
            holder.tvSo2 = (TextView) convertView.findViewById(R.id.daqi_so2);
            holder.tvNo2 = (TextView) convertView.findViewById(R.id.daqi_no2);
            holder.tvO3 = (TextView) convertView.findViewById(R.id.daqi_o3);
            holder.tvPM25 = (TextView) convertView.findViewById(R.id.daqi_pm);
            holder.tvPM10 = (TextView) convertView.findViewById(R.id.daqi_pm10);
            holder.tvCo = (TextView) convertView.findViewById(R.id.daqi_co);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty publishTime leaves tvTime unset. Any other value must be at least 16 characters
        // long, or substring throws.
        if (!data.get(position).publishTime.equals("")) {
            // Keeps the date and the hour and minute, dropping seconds and anything after. A value
            // shaped yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm, because the only T in the first
            // 16 characters is the separator.
            String time = data.get(position).publishTime.substring(0, 16);
            holder.tvTime.setText(time.replace("T", " "));
        }
        // Prefixing "" makes each reading a String, so setText shows the number rather than
        // treating an int as a resource id.
        holder.tvSo2.setText("" + data.get(position).SO2);
        holder.tvNo2.setText("" + data.get(position).NO2);
        holder.tvO3.setText("" + data.get(position).O3);
        holder.tvPM25.setText("" + data.get(position).PM25);
        holder.tvPM10.setText("" + data.get(position).PM10);
        holder.tvCo.setText("" + data.get(position).CO);
        return convertView;
    }

    private class ViewHolder {
        TextView tvTime;
        TextView tvSo2;
        TextView tvNo2;
        TextView tvO3;
        TextView tvPM25;
        TextView tvPM10;
        TextView tvCo;
    }
}
