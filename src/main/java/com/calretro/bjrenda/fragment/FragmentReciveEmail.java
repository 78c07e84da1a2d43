/*
 * Shows the received-email list for the user's department, read from the "bjrd" preferences, with
 * a search box, pull-down refresh and pull-up paging. Every load goes through doNetWork, which
 * records the title as searchKey and starts GetEmailListTask for the current page; mHandler gets
 * the reply. The status field, set before each load, tells mHandler whether to replace the list (0
 * and 1) or append to it (2), so page and status must be set before doNetWork runs. Tapping a row
 * opens NewEmailDetailActivity with that email's handlerid.
 */
package com.calretro.bjrenda.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.NewEmailDetailActivity;
import com.calretro.bjrenda.adapter.EmailReceiveAdapter;
import com.calretro.bjrenda.bean.NewEmailBean;
import com.calretro.bjrenda.bean.NewEmailResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetEmailListTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase.OnRefreshListener;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class FragmentReciveEmail extends Fragment {
	private PullToRefreshListView mPullRefreshListView;
	/** 数据源 */
	private ArrayList<NewEmailBean> data;
	/** 适配器 */
	private EmailReceiveAdapter adapter;
	private OkHttpClient mClient;
	/**
	 * page counts from 1 and is sent with numPerPage, which asks for 20 rows per request.
	 */
	private int page = 1, numPerPage = 20;
	// 当前列表的搜索标题，上拉下拉沿用
	private String searchKey = "";
	// 刷新状态 0:默认
	private int status = 0;
	private boolean isVisiable = false;
	private DialogUtil dialogUtil;
	// 全屏的布局参数
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	private EditText etSearch;
	private TextView tvOk;
	private int dept_id;// 部门ID
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_email, null);
		view.setLayoutParams(lp);
		mClient = MyOkHttp.getIntence();
		dept_id = getActivity().getSharedPreferences("bjrd",
				Context.MODE_PRIVATE).getInt("dept_id", 0);
		// This cancelable progress dialog shows at once and is hidden by the first reply to
		// mHandler.
		dialogUtil = new DialogUtil(getActivity());
		dialogUtil.setDialogCancelable(true);
		dialogUtil.showDialog();

		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 网络请求收件列表
		if (!NetUtil.isNetConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Reloads the first page on every resume with an empty search title.
			page = 1;
			status = 0;
			doNetWork("");
		}
	}

	private void initView(View view) {
		etSearch = (EditText) view.findViewById(R.id.fg_email_et_search);
		tvOk = (TextView) view.findViewById(R.id.fg_email_tv_ok);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.fg_email_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		adapter = new EmailReceiveAdapter(getActivity());
		data = new ArrayList<NewEmailBean>();
		adapter.setData(data);
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);
		// 下拉列表item的点击事件
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// data is indexed at position minus one, so list row 1 opens data element
						// 0.
						Intent intent = new Intent(getActivity(),
								NewEmailDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("handlerid",
								data.get(position - 1).handlerid);
						intent.putExtras(bundle);
						startActivity(intent);
						getActivity().overridePendingTransition(
								android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});

		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = etSearch.getText().toString();
				// A new search starts from the first page and replaces the list.
				page = 1;
				status = 0;
				doNetWork(title);
			}
		});
	}

	private void doNetWork(String title) {
		// Kept so that pull-to-refresh and paging repeat the same search; onResume passes "",
		// which clears it.
		searchKey = title;
		if (!NetUtil.isNetConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			GetEmailListTask getArrangeTask = new GetEmailListTask(
					Contants.New_Email_Receive_List, mClient, mHandler, page,
					numPerPage, title, dept_id);
			getArrangeTask.execute();
		}
	}

	/**
	 * 下拉刷新 上拉加载监听器
	 */
	private OnRefreshListener mOnrefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (!NetUtil.isNetConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			} else {
				// The list view reports 1 for pull-down and 2 for pull-up. Pull-up asks for the
				// next page, so page 1 becomes 2, and pull-down goes back to page 1. Any other
				// value keeps the page as it is.
				status = mPullRefreshListView.getRefreshType();
				// 上拉
				if (status == 2) {
					page++;
				} else if (status == 1) {
					// 下拉刷新
					page = 1;
				}
				doNetWork(searchKey);
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog and the refresh spinner are closed before the isAdded check, so they stop
			// even if the fragment is detached.
			dialogUtil.hideDialog();
			mPullRefreshListView.onRefreshComplete();
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 0:
				NewEmailResult getEmailReceiveResult = (NewEmailResult) msg.obj;

				switch (status) {
				case 0:// 默认
					if (getEmailReceiveResult.data_list != null) {
						// The field is replaced by the server's list, so the adapter and this
						// field share that list, and later pull-up results are appended to it in
						// place.
						data.clear();
						data = getEmailReceiveResult.data_list.List;
						adapter.setData(data);
						adapter.notifyDataSetChanged();
						Log.i("刷新数据", "运行了");
					} else {
						Toast.makeText(getActivity(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:// 下拉刷新
					if (getEmailReceiveResult.data_list != null) {
						data = getEmailReceiveResult.data_list.List;
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					} else {
						// An empty pull-down result empties the shown list, whereas an empty
						// result under status 0 keeps it.
						data.clear();
						adapter.notifyDataSetChanged();
						if (isVisiable) {
							Toast.makeText(getActivity(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 2:// 上拉
					if (getEmailReceiveResult.data_list != null) {
						// Pull-up appends the new rows to the list already shown.
						data.addAll(getEmailReceiveResult.data_list.List);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				break;
			// A failed request (what 1) shows the same message as an empty result.
			case 1:
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * Fragment界面切换的时候会调用这个函数，根据是否可见显示或隐藏视图
	 * 
	 * @param isVisibleToUser
	 */
	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
		super.setMenuVisibility(isVisibleToUser);
		if (getView() != null) {
			getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
		}
		// Reset on every call, whether the fragment is being shown or hidden.
		isVisiable = false;
	}
}
