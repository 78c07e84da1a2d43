/*
 * Shows a paged list of meeting entries of two kinds, chosen with a radio group, and opens a
 * detail screen when a row is tapped. Each request goes through MengTeGetListTask with the page,
 * the page size and the list method name, and the result comes back to mHandler, which merges it
 * into data. The radio listener and the refresh listener set pageNum, status and method before
 * they start a request. The handler reads pageNum and status when the reply arrives, so both must
 * be set before execute is called.
 */
package com.calretro.bjrenda.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.RenDaWenJianActivity;
import com.calretro.bjrenda.adapter.DongTaiXinXiHuiYiAdapter;
import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiListBean;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.MengTeGetListTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 人大文件：主任会议 / 常委会会议列表
 */
public class FragmentRenDaWenJian extends Fragment {

	private int num = 20;// 每页长度
	private PullToRefreshListView mPullRefreshListView;// pull

	/**
	 * The adapter holds this same list object, and whenever the handler assigns a new list it
	 * calls adapter.setData again.
	 */
	private ArrayList<DongTaiXinXiHuiYiListBean> data;
	private int pageNum = 1;
	/**
	 * 0 is the first load, 1 is a pull-down refresh and 2 is load more, as read from
	 * getRefreshType in onRefresh.
	 */
	private int status = 0;
	private DongTaiXinXiHuiYiAdapter adapter;
	private RadioGroup rg;
	/**
	 * List call sent with every request, while detailMethod is the matching detail call passed to
	 * the detail screen; the radio listener changes both together.
	 */
	private String method = "GetDirectorMeetingList";
	private String detailMethod = "GetDirectorMeetingDetail";
	private DialogUtil dialogUtil;
	private int id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_rendawenjian, null);
		root.setLayoutParams(lp);
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("bjrd", Context.MODE_PRIVATE);
		id = sharedPreferences.getInt("id", 0);
		dialogUtil = new DialogUtil(getActivity());
		initView(root);
		if (!NetUtil.isNetConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The first page loads with the default list call, and mHandler dismisses the dialog
			// when any reply arrives.
			new MengTeGetListTask(mHandler, pageNum, num, method).execute();
			dialogUtil.showDialog();
		}

		return root;
	}

	/**
	 * rb 设置监听事件 触发加载数据
	 * 
	 * @param root
	 */
	private void initView(View root) {
		rg = (RadioGroup) root.findViewById(R.id.fragment_rendawenjian_rg);
		mPullRefreshListView = (PullToRefreshListView) root
				.findViewById(R.id.fragment_rendawenjian_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		data = new ArrayList<DongTaiXinXiHuiYiListBean>();
		adapter = new DongTaiXinXiHuiYiAdapter(getActivity());
		adapter.setData(data);
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);

		mPullRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							Intent intent = new Intent(getActivity(),
									RenDaWenJianActivity.class);
							Bundle bundle = new Bundle();
							// position - 1 is the index into data, so a tap at position 1 opens
							// data.get(0); an index outside data falls to the catch and its toast.
							bundle.putInt("h_id", data.get(position - 1).id);
							bundle.putString("method", detailMethod);
							intent.putExtras(bundle);
							startActivity(intent);
							/** 添加切换动画 */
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

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (!NetUtil.isNetConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// A tab switch restarts at page 1 but leaves status as the last refresh set
					// it, so the handler's pageNum check is what drops the previous tab's rows.
					pageNum = 1;
					if (checkedId == R.id.fragment_rendawenjian_zhuren) {
						method = "GetDirectorMeetingList";
						detailMethod = "GetDirectorMeetingDetail";
					} else if (checkedId == R.id.fragment_rendawenjian_chagnweihui) {
						method = "GetCommitteeMeetingList";
						detailMethod = "GetCommitteeMeetingDetail";
					}
					new MengTeGetListTask(mHandler, pageNum, num, method)
							.execute();
					dialogUtil.showDialog();
				}

			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both run before the isAdded check, so the dialog and the refresh indicator stop even
			// after the fragment is detached; only the list update is skipped then.
			dialogUtil.hideDialog();
			mPullRefreshListView.onRefreshComplete();
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				ArrayList<DongTaiXinXiHuiYiListBean> tempList = (ArrayList<DongTaiXinXiHuiYiListBean>) msg.obj;
				// Example: after a load more, status is 2 and the user switches tab; pageNum is 1,
				// so the old rows are cleared here and case 2 then appends only the new tab's
				// first page.
				if (pageNum == 1 && !data.isEmpty()) {
					data.clear();
				}
				try {
					switch (status) {
					case 2:
						// 加载更多
						data.addAll(tempList);
						adapter.notifyDataSetChanged();
						break;
					case 1:
						// 下拉刷新
						data = tempList;
						adapter.setData(data);
						adapter.notifyDataSetChanged();
						break;
					case 0:
						if (!data.isEmpty()) {
							data.clear();
						}
						data = tempList;
						adapter.setData(data);
						adapter.notifyDataSetChanged();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// what 1 reports that there is nothing more to show, and the current list stays as it
			// is.
			case 1:
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
						.show();
				break;
			}

		};
	};
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides the root view while this fragment is not the page shown; getView is null until
		// onCreateView has run.
		if (this.getView() != null) {
			this.getView().setVisibility(
					menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	/* 下拉监听事件 */
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!NetUtil.isNetConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			} else {
				// Any type other than 1 or 2 leaves pageNum unchanged. Example: starting from page
				// 1, two load-more pulls request page 2 and then page 3.
				status = mPullRefreshListView.getRefreshType();
				switch (status) {
				case 2:
					pageNum++;
					break;
				case 1:
					pageNum = 1;
					break;
				}
				new MengTeGetListTask(mHandler, pageNum, num, method).execute();
			}

		}
	};
}
