/*
 * Renders on-site posts as rows with an author name, a publish time, an HTML remark in a WebView,
 * up to three thumbnails loaded through Volley, a like icon with its count, and a comment count.
 * File names in file_list are separated by commas. Each one is joined to Contants.LOCAL_IP and
 * fetched by one ImageLoader backed by a static request queue. Every clickable view carries a
 * comma-separated string tag and sends its click through onClick to the CallBack given at
 * construction. The receiver tells thumbnails, likes and comments apart by that tag. setData must
 * be called before the list is drawn.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.HuoDongXianChangBean;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.util.MyBitmapCache;

import java.util.ArrayList;

public class HuoDongXianChangAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<HuoDongXianChangBean> data;
    /**
     * Static, so every instance of this adapter shares one queue. It is created on the first
     * constructor call from the application context, which is not tied to any single screen.
     */
    private static RequestQueue myQueue;
    private ImageLoader loader;
    String[] fileList;
    /**
     * Refilled on every getView call, so it only describes the row currently being bound.
     */
    private String[] imgUrlList;
    private HuoDongXianChangAdapter.CallBack callback;
    /**
     * A field rather than a local, reassigned on every getView call, so it refers to the holder of
     * the row bound last.
     */
    ViewHolder vh = null;

    /**
     * Receives every click from the thumbnails, the like icon and the comment count; the clicked
     * view's tag tells the receiver which item and action were hit.
     */
    public interface CallBack {
        void click(View v);
    }

    public HuoDongXianChangAdapter(Context context, HuoDongXianChangAdapter.CallBack callBack) {
        this.context = context;
        this.callback = callBack;
        // One Volley queue serves every adapter of this kind, so reopening the screen starts no
        // new dispatcher threads; one image loader serves all rows of this adapter.
        if (myQueue == null) {
            myQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        loader = new ImageLoader(myQueue, new MyBitmapCache());
    }

    public void setData(ArrayList<HuoDongXianChangBean> data) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_huodongxianchang_chakan,
                    null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.xianchangqingkuang_chakan_name);
            vh.tvTime = (TextView) convertView.findViewById(R.id
                    .xianchangqingkuang_chakan_publishtime);
            vh.tvRemark = (WebView) convertView.findViewById(R.id.xianchangqingkuang_chakan_remark);
            vh.img1 = (ImageView) convertView.findViewById(R.id.xianchangqingkuang_chakan_tupian1);
            vh.img2 = (ImageView) convertView.findViewById(R.id.xianchangqingkuang_chakan_tupian2);
            vh.img3 = (ImageView) convertView.findViewById(R.id.xianchangqingkuang_chakan_tupian3);
            vh.imgLike = (ImageView) convertView.findViewById(R.id.xianchangqingkuang_chakan_like);
            vh.tvLikeCount = (TextView) convertView.findViewById(R.id.xianchangqingkuang_chakan_like_count);
            vh.tvCommentCount = (TextView) convertView.findViewById(R.id.xianchangqingkuang_chakan_comment_count);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tvName.setText(data.get(position).name);
        // A non-empty addtime loses its T separator and is cut to 19 characters, leaving
        // yyyy-MM-dd HH:mm:ss and dropping anything after the seconds; a shorter value makes
        // substring throw.
        if(!"".equals(data.get(position).addtime)) {
            String publishTime = data.get(position).addtime.replace("T", " ");
            vh.tvTime.setText("发表于" + publishTime.substring(0, 19));
        }
        // Every src=" attribute in the remark HTML gets a fixed host prefix, so relative image
        // paths in the posted HTML load from that host inside the WebView.
        String remark = data.get(position).remark
                .replace("src=\"",
                        "src=\"" + "http://portal.example");
        // The font size of 17 and the single-column layout are applied on every bind. The HTML
        // loads with a null base URL, so only the absolute paths built above can resolve.
        WebSettings settings = vh.tvRemark.getSettings();
        settings.setDefaultFontSize(17);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        vh.tvRemark.loadDataWithBaseURL(null, remark, "text/html", "utf-8", null);
        // split drops trailing empty strings, so a value made only of commas gives length 0 and
        // hides all three slots. An empty or null file_list gives one empty entry, which the
        // one-entry branch also treats as no images.
        String imgUrl = data.get(position).file_list;
        if (imgUrl != null) {
            imgUrlList = imgUrl.split(",");
        } else {
            imgUrlList = new String[]{""};
        }
        if (imgUrlList.length == 0) {
            vh.img1.setVisibility(View.GONE);
            vh.img2.setVisibility(View.GONE);
            vh.img3.setVisibility(View.GONE);
        } else if (imgUrlList.length == 1) {
            // A single real file fills img1 and makes img2 and img3 INVISIBLE rather than GONE, so
            // the empty slots still take their space in the layout.
            if (!"".equals(imgUrlList[0])) {
                // Each listener shows ic_stub while the image loads and ic_error if the request
                // fails, drawing into the given slot.
                ImageLoader.ImageListener listener0 = ImageLoader.getImageListener
                        (vh.img1,
                                R.drawable
                                        .ic_stub,
                                R.drawable
                                        .ic_error);
                loader.get(Contants.LOCAL_IP + imgUrlList[0], listener0);
                vh.img1.setVisibility(View.VISIBLE);
                vh.img2.setVisibility(View.INVISIBLE);
                vh.img3.setVisibility(View.INVISIBLE);
                vh.img1.setOnClickListener(this);
                // The tag is the image index followed by the whole raw file_list, so file_list
                // a.jpg,b.jpg gives img2 the tag 1,a.jpg,b.jpg, handing the receiver both the
                // tapped index and every file name.
                vh.img1.setTag("" + 0 + "," + imgUrl);
            } else {
                vh.img1.setVisibility(View.GONE);
                vh.img2.setVisibility(View.GONE);
                vh.img3.setVisibility(View.GONE);
            }
        } else if (imgUrlList.length == 2) {
            // With two files the first two slots load, and the third stays INVISIBLE so it keeps
            // its space.
            ImageLoader.ImageListener listener0 = ImageLoader.getImageListener
                    (vh.img1,
                            R.drawable
                                    .ic_stub,
                            R.drawable
                                    .ic_error);
            loader.get(Contants.LOCAL_IP + imgUrlList[0], listener0);
            ImageLoader.ImageListener listener1 = ImageLoader.getImageListener
                    (vh.img2,
                            R.drawable
                                    .ic_stub,
                            R.drawable
                                    .ic_error);
            loader.get(Contants.LOCAL_IP + imgUrlList[1], listener1);
            vh.img1.setVisibility(View.VISIBLE);
            vh.img2.setVisibility(View.VISIBLE);
            vh.img3.setVisibility(View.INVISIBLE);
            vh.img1.setOnClickListener(this);
            vh.img1.setTag("" + 0 + "," + imgUrl);
            vh.img2.setOnClickListener(this);
            vh.img2.setTag("" + 1 + "," + imgUrl);
        } else if (imgUrlList.length >= 3) {
            // Three images fill all slots; a list of more than three shows its first three.
            vh.img1.setVisibility(View.VISIBLE);
            vh.img2.setVisibility(View.VISIBLE);
            vh.img3.setVisibility(View.VISIBLE);
            ImageLoader.ImageListener listener0 = ImageLoader.getImageListener
                    (vh.img1,
                            R.drawable
                                    .ic_stub,
                            R.drawable
                                    .ic_error);
            loader.get(Contants.LOCAL_IP + imgUrlList[0], listener0);
            ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(vh.img2, R
                            .drawable
                            .ic_stub,
                    R.drawable
                            .ic_error);
            loader.get(Contants.LOCAL_IP + imgUrlList[1], listener1);
            ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(vh.img3, R
                            .drawable
                            .ic_stub,
                    R.drawable
                            .ic_error);
            loader.get(Contants.LOCAL_IP + imgUrlList[2], listener2);
            vh.img1.setOnClickListener(this);
            vh.img1.setTag("" + 0 + "," + imgUrl);
            vh.img2.setOnClickListener(this);
            vh.img2.setTag("" + 1 + "," + imgUrl);
            vh.img3.setOnClickListener(this);
            vh.img3.setTag("" + 2 + "," + imgUrl);
        }

        // A my_like of 0 shows the empty icon; any other value shows the liked icon.
        if (data.get(position).my_like == 0) {
            vh.imgLike.setImageResource(R.mipmap.img_un_like);
        } else {
            vh.imgLike.setImageResource(R.mipmap.img_like);
        }
        // The like tag holds the action word, the post id and the row position. A post with id 42
        // at row 3 gives the action word, 42 and 3, so the receiver can find this item in data.
        vh.imgLike.setTag("点赞," + data.get(position).id + "," + position);
        vh.imgLike.setOnClickListener(this);
        vh.tvLikeCount.setText(""+data.get(position).m_like);
        vh.tvCommentCount.setText("评论 ("+data.get(position).m_comment+")");
        // The comment tag holds only the action word and the row position.
        vh.tvCommentCount.setTag("评论," + position);
        vh.tvCommentCount.setOnClickListener(this);
        return convertView;
    }

    /**
     * Every listener set in getView is this adapter, so all clicks arrive here and go straight to
     * the callback given at construction.
     */
    @Override
    public void onClick(View v) {
        callback.click(v);
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvLikeCount;
        TextView tvCommentCount;
        WebView tvRemark;
        ImageView img1, img2, img3;
        ImageView imgLike;
    }
}
