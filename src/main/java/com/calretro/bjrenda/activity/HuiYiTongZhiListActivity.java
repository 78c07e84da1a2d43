/*
 * Shows a paged, pull-to-refresh list of items fetched by MengTeGetListTask, twenty per page, and
 * opens DTHuiYiDetailActivity for a tapped row. onCreate starts the first fetch and onRefresh
 * starts later ones. Both report back through mHandler, which reads the status and pageNum that
 * the request set to decide whether to replace the rows held in bean or append to them. The
 * adapter is attached to the list only when a result arrives, so the list stays empty until then.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DongTaiXinXiHuiYiAdapter;
import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiListBean;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.MengTeGetListTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

public class HuiYiTongZhiListActivity extends Activity{
	private PullToRefreshListView mPullRefreshListView;
	private ImageView back;
	private DialogUtil dialogUtil;
	private DongTaiXinXiHuiYiAdapter adapter;
	/**
	 * Rows currently shown. It is null until the first result arrives, is replaced on a pull-down
	 * and grows by one page on each successful load-more.
	 */
	ArrayList<DongTaiXinXiHuiYiListBean> bean;
	
	// 0: initial load, 1: pull-down refresh, 2: load next page
	private int status = 0;
	/**
	 * 1-based page requested next. onRefresh moves it and mHandler moves it back when a load-more
	 * finds nothing. For example, a pull-up after the first load asks for page 2, and the "no more
	 * data" reply sets it back to 1.
	 */
	private int pageNum = 1;
	private int numPerPage = 20;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hui_yi_tong_zhi_list);
		dialogUtil = new DialogUtil(this);
		// Without a network no fetch starts and no loading dialog is shown, so the list stays
		// empty until a pull succeeds.
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		} else {
			
			new MengTeGetListTask(mHandler, pageNum, numPerPage,"Getlist1").execute();
			dialogUtil.showDialog();
		}
		// Finding the views after the fetch starts still works: mHandler was created on the main
		// thread, so it handles messages only after onCreate returns.
		initView();
		
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.huiyitongzhi_back);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.huiyitongzhi_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		adapter = new DongTaiXinXiHuiYiAdapter(HuiYiTongZhiListActivity.this);
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap before any data arrives (bean is null), or a tap on the header (index -1),
				// throws here. The catch then shows the wait toast instead of opening the detail.
				try{
				Intent intent = new Intent(HuiYiTongZhiListActivity.this,DTHuiYiDetailActivity.class);
				Bundle data = new Bundle();
				// position is offset by one for the list header
				data.putInt("id", bean.get(position-1).id);
				intent.putExtras(data);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(HuiYiTongZhiListActivity.this, "数据还没有加载完，请稍等。。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is hidden on every reply, whether it carries rows (what 0) or
			// reports no more data (what 1).
			dialogUtil.hideDialog();
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				ArrayList<DongTaiXinXiHuiYiListBean> mBean = (ArrayList<DongTaiXinXiHuiYiListBean>)msg.obj;
				// 0 attaches the adapter to the list the first time, 1 replaces the data after a
				// pull-down (attaching the adapter too, in case the first load was skipped), and 2
				// appends the new page to the rows already held.
				switch (status) {
				case 0:
					bean = mBean;
					adapter.setData(bean);
					mPullRefreshListView.getRefreshableView().setAdapter(adapter);
					mPullRefreshListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
					break;
				case 1:
					bean = mBean;
					adapter.setData(bean);
					mPullRefreshListView.getRefreshableView().setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					// Appending to the earlier pages, or to none when the first load was skipped.
					if (bean == null) {
						bean = new ArrayList<DongTaiXinXiHuiYiListBean>();
						mPullRefreshListView.getRefreshableView().setAdapter(adapter);
					}
					bean.addAll(mBean);
					adapter.setData(bean);
					adapter.notifyDataSetChanged();
					break;
				}
				break;
			case 1:
				// A further pull asks for the same page again.
				mPullRefreshListView.onRefreshComplete();
				if (status == 2) {
					pageNum--;
				}
				Toast.makeText(HuiYiTongZhiListActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// An offline pull only closes the refresh indicator. status and pageNum keep their
			// earlier values.
			if (!NetUtil.isNetConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				mPullRefreshListView.onRefreshComplete();
			} else {
				// The refresh type picks the page: 1 resets to the first page and 2 asks for the
				// next one. mHandler later reads status again to choose between replacing and
				// appending.
				status = mPullRefreshListView.getRefreshType();
				if (status == 2) {
					pageNum++;
				}else if(status == 1){
					pageNum = 1;
				}
				new MengTeGetListTask(mHandler, pageNum, numPerPage, "Getlist1").execute();
			}
		}

	};

}
