/*
 * Binds DaiBiaoFengCaiBean items to grid cells showing member_name and a cover image fetched
 * through Volley. The adapter owns a RequestQueue and an ImageLoader with MyBitmapCache. Each
 * cell's ViewHolder remembers the ImageContainer of its last cover request, so getView can cancel
 * that request when the cell is rebound to another item.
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
import com.calretro.bjrenda.bean.DaiBiaoFengCaiBean;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.util.MyBitmapCache;

import java.util.ArrayList;

public class DaiBiaoFengCaiAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DaiBiaoFengCaiBean> data;
    private RequestQueue myQueue;
    private ImageLoader loader;

    public DaiBiaoFengCaiAdapter(Context context) {
        this.context = context;
        // The queue and loader are created once per adapter and shared by all of its cells.
        this.myQueue = Volley.newRequestQueue(context);
        this.loader = new ImageLoader(myQueue, new MyBitmapCache());
    }

    /**
     * The setter is named setDate. It stores the caller's list reference and must be called before
     * the adapter is attached, because getCount reads data.size().
     */
    public void setDate(ArrayList<DaiBiaoFengCaiBean> data) {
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
        // The id is the position, not any id held in the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh cell starts with a null cover, so the cancel below is skipped on its first bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_gridview, null);
            holder.tvText = (TextView) convertView.findViewById(R.id.item_gridview_text);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.item_gridview_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvText.setText(data.get(position).member_name);
        // ic_stub is shown while the cover loads and ic_error if the request fails. The listener
        // targets this holder's ImageView on every bind, so the cell's earlier request is
        // cancelled first.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ivImg, R.drawable.ic_stub, R.drawable.ic_error);
        if (holder.cover != null) {
            holder.cover.cancelRequest();
        }
        // The URL is Contants.LOCAL_IP followed directly by the bean's cover path. The returned
        // container is kept so that the next bind of this cell can cancel it.
        holder.cover = loader.get(Contants.LOCAL_IP + data.get(position).cover, listener);
        return convertView;
    }

    private class ViewHolder {
        TextView tvText;
        ImageView ivImg;
        /**
         * This is null until the cell's first bind; after that it holds the latest cover request
         * for this cell.
         */
        ImageLoader.ImageContainer cover;
    }
}
