/*
 * Binds a list of ArticleListBean to rows showing the title and add_time, reusing inflated rows
 * through a ViewHolder kept in each view's tag.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.ArticleListBean;

import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ArticleListBean> data;

    public ArticleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference, so changes to that list appear after
     * notifyDataSetChanged. It must be called before the adapter is attached, because getCount
     * reads data.size().
     */
    public void setData(ArrayList<ArticleListBean> data) {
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
        // The id is just the row position, not the article's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its TextViews are looked up once; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_article, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_article_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_article_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(data.get(position).title);
        holder.tvTime.setText(data.get(position).add_time);
        return convertView;
    }


    private class ViewHolder {
        TextView tvTitle, tvTime;
    }
}
