/*
 * Binds a directory list of deputies, showing each one's head image, name, delegation and group,
 * post, and three phone numbers. setData must come before the list is queried, because getCount
 * reads the list without a null check. Taps on the phone numbers do not dial here. Each tap is
 * reported to the ViewClickListener as a number code plus the row position, and the listener looks
 * up the person itself.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoDaiBiaoBean;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.interfaces.ViewClickListener;
import com.calretro.bjrenda.util.MyBitmapCache;

import java.util.ArrayList;

public class DaiBiaoLianLuoDaiBiaoListAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private ArrayList<DaiBiaoLianLuoDaiBiaoBean> data;
    private ViewClickListener viewClickListener;

    public DaiBiaoLianLuoDaiBiaoListAdapter(Context context, ViewClickListener viewClickListener) {
        this.context = context;
        // The adapter keeps its own Volley queue, and the ImageLoader checks MyBitmapCache for
        // each head image URL before fetching it.
        myQueue = Volley.newRequestQueue(context);
        loader = new ImageLoader(myQueue, new MyBitmapCache());
        this.viewClickListener = viewClickListener;
    }

    /**
     * Only replaces the reference, so the caller has to notify the list for the rows to refresh.
     */
    public void setData(ArrayList<DaiBiaoLianLuoDaiBiaoBean> data) {
        this.data = data;
    }

    private RequestQueue myQueue;
    private ImageLoader loader;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // position is final so the anonymous click listeners below can capture it.
        ViewHolder holder = null;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daibiaolianluo_daibiao, null);

            holder = new ViewHolder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.item_daibiaolianluo_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_daibiaolianluo_name);
            holder.tvFanwei = (TextView) convertView.findViewById(R.id.item_daibiaolianluo_fanwei);
            holder.tvZhiwei = (TextView) convertView.findViewById(R.id.item_daibiaolianluo_zhiwei);
            holder.tvHandphone = (TextView) convertView.findViewById(R.id.item_daibiaolianluo_handphone);
            holder.tvOfficeTel = (TextView) convertView.findViewById(R.id.item_daibiaolianluo_office_tel);
            holder.tvVirtualTel = (TextView) convertView.findViewById(R.id.item_daibiaolianluo_virtual_tel);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The same portrait drawable serves as both the loading image and the error image, so a
        // missing or failed head image still shows the default portrait.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ivHead, R.drawable.daibiao_head, R.drawable.daibiao_head);
        loader.get(Contants.LOCAL_IP + data.get(position).img_src, listener);
        holder.tvName.setText(data.get(position).name);
        // The delegation and group names are joined with no separator into a single text.
        holder.tvFanwei.setText(data.get(position).delegationName + data.get(position).groupName);
        holder.tvZhiwei.setText(data.get(position).post);
        holder.tvHandphone.setText(data.get(position).tel);
        holder.tvOfficeTel.setText(data.get(position).offic_tel);
        holder.tvVirtualTel.setText(data.get(position).virtual_tel);
        //手机号码
        holder.tvHandphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners are replaced on every bind, so a recycled row reports its current
                // position rather than the position it was first built for.
                viewClickListener.click(1, position);
            }
        });
        //办公电话
        holder.tvOfficeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewClickListener.click(2, position);
            }
        });
        //网络手机号
        holder.tvVirtualTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewClickListener.click(3, position);
            }
        });



        return convertView;
    }

    /**
     * Caches the row's views in the row's tag so that findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvFanwei;
        TextView tvZhiwei;
        TextView tvHandphone;
        TextView tvOfficeTel;
        TextView tvVirtualTel;
    }

    @Override
    public void onClick(View v) {

    }
}
