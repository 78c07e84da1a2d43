/*
 * Binds DaiBiaoHuDongUserBean rows showing a head image, the name, the delegation plus group, and
 * the post. Each adapter creates its own Volley RequestQueue and an ImageLoader backed by
 * MyBitmapCache. Every getView call requests the head image from Contants.LOCAL_IP joined with the
 * bean's img_src.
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
import com.calretro.bjrenda.bean.DaiBiaoHuDongUserBean;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.util.MyBitmapCache;

import java.util.ArrayList;

public class ChatRoomMemberAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DaiBiaoHuDongUserBean> data;
    private RequestQueue myQueue;
    private ImageLoader loader;

    public ChatRoomMemberAdapter(Context context) {
        this.context = context;
        // The queue and loader live as long as the adapter, so all of its rows share one cache
        // instance.
        this.myQueue = Volley.newRequestQueue(context);
        this.loader = new ImageLoader(myQueue, new MyBitmapCache());
    }

    public void setData(ArrayList<DaiBiaoHuDongUserBean> data) {
        // Stores the caller's list reference. It must be called before the adapter is attached,
        // because getCount reads data.size().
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daibiaolianluo_daibiao, null);
            holder = new ViewHolder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.item_daibiaolianluo_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_daibiaolianluo_name);
            holder.tvFanwei = (TextView) convertView.findViewById(R.id.item_daibiaolianluo_fanwei);
            holder.tvZhiwei = (TextView) convertView.findViewById(R.id.item_daibiaolianluo_zhiwei);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // daibiao_head is both the placeholder while loading and the image shown on error, so a
        // failed load looks the same as one that has not finished.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ivHead, R.drawable.daibiao_head,
                R.drawable.daibiao_head);
        // The URL is plain concatenation, LOCAL_IP followed directly by img_src, so any separator
        // between them has to come from one of the two values.
        loader.get(Contants.LOCAL_IP + data.get(position).img_src, listener);
        holder.tvName.setText(data.get(position).name);
        // The delegation and group names are joined with nothing between them.
        holder.tvFanwei.setText(data.get(position).delegationName+data.get(position).groupName);
        holder.tvZhiwei.setText(data.get(position).post);
        return convertView;
    }


    private class ViewHolder {
        ImageView ivHead;
        TextView tvName, tvFanwei, tvZhiwei;
    }
}
