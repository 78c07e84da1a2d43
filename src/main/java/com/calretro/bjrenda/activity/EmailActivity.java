/*
 * Hosts the mail screens. A left ListView backed by DrawerAdapter picks an entry, and show() maps
 * that list position through pages to a page id. The FragmentPagerAdapter then builds or reuses
 * the fragment for that id inside the container. The account type in the bjrd preferences decides
 * whether the inbox row exists and which tag the unread count is filed under. UnReadNumTask
 * refreshes the counts on each resume. Album, camera and permission results reach this activity
 * and are forwarded to the single compose fragment.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DrawerAdapter;
import com.calretro.bjrenda.bean.DrawerItemBean;
import com.calretro.bjrenda.bean.UnReadEmailNumBean;
import com.calretro.bjrenda.bean.UnReadEmailNumResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.fragment.FragmentNewEmail;
import com.calretro.bjrenda.fragment.FragmentReciveEmail;
import com.calretro.bjrenda.fragment.FragmentSendEmail;
import com.calretro.bjrenda.fragment.FragmentTempEmail;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 邮件：左侧列表切换写邮件、收件箱（职能部门）、已发送、草稿箱，列表上显示未读数
 */
public class EmailActivity extends AppCompatActivity {

	/**
	 * These are fragment page ids, not drawer positions, because PAGE_RECEIVE is listed only for
	 * accounts whose type is not 1.
	 */
	private static final int PAGE_NEW = 0, PAGE_RECEIVE = 1, PAGE_SEND = 2, PAGE_TEMP = 3;

	/**
	 * 写邮件保存或发送成功后发来what 0，回到首页
	 */
	public Handler indexHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				finish();
			}
		}
	};

	private FrameLayout container;
	private DrawerAdapter drawerAdapter;
	/**
	 * Maps a drawer position to a page id. For type 1 it holds {0, 2, 3}, otherwise {0, 1, 2, 3}.
	 * So position 1 opens sent mail for type 1 but the inbox for the other types.
	 */
	private ArrayList<Integer> pages = new ArrayList<Integer>();
	/**
	 * Created once and returned by getItem for PAGE_NEW, so forwarded results reach the same
	 * instance the container shows.
	 */
	private FragmentNewEmail newEmail = new FragmentNewEmail();
	/**
	 * The drawer position now shown. Position 0 is always the compose page, which
	 * onPrepareOptionsMenu relies on.
	 */
	private int current;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		Toolbar toolbar = (Toolbar) findViewById(R.id.email_toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		container = (FrameLayout) findViewById(R.id.email_container);
		// A missing "type" key defaults to 1, so such an account gets the "daibiao" tag and no
		// inbox row.
		int type = getSharedPreferences("bjrd", MODE_PRIVATE).getInt("type", 1);
		tag = type == 1 ? "daibiao" : "zhineng";
		ArrayList<DrawerItemBean> items = new ArrayList<DrawerItemBean>();
		items.add(new DrawerItemBean(R.mipmap.img_new_email, "写邮件"));
		pages.add(PAGE_NEW);
		if (type != 1) {
			items.add(new DrawerItemBean(R.mipmap.img_recive_email, "收件箱"));
			pages.add(PAGE_RECEIVE);
		}
		items.add(new DrawerItemBean(R.mipmap.img_send_email, "已发送"));
		pages.add(PAGE_SEND);
		items.add(new DrawerItemBean(R.mipmap.img_temp_email, "草稿箱"));
		pages.add(PAGE_TEMP);
		drawerAdapter = new DrawerAdapter(this);
		drawerAdapter.setDataList(items);
		// Starts with an empty count bean, so the drawer has a value to draw before UnReadNumTask
		// returns.
		drawerAdapter.setReceiveNum(tag, new UnReadEmailNumBean());
		ListView list = (ListView) findViewById(R.id.email_left_list);
		list.setAdapter(drawerAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				show(position);
			}
		});
		// Opens the compose page first, which also makes the save and send menu items visible.
		show(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a connection the counts keep their last values; the task runs again on every
		// resume.
		if (NetUtil.isNetConnected(getApplicationContext())) {
			new UnReadNumTask().execute();
		}
	}

	/**
	 * Drives the pager adapter by hand the way a ViewPager would. instantiateItem finds the
	 * fragment already added for this container and page id, or adds one from getItem.
	 * setPrimaryItem marks that fragment as the visible one. finishUpdate commits the pending
	 * transaction. The options menu is then rebuilt so save and send follow current.
	 */
	private void show(int position) {
		current = position;
		drawerAdapter.setCurrentItem(position);
		drawerAdapter.notifyDataSetChanged();
		Fragment fragment = (Fragment) pagerAdapter.instantiateItem(container, pages.get(position));
		pagerAdapter.setPrimaryItem(container, 0, fragment);
		pagerAdapter.finishUpdate(container);
		supportInvalidateOptionsMenu();
	}

	/**
	 * FragmentPagerAdapter calls getItem only when no fragment is stored yet for that page id. So
	 * each inbox, sent and draft fragment is created once and reused on later taps.
	 */
	private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int page) {
			switch (page) {
			case PAGE_RECEIVE:
				return new FragmentReciveEmail();
			case PAGE_SEND:
				return new FragmentSendEmail();
			case PAGE_TEMP:
				return new FragmentTempEmail();
			default:
				return newEmail;
			}
		}

		@Override
		public int getCount() {
			// Counts all four page ids, whichever drawer rows exist.
			return 4;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_email, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 保存和发送只在写邮件时显示
		menu.findItem(R.id.toolbar_save).setVisible(current == 0);
		menu.findItem(R.id.toolbar_send).setVisible(current == 0);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 写邮件里用getActivity()打开的相册、相机、裁剪，结果交给写邮件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code in the inclusive range from ACTIVITY_ALBUM_REQUESTCODE to
		// ACTIVITY_MODIFY_PHOTO_REQUESTCODE goes to the compose fragment. Other codes stop at
		// super.
		if (requestCode >= Contants.ACTIVITY_ALBUM_REQUESTCODE && requestCode <= Contants.ACTIVITY_MODIFY_PHOTO_REQUESTCODE) {
			newEmail.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the camera and picture permission codes are forwarded; the compose fragment handles
		// the grant.
		if (requestCode == Contants.CAMERA_PERMISSION_CODE || requestCode == Contants.PICTURE_PERMISSION_CODE) {
			newEmail.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 未读数，显示在左侧列表上
	 */
	private class UnReadNumTask extends AsyncTask<Void, Void, UnReadEmailNumResult> {
		@Override
		protected UnReadEmailNumResult doInBackground(Void... params) {
			try {
				// Posts an empty form body through the shared MyOkHttp client.
				Request request = new Request.Builder().url(Contants.EMAIL_Receive_NUM)
						.post(new FormBody.Builder().build()).build();
				Response response = MyOkHttp.getIntence().newCall(request).execute();
				if (response.isSuccessful()) {
					// Parses the body with Gson. A non-success HTTP status, or any exception
					// during the call or the parsing, ends in null.
					return new Gson().fromJson(response.body().string(), UnReadEmailNumResult.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(UnReadEmailNumResult result) {
			// Only the first element of data_list is used. A null result, success false, or a null
			// or empty list leaves the drawer unchanged.
			if (result != null && result.success && result.data_list != null && !result.data_list.isEmpty()) {
				drawerAdapter.setReceiveNum(tag, result.data_list.get(0));
				drawerAdapter.notifyDataSetChanged();
			}
		}
	}
}
