/*
 * Binds a chat-style list of interaction messages, placing a message in the right column when its
 * sender id equals the u_id given at construction and in the left column otherwise. setData must
 * be called before the list asks for a count, because getCount reads the list directly. Text
 * messages fill an EditText, and other message types show a thumbnail fetched through a Volley
 * ImageLoader. Every clickable view in a row goes to the one onClick, which hands the view to the
 * Callback, so the receiver tells views apart by their ids and reads the tags set in getView.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DaiBiaoHuDongBean;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.util.MyBitmapCache;

import java.util.ArrayList;

public class DaiBiaoHuDongAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private ArrayList<DaiBiaoHuDongBean> data;
    private int u_id;
    /**
     * Receives each click from a row. The view passed in carries a tag set in getView: a file_src
     * string for a thumbnail, or the sender id as text for a head image.
     */
    public interface Callback {
        void click(View v);
    }
    private Callback callback;
    public DaiBiaoHuDongAdapter(Context context, int u_id, Callback callback) {
        this.context = context;
        this.u_id = u_id;
        this.callback = callback;

        // Each adapter owns its own request queue, and the ImageLoader looks up each URL in
        // MyBitmapCache before it queues a request.
        myQueue = Volley.newRequestQueue(context);
        loader = new ImageLoader(myQueue, new MyBitmapCache());
    }

    /**
     * Only swaps the list reference and does not notify the view, so the caller must call
     * notifyDataSetChanged afterwards for the rows to refresh.
     */
    public void setData(ArrayList<DaiBiaoHuDongBean> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row looks up its views. A recycled row reuses the ViewHolder
        // stored in its tag, so every branch below sets each visibility explicitly to undo the
        // previous message's layout.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daibiaohuodong, null);

            holder = new ViewHolder();
            holder.llLeft = (LinearLayout) convertView.findViewById(R.id.item_daibiaohudong_left);
            holder.llRight = (LinearLayout) convertView.findViewById(R.id.item_daibiaohudong_right);
            holder.tvLeftName = (TextView) convertView.findViewById(R.id.item_daibiaohudong_left_name);
            holder.tvLeftContent = (EditText) convertView.findViewById(R.id.item_daibiaohudong_left_content);
            holder.tvRightName = (TextView) convertView.findViewById(R.id.item_daibiaohudong_right_name);
            holder.tvRightContent = (EditText) convertView.findViewById(R.id.item_daibiaohudong_right_content);
            holder.ivLeft = (ImageView) convertView.findViewById(R.id.item_daibiaohudong_left_head);
            holder.ivRight = (ImageView) convertView.findViewById(R.id.item_daibiaohudong_right_head);
            holder.ivLeftThum = (ImageView) convertView.findViewById(R.id.item_daibiaohudong_left_thum);
            holder.ivRightThum = (ImageView) convertView.findViewById(R.id.item_daibiaohudong_right_thum);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: with u_id 7, a message whose form_id is 7 uses the right column and hides the
        // left one, and form_id 3 does the reverse.
        if (data.get(position).form_id == u_id) {
            holder.llRight.setVisibility(View.VISIBLE);
            holder.tvRightName.setText(data.get(position).form_name);
            // msg_type 0 is text. Any other value is treated as an image, so its thumbnail
            // replaces the text box.
            if (data.get(position).msg_type == 0) {
                holder.tvRightContent.setVisibility(View.VISIBLE);
                holder.ivRightThum.setVisibility(View.GONE);
                holder.tvRightContent.setText(data.get(position).msg);
            }
            else {
                holder.tvRightContent.setVisibility(View.GONE);
                holder.ivRightThum.setVisibility(View.VISIBLE);
                // The stub drawable shows while the request runs and the error drawable shows if
                // it fails. The URL is the thumbnail path appended to Contants.LOCAL_IP.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ivRightThum, R.drawable.ic_stub, R.drawable.ic_error);
                loader.get(Contants.LOCAL_IP + data.get(position).file_thum, listener);
                holder.ivRightThum.setOnClickListener(this);
                // The full-size file path is stored in the tag so the callback can open it from
                // the clicked view alone.
                holder.ivRightThum.setTag(data.get(position).file_src);
            }
            holder.llLeft.setVisibility(View.GONE);

        } else {
            holder.llLeft.setVisibility(View.VISIBLE);
            holder.tvLeftName.setText(data.get(position).form_name);
            if (data.get(position).msg_type == 0) {
                holder.tvLeftContent.setVisibility(View.VISIBLE);
                holder.ivLeftThum.setVisibility(View.GONE);
                holder.tvLeftContent.setText(data.get(position).msg);
            }
            else {
                holder.tvLeftContent.setVisibility(View.GONE);
                holder.ivLeftThum.setVisibility(View.VISIBLE);
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ivLeftThum, R.drawable.ic_stub, R.drawable.ic_error);
                loader.get(Contants.LOCAL_IP + data.get(position).file_thum, listener);
                holder.ivLeftThum.setOnClickListener(this);
                holder.ivLeftThum.setTag(data.get(position).file_src);
            }
            holder.llRight.setVisibility(View.GONE);

        }
        // Both head images get the sender id as a string tag, including the one hidden in this
        // row, so the callback can tell who sent the message from whichever head it receives.
        holder.ivLeft.setOnClickListener(this);
        holder.ivLeft.setTag(""+data.get(position).form_id);
        holder.ivRight.setOnClickListener(this);
        holder.ivRight.setTag(""+data.get(position).form_id);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        LinearLayout llLeft;
        LinearLayout llRight;
        TextView tvLeftName;
        EditText tvLeftContent;
        TextView tvRightName;
        EditText tvRightContent;
        ImageView ivLeft;
        ImageView ivRight;
        ImageView ivLeftThum;
        ImageView ivRightThum;
    }

    /**
     * Forwards the view unchanged, and the adapter does no filtering of its own.
     */
    @Override
    public void onClick(View v) {
        callback.click(v);
    }
}
