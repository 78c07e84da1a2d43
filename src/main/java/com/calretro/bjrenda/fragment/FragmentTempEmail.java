/*
 * Shows a searchable, paged list of TempEmailBean items fetched by GetTempEmailListTask from
 * Contants.GET_EMAIL_DRAFTS, and opens EmailDetailActivity with the tapped bean and the tag
 * "temp". onResume and the search button restart at page 1 with status 0. The pull listener sets
 * status and page from the refresh type. All three go through doNetWork, which records the search
 * key and shows the dialog. mHandler then replaces, clears or appends data according to status.
 * When the server answers with the login-timeout message, mHandler logs in again with the account
 * and password read from the "bjrd" preferences, and loginHandler repeats the list request once
 * that login succeeds.
 */
package com.calretro.bjrenda.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.EmailDetailActivity;
import com.calretro.bjrenda.adapter.TempEmailListAdapter;
import com.calretro.bjrenda.bean.TempEmailBean;
import com.calretro.bjrenda.bean.TempEmailResult;
import com.calretro.bjrenda.bean.UserResutl;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetTempEmailListTask;
import com.calretro.bjrenda.task.LoginTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class FragmentTempEmail extends Fragment {

	private OkHttpClient mClient;
	private EditText etSearch;
	private TextView tvOk;
	private PullToRefreshListView mPullRefreshListView;
	private TempEmailListAdapter adapter;
	private ArrayList<TempEmailBean> data;
	private int page = 1;
	// 当前列表的搜索内容，上拉下拉沿用
	private String searchKey = "";
	private int numPerPage = 20;
	private int status = 0;// 刷新状态，1代表下拉，2代表上拉
	private DialogUtil dialogUtil;
	private String userPwd;
	private String userAcc;
	/**
	 * Mirrors the last value given to setMenuVisibility; mHandler uses it to show the empty-result
	 * toast on a first load only while this fragment is the visible one.
	 */
	private boolean isVisiable = false;
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_email, null);
		view.setLayoutParams(lp);
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"bjrd", Context.MODE_PRIVATE);
		userAcc = preferences.getString("acc", "");
		userPwd = preferences.getString("pass", "");
		// One client is shared by the list requests and the relogin request.
		mClient = MyOkHttp.getIntence();
		dialogUtil = new DialogUtil(getActivity());
		dialogUtil.setDialogCancelable(true);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (NetUtil.isNetConnected(getActivity())) {
			// Every resume reloads page 1 with an empty search, which also resets searchKey, so an
			// earlier search is dropped when the fragment comes back.
			page = 1;
			status = 0;
			doNetWork("");
		} else {
			Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		}
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 在此调用停止刷新方法
			mPullRefreshListView.onRefreshComplete();
			dialogUtil.hideDialog();
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 0:
				TempEmailResult result = (TempEmailResult) msg.obj;
				if (result.success) {
					switch (status) {

					// On a first load or a new search, an empty answer clears the shown list, so a
					// search with no hits shows nothing rather than the old rows.
					case 0:
						if (result.data_list != null) {

							data = result.data_list;
							adapter.setData(data);
							adapter.notifyDataSetChanged();
						} else {
							data.clear();
							adapter.notifyDataSetChanged();
							if (isVisiable) {
								Toast.makeText(getActivity(), "没有更多数据",
										Toast.LENGTH_SHORT).show();
							}
						}

						break;
					case 1:

						// A pull-down that returns nothing keeps the current rows and only shows
						// the toast.
						if (result.data_list != null) {

							data = result.data_list;
							adapter.setData(data);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}

						break;
					case 2:
						if (result.data_list != null) {

							// setMapData is not called here because data is the same list last
							// handed to adapter.setData, so appending and notifying is enough.
							data.addAll(result.data_list);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}

						break;
					default:
						break;
					}
				} else {
					// Any failure message other than the login timeout only results in the dialog
					// being hidden.
					if (result.msg.equals("登录超时")) {
						// 登录超时时用保存的账号密码重新登录
						if (NetUtil.isNetConnected(getActivity())) {
							// Account and password are URI-encoded so characters such as & or = in
							// them cannot break the query string.
							String requestUrl = Contants.LOGIN_URL + "?"
									+ "Account=" + Uri.encode(userAcc) + "&" + "Pwd="
									+ Uri.encode(userPwd);
							new LoginTask(requestUrl, loginHandler, mClient)
									.execute();
						} else {
							Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
									Toast.LENGTH_SHORT).show();
						}

					}
				}
				break;
			case 1:
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// After a successful relogin the list is requested again with the current page and
				// status but an empty search; a login answer with success false does nothing.
				boolean success = ((UserResutl) msg.obj).success;
				// 重新登录后重新加载草稿箱
				if (success) {
					doNetWork("");
				}
				break;
			case 1:
				Toast.makeText(getActivity(), "加载数据出错，请稍后重试",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!NetUtil.isNetConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			} else {
				// The page follows the same rule as the first load: pull-up adds one, pull-down
				// resets to 1, other types keep it. searchKey keeps the paging inside the last
				// search.
				status = mPullRefreshListView.getRefreshType();
				if (status == 2) {
					page++;
				} else if (status == 1) {
					page = 1;
				}
				doNetWork(searchKey);
			}
		}
	};

	/**
	 * 获取网络数据
	 */
	private void doNetWork(String searchString) {
		// Stored so that later pull refreshes repeat the same search; the dialog shown below is
		// hidden by mHandler for both a what of 0 and a what of 1.
		searchKey = searchString;
		new GetTempEmailListTask(Contants.GET_EMAIL_DRAFTS, mClient, mHandler,
				page, numPerPage, searchString, 0).execute();
		dialogUtil.showDialog();

	}

	private void initView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.fg_email_pullrefresh);

		etSearch = (EditText) view.findViewById(R.id.fg_email_et_search);
		tvOk = (TextView) view.findViewById(R.id.fg_email_tv_ok);
		// 刷新
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		adapter = new TempEmailListAdapter(getActivity(), 1);
		// data starts as an empty list given to the adapter, so the clear in mHandler always has a
		// list to work on.
		data = new ArrayList<TempEmailBean>();

		adapter.setData(data);
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);

		// item监听事件
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {

						Intent intent = new Intent(getActivity(),
								EmailDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tag", "temp");
						// position is one more than the index in data, so position 1 reads
						// data.get(0).
						bundle.putSerializable("bean",
								(Serializable) data.get(position - 1));
						intent.putExtras(bundle);
						startActivity(intent);
						// 为了无缝衔接使用，，这个方法的第一个参数是切入动画资源文件的id，第二个参数是切出动画资源文件的id
						getActivity().overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);

					}
				});
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchString = etSearch.getText().toString();

				// A new search resets to page 1 and status 0, so its answer replaces the list, and
				// an empty answer clears it.
				page = 1;
				status = 0;
				if (!NetUtil.isNetConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				} else {
					doNetWork(searchString);
				}

			}
		});
	}

	@Override
	public void setMenuVisibility(boolean isVisiable) {// 根据可见性显示或隐藏视图
		super.setMenuVisibility(isVisiable);
		if (getView() != null) {
			getView().setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		}
		this.isVisiable = isVisiable;
	}
}
