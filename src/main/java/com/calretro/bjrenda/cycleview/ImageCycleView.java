/*
 * A carousel built in code: a ViewPager filling the frame, with a row of dot views at the bottom
 * centre. setImageResources builds one ImageView and one dot per URL, leaves loading and clicks to
 * the listener, and installs a pager adapter over those views. Page changes, from a swipe or from
 * the timer, recolour the dots and post a CycleEvent with the new position on the default
 * EventBus. startImageCycle and pushImageCycle start and stop a handler loop that advances one
 * page every three seconds and wraps from the last page to the first.
 */
package com.calretro.bjrenda.cycleview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calretro.bjrenda.eventbus.CycleEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 轮播图：ViewPager加圆点，定时自动翻页，翻页时发出CycleEvent(位置)
 */
public class ImageCycleView extends FrameLayout {

	/**
	 * Delay between automatic page turns, in milliseconds.
	 */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager viewPager;
	private LinearLayout dots;
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private Handler handler = new Handler();

	/**
	 * Always reposts itself, so it keeps running until removed. With zero or one image it only
	 * reschedules. With 4 images and page 3 showing, (3+1)%4 = 0 returns to the first.
	 */
	private Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			}
			handler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
				EventBus.getDefault().post(new CycleEvent(position));
			}
		});
	}

	public void setImageResources(ArrayList<String> imageUrls, final ImageCycleViewListener listener) {
		// Old views and dots are cleared, so calling this again replaces the images rather than
		// adding to them.
		imageViews.clear();
		dots.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			// A final copy is captured so each image's click reports its own index.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(position, v);
				}
			});
			listener.displayImage(imageUrls.get(i), imageView);
			imageViews.add(imageView);
			View dot = new View(getContext());
			// 8dp in pixels: density 2 gives 16px dots, with 8px side margins and 16px top and
			// bottom margins.
			int size = (int) (8 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size, size / 2, size);
			dots.addView(dot, lp);
		}
		// A new adapter is installed on every call, over the imageViews list that was just
		// rebuilt.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The first dot is marked here, since no page change has happened yet for the new images.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The current page's dot is white and the rest grey. An out-of-range position leaves
			// all of them grey.
			dots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	/**
	 * 开始自动翻页
	 */
	public void startImageCycle() {
		// Removing first keeps two loops from running if start is called twice.
		handler.removeCallbacks(cycleTask);
		handler.postDelayed(cycleTask, CYCLE_DELAY);
	}

	/**
	 * 停止自动翻页
	 */
	public void pushImageCycle() {
		handler.removeCallbacks(cycleTask);
	}

	public interface ImageCycleViewListener {

		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}
}
