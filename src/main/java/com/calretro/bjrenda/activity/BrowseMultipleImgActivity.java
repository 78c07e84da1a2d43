/*
 * A full-screen image viewer that can be swiped. It splits the intent's img_url extra into a start
 * index and the urls array. A ViewPager adapter builds one ImageView per page and fills it through
 * a Volley ImageLoader. A page listener keeps the "n/total" title in step with the selected page.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.util.MyBitmapCache;

/**
 * 浏览多张图片：img_url为"序号,图片1,图片2,…"，从该序号的图片开始，可左右滑动
 */
public class BrowseMultipleImgActivity extends Activity {

	private String[] urls;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_browse_multiple_img);
		// For example, "1,a.jpg,b.jpg" gives index 1, urls {a.jpg, b.jpg} and the title "2/2". The
		// first field must be an integer, or parseInt throws.
		String[] params = getIntent().getExtras().getString("img_url").split(",");
		int index = Integer.parseInt(params[0]);
		// Drops the leading index, so pager positions line up with urls indexes one to one.
		urls = new String[params.length - 1];
		System.arraycopy(params, 1, urls, 0, urls.length);
		RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		// One request queue and bitmap cache serve every page this activity shows.
		final ImageLoader loader = new ImageLoader(queue, new MyBitmapCache());
		tvTitle = (TextView) findViewById(R.id.browse_img_title);
		findViewById(R.id.browse_img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.browse_img_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(BrowseMultipleImgActivity.this);
				// Entries that already start with "http" are used as they are. Any other entry
				// gets Contants.LOCAL_IP put in front.
				String url = urls[position].startsWith("http") ? urls[position] : Contants.LOCAL_IP + urls[position];
				// The listener shows ic_stub until the bitmap arrives and ic_error if the request
				// fails.
				loader.get(url, ImageLoader.getImageListener(imageView, R.drawable.ic_stub, R.drawable.ic_error));
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the same ImageView that instantiateItem returned, which isViewFromObject
				// matches by identity.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tvTitle.setText((position + 1) + "/" + urls.length);
			}
		});
		// When index is 0 the pager is already on that page, so no onPageSelected arrives. That is
		// why the title is also set directly on the next line.
		pager.setCurrentItem(index);
		tvTitle.setText((index + 1) + "/" + urls.length);
	}
}
