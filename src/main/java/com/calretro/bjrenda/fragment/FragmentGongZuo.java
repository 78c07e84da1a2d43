/*
 * Loads a paged list through a background task into a pull-to-refresh list and opens a detail
 * screen for a tapped row. onCreateView starts the fetch for page 1 when the network is up, and
 * pull gestures start later fetches; each task reports back through mHandler. The handler reads
 * the shared status field, set from the list's refresh type, to decide whether results replace the
 * rows or are appended. pageNum moves forward for status 2 and back when that load finds nothing.
 * The root view is hidden while menu visibility is off.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.DTGongZuoDetailActivity;
import com.calretro.bjrenda.adapter.DongTaiXinXiHuiYiAdapter;
import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiListBean;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.MengTeGetListTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

public class FragmentGongZuo extends Fragment {
	private DongTaiXinXiHuiYiAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Rows shown by the adapter; null until the first result arrives.
	 */
	ArrayList<DongTaiXinXiHuiYiListBean> bean;
	private DialogUtil dialogUtil;

	/**
	 * Merge mode for the pending result: 0 for the first load, otherwise getRefreshType(), where 1
	 * resets to page 1 and 2 asks for the next page.
	 */
	private int status = 0;

	/**
	 * Page asked for by the next fetch, sent with numPerPage as the page size.
	 */
	private int pageNum = 1;
	private int numPerPage = 20;

	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_gongzuodongtai, null);
		v.setLayoutParams(lp);
		// Created before the fetch starts because mHandler calls hideDialog on every message.
		dialogUtil = new DialogUtil(getActivity());
		// A new view starts again from the first page.
		status = 0;
		pageNum = 1;
		if (!NetUtil.isNetConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		} else {
			// mHandler is bound to the main thread, so its messages are handled only after this
			// method returns and initView has set up the list and adapter.
			new MengTeGetListTask(mHandler, pageNum, numPerPage, "Getlist3")
					.execute();
			dialogUtil.showDialog();
		}
		initView(v);
		return v;
	}

	private void initView(View v) {
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.DT_gongzuo_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		// The adapter is attached to the list only once a result arrives in mHandler.
		adapter = new DongTaiXinXiHuiYiAdapter(getActivity());
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Failures such as bean still null before the first result, or position 0
						// giving index -1, land in the catch and show a wait message.
						try {
							Intent intent = new Intent(getActivity(),
									DTGongZuoDetailActivity.class);
							Bundle bundle = new Bundle();
							// position is offset by one for the list header
							bundle.putInt("id", bean.get(position - 1).id);
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "数据还没有加载完，请稍等。。",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is hidden for every message, even when the rest is skipped.
			dialogUtil.hideDialog();
			// Once detached, getActivity() is null, so the message is dropped.
			if (!isAdded()) {
				return;
			}
			// what 0 carries a result list in obj; what 1 shows a no-more-data toast.
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				ArrayList<DongTaiXinXiHuiYiListBean> dongTaiXinXiHuiYiList = (ArrayList<DongTaiXinXiHuiYiListBean>) msg.obj;
				// Cases 0 and 1 replace the list. Case 2 appends to it, or to an empty list when the
				// first load was skipped.
				switch (status) {
				case 0:
					bean = dongTaiXinXiHuiYiList;
					adapter.setData(bean);
					mPullRefreshListView.getRefreshableView()
							.setAdapter(adapter);
					mPullRefreshListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
					break;
				case 1:
					bean = dongTaiXinXiHuiYiList;
					adapter.setData(bean);
					mPullRefreshListView.getRefreshableView()
							.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					if (bean == null) {
						bean = new ArrayList<DongTaiXinXiHuiYiListBean>();
						mPullRefreshListView.getRefreshableView()
								.setAdapter(adapter);
					}
					bean.addAll(dongTaiXinXiHuiYiList);
					adapter.setData(bean);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				break;
			case 1:
				// A further pull asks for the same page again.
				mPullRefreshListView.onRefreshComplete();
				// Example: a load-more moved pageNum from 3 to 4; with nothing returned it goes
				// back to 3, so the next pull again requests 4.
				if (status == 2) {
					pageNum--;
				}
				try {
					Toast.makeText(getActivity(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}
	};
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Offline, the spinner is stopped at once and status and pageNum stay unchanged.
			if (!NetUtil.isNetConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				mPullRefreshListView.onRefreshComplete();
			} else {
				// status is stored before the task runs so the handler knows how to merge the
				// reply; any other refresh type leaves pageNum as it was.
				status = mPullRefreshListView.getRefreshType();
				if (status == 2) {
					pageNum++;
				} else if (status == 1) {
					pageNum = 1;
				}
				new MengTeGetListTask(mHandler, pageNum, numPerPage, "Getlist3")
						.execute();
			}
		}
	};

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		// Hides the view while the menu is hidden; getView() is null when there is no view yet.
		if (this.getView() != null)
			this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
