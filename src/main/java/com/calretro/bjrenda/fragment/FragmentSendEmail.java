/*
 * Shows a searchable, paged list of mail entries for the signed-in sender and opens a detail
 * screen when a row is tapped. Every load goes through doNetWork, which stores the keyword and
 * starts GetEmailListTask with the page, the page size, the keyword and sender_id. mHandler then
 * replaces data or adds to it, depending on status. The search button, onResume and the pull
 * gestures set page and status before they call doNetWork. isVisiable, kept by setMenuVisibility,
 * decides whether an empty first page shows a toast.
 */
package com.calretro.bjrenda.fragment;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.NewEmailDetailActivity;
import com.calretro.bjrenda.adapter.EmailListAdapter;
import com.calretro.bjrenda.bean.NewEmailBean;
import com.calretro.bjrenda.bean.NewEmailResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetEmailListTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * 发送邮件
 */
public class FragmentSendEmail extends Fragment {
	private PullToRefreshListView mPullRefreshListView;// pull

	private EmailListAdapter adapter;
	private ArrayList<NewEmailBean> data;
	private String TAG = "onResume()+++";
	private int page = 1;
	// 当前列表的搜索关键字，上拉下拉沿用
	private String searchKey = "";
	private int numPerPage = 20;
	private int status = 0;
	private OkHttpClient mClient;
	private DialogUtil dialogUtil;
	/**
	 * True while this fragment is the page shown; the only use is to silence the empty-list toast
	 * on hidden pages.
	 */
	private boolean isVisiable = false;
	private EditText etSearch;
	private TextView tvOk;
	private int sender_id;
	private int userType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_email, null);
		root.setLayoutParams(lp);
		mClient = MyOkHttp.getIntence();
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("bjrd", Context.MODE_PRIVATE);
		// The user type defaults to 1 when unset. Type 1 sends the user's own id, and any other
		// type sends the department id, each defaulting to 0.
		userType = sharedPreferences.getInt("type", 1);
		if (userType == 1) {
			sender_id = sharedPreferences.getInt("id", 0);
		}else{
			sender_id = sharedPreferences.getInt("dept_id", 0);
		}
		dialogUtil = new DialogUtil(getActivity());
		// The dialog opens here without starting a request. The load started in onResume, which
		// runs after onCreateView, dismisses it when mHandler gets the reply. Because it is
		// cancelable, the user can close it if no reply comes.
		dialogUtil.setDialogCancelable(true);
		dialogUtil.showDialog();
		initView(root);
		return root;
	}

	private void initView(View root) {
		mPullRefreshListView = (PullToRefreshListView) root
				.findViewById(R.id.fg_email_pullrefresh);
		etSearch = (EditText) root.findViewById(R.id.fg_email_et_search);
		tvOk = (TextView) root.findViewById(R.id.fg_email_tv_ok);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		adapter = new EmailListAdapter(getActivity(), 0);
		data = new ArrayList<NewEmailBean>();
		// The adapter and data share one list until the handler assigns a new one and calls
		// setData.
		adapter.setData(data);
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);

		mPullRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								NewEmailDetailActivity.class);
						Bundle bundle = new Bundle();
						// position - 1 is the index into data, so a tap at position 1 opens
						// data.get(0). Both the mail id and its handler id go to the detail
						// screen.
						bundle.putInt("mail_id", data.get(position - 1).id);
						bundle.putInt("handlerid", data.get(position - 1).handlerid);
						intent.putExtras(bundle);
						startActivity(intent);
						getActivity().overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				});

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword = etSearch.getText().toString();
				// A new search starts from the first page and replaces the list.
				page = 1;
				status = 0;
				doNetWork(keyword);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page with no keyword every time the fragment resumes, such as after
		// returning from a detail screen.
		page = 1;
		status = 0;
		doNetWork("");
	}

	private void doNetWork(String keyword) {
		// The keyword is stored even when the network check then fails, so the next pull reuses
		// it.
		searchKey = keyword;
		if (!NetUtil.isNetConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			new GetEmailListTask(Contants.New_Email_List, mClient, mHandler,
					page, numPerPage, keyword, sender_id).execute();
		}
	}

	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(
					menuVisible ? View.VISIBLE : View.GONE);
		}
		// The handler checks this flag to decide whether an empty-result toast would be seen.
		isVisiable = menuVisible;
	}

	/* 下拉监听事件 */
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!NetUtil.isNetConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			} else {
				// Type 2 moves to the next page and type 1 restarts at page 1; any other type
				// keeps page as it was.
				status = mPullRefreshListView.getRefreshType();
				switch (status) {
				case 2:
					page++;
					break;
				case 1:
					page = 1;
					break;
				}
				// Pull-to-refresh keeps the keyword of the list on screen.
				doNetWork(searchKey);
			}

		}
	};

	/** 分页加载数据 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the isAdded check, so the refresh indicator and the dialog stop even
			// after the fragment has left its activity.
			mPullRefreshListView.onRefreshComplete();
			dialogUtil.hideDialog();
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 0:
				NewEmailResult result = (NewEmailResult) msg.obj;
				switch (status) {
				case 2:
					// 加载更多
					if (result.data_list != null) {
						data.addAll(result.data_list.List);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}

					break;
				case 1:
					// 下拉刷新
					if (result.data_list != null) {
						// The reply's list itself becomes data, so a later load more appends to
						// that same list.
						data = result.data_list.List;
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}

					break;
				case 0:
					if (result.data_list != null) {
						data = result.data_list.List;
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					} else {
						// When a new search or reload returns no rows, the old rows are cleared,
						// so the list never shows results of an earlier keyword.
						data.clear();
						adapter.notifyDataSetChanged();
						if (isVisiable) {
							Toast.makeText(getActivity(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					}

					break;
				}
				break;
			case 1:
				// what 1 from the task reports that there is no more data and leaves the list
				// unchanged.
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
						.show();
				break;
			}

		};
	};

}
