/*
 * Binds ArticleCommentBean rows showing the name, content, like state and count, and time, and
 * passes clicks on the like icon and the reply text to the CallBack given at construction. The
 * adapter itself is the click listener for both views and forwards the clicked view unchanged.
 * Each view's tag therefore carries what the receiver needs: an action word, plus the comment id
 * and row position for likes, or just the position for replies.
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
import com.calretro.bjrenda.bean.ArticleCommentBean;

import java.util.ArrayList;

public class ArticleCommentAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<ArticleCommentBean> data;
    /**
     * onClick calls this with no check, so a null callback throws on the first click.
     */
    private CallBack callback;
    public ArticleCommentAdapter(Context context,CallBack callback) {
        this.context = context;
        this.callback=callback;
    }

    public void setData(ArrayList<ArticleCommentBean> data) {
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

    /**
     * Kept as a field rather than a local, and overwritten on every getView call.
     */
    ViewHolder vh = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_article_comment, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.item_article_comment_username);
            vh.tvContent = (TextView) convertView.findViewById(R.id.item_article_comment_content);
            vh.imgLike = (ImageView) convertView.findViewById(R.id.item_article_comment_like_img);
            vh.tvLikeCount = (TextView) convertView.findViewById(R.id.item_article_comment_like_count);
            vh.tvTime = (TextView) convertView.findViewById(R.id.item_article_comment_time);
            vh.tvComment = (TextView) convertView.findViewById(R.id.item_article_comment_huifu);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tvName.setText(data.get(position).member_name);
        vh.tvContent.setText(data.get(position).content);
        // my_like 0 shows the unliked icon; any other value shows the liked one.
        if (data.get(position).my_like == 0) {
            vh.imgLike.setImageResource(R.mipmap.img_un_like);
        } else {
            vh.imgLike.setImageResource(R.mipmap.img_like);
        }
        // For example, comment id 57 at row 3 gets the tag "点赞,57,3".
        vh.imgLike.setTag("点赞,"+data.get(position).id+","+position);
        vh.imgLike.setOnClickListener(this);
        // Appending "" turns the count into a String; setText given an int would read it as a
        // resource id.
        vh.tvLikeCount.setText(data.get(position).m_like + "");
        vh.tvTime.setText(data.get(position).add_time);
        // Row 3's reply text gets the tag "评论,3", with no comment id included.
        vh.tvComment.setTag("评论,"+position);
        vh.tvComment.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        callback.click(v);
    }

    public interface CallBack{void click(View v);}
    private class ViewHolder {
        TextView tvTime, tvName;
        TextView tvContent;
        ImageView imgLike;
        TextView tvLikeCount, tvComment;
    }
}
