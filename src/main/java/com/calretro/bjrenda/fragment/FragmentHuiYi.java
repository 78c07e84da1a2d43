/*
 * Shows a pull-to-refresh list of meeting notices, fetched page by page through MengTeGetListTask
 * with the "Getlist1" type. Tapping an item opens DTHuiYiDetailActivity with that item's id.
 * onCreateView starts the first load of page 1 if the network is up. The refresh listener takes
 * the pull direction into status, resets or advances pageNum, and starts another task. Every
 * result lands in mHandler, which replaces the list on a first load or pull-down, appends on
 * pull-up, and rebinds the adapter.
 */
package com.calretro.bjrenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.DTHuiYiDetailActivity;
import com.calretro.bjrenda.adapter.DongTaiXinXiHuiYiAdapter;
import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiListBean;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.MengTeGetListTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 会议：通知公告列表（Getlist1），点击进入会议详情
 */
public class FragmentHuiYi extends Fragment {
	private DongTaiXinXiHuiYiAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<DongTaiXinXiHuiYiListBean> bean;
	private DialogUtil dialogUtil;
	/**
	 * 0 首次加载，1 下拉刷新，2 上拉加载
	 */
	private int status = 0;
	private int pageNum = 1;
	/**
	 * Page size sent with each request.
	 */
	private int numPerPage = 20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_huiyi, null);
		dialogUtil = new DialogUtil(getActivity());
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.DT_huiyi_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		adapter = new DongTaiXinXiHuiYiAdapter(getActivity());
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first list position is skipped and data is read at position-1, so list row 1
				// maps to bean index 0. Taps before any data has loaded do nothing.
				if (bean == null || position < 1) {
					return;
				}
				Intent intent = new Intent(getActivity(), DTHuiYiDetailActivity.class);
				intent.putExtra("id", bean.get(position - 1).id);
				startActivity(intent);
			}
		});
		if (!NetUtil.isNetConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			// No task runs when offline, so bean stays null until a later refresh succeeds.
			new MengTeGetListTask(mHandler, pageNum, numPerPage, "Getlist1").execute();
			dialogUtil.showDialog();
		}
		return v;
	}

	/**
	 * what 0 carries the page list in obj. Any other value is shown as "no more data".
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog and the refresh indicator are stopped before the isAdded check, so they
			// end even if the fragment has been detached.
			dialogUtil.hideDialog();
			mPullRefreshListView.onRefreshComplete();
			if (!isAdded()) {
				return;
			}
			if (msg.what == 0) {
				ArrayList<DongTaiXinXiHuiYiListBean> list = (ArrayList<DongTaiXinXiHuiYiListBean>) msg.obj;
				// Only pull-up appends, and it relies on bean having been set by an earlier load.
				// Two pages of 20 give 40 rows.
				if (status == 2) {
					bean.addAll(list);
				} else {
					bean = list;
				}
				adapter.setData(bean);
				mPullRefreshListView.getRefreshableView().setAdapter(adapter);
			} else {
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// getRefreshType gives the status codes listed on the status field: 1 for pull-down, 2
			// for pull-up.
			status = mPullRefreshListView.getRefreshType();
			if (status == 2) {
				// pageNum is not stepped back when a page comes back empty, so each further
				// pull-up asks for the page after it.
				pageNum++;
			} else if (status == 1) {
				pageNum = 1;
			}
			new MengTeGetListTask(mHandler, pageNum, numPerPage, "Getlist1").execute();
		}
	};

	@Override
	public void setMenuVisibility(boolean visible) {
		// While the fragment's menu is not visible, its root view is also hidden with GONE.
		super.setMenuVisibility(visible);
		if (this.getView() != null)
			this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
