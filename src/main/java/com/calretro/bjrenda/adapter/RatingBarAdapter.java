/*
 * Lists people with name, post and a star rating, and records each rating the user sets, keyed by
 * row position, in a static map read through getCheckValue. Each new adapter replaces that map, so
 * ratings from an earlier adapter are dropped and the static getter returns the newest instance's
 * map. getView restores the saved rating before it attaches a listener, so recycled rows show
 * their own value.
 */
package com.calretro.bjrenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.EmailEvaluationMembers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评价办理人员：姓名、职务和评分，评分按位置保存在checkValue中
 */
public class RatingBarAdapter extends BaseAdapter {

    /**
     * Static, so it is shared by all instances. Values are the rating cast to int, so 3.5 stars is
     * stored as 3. A position with no key counts as unrated and draws as 0.
     */
    private static HashMap<Integer, Integer> checkValue = new HashMap<Integer, Integer>();
    private Context context;
    private ArrayList<EmailEvaluationMembers> data;

    public RatingBarAdapter(Context context, ArrayList<EmailEvaluationMembers> data) {
        this.context = context;
        this.data = data;
        // Reassigned on each construction, so a map reference taken from getCheckValue before this
        // still points at the old map.
        checkValue = new HashMap<Integer, Integer>();
    }

    public static HashMap<Integer, Integer> getCheckValue() {
        return checkValue;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rating, null);
        }
        ((TextView) convertView.findViewById(R.id.item_rating_name)).setText(data.get(position).Name);
        ((TextView) convertView.findViewById(R.id.item_rating_post)).setText(data.get(position).Post);
        RatingBar bar = (RatingBar) convertView.findViewById(R.id.item_rating_bar);
        // The old listener is removed before setRating. Otherwise a recycled row's listener, bound
        // to its earlier position, would fire on setRating and write this row's value under that
        // old position.
        bar.setOnRatingBarChangeListener(null);
        bar.setRating(checkValue.containsKey(position) ? checkValue.get(position) : 0);
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is not checked, so any rating change on this bar is stored under the
                // final position captured for this bind.
                checkValue.put(position, (int) rating);
            }
        });
        return convertView;
    }
}
