/*
 * Shows a searchable, paged list of items fetched from the server, with optional filters by
 * session (届次) and by year, and opens a detail screen for a tapped row. onCreateView reads the
 * user from shared preferences, starts the first page request and the session-list request, and
 * then builds the views. Every list request goes through getDataList, which hands a task the
 * shared handler. That handler either replaces or extends dataList, depending on the status field
 * that refresh and filter actions set. The filter popups, the search button and pull-to-refresh
 * all change the shared page, jcbtid, kw and year fields before reloading, so later pages keep the
 * current filters.
 */
package com.calretro.bjrenda.fragment.newjianyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.New2JianYiDetailActivity;
import com.calretro.bjrenda.adapter.newjianyi.JianYiJieCiAdapter;
import com.calretro.bjrenda.adapter.newjianyi.JianYiNianFenAdapter;
import com.calretro.bjrenda.adapter.newjianyi.NewJianYiBanLiAdapter;
import com.calretro.bjrenda.bean.newjianyi.JieCi;
import com.calretro.bjrenda.bean.newjianyi.JieCiResult;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiBean;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.task.newjianyi.GetNewJianYiJieCiTask;
import com.calretro.bjrenda.task.newjianyi.GetNewJianYiListTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.OkHttpClient;

public class FragmentNewJianYi extends Fragment implements OnClickListener {
	private ImageView ivBack, ivJieci,ivNianfen;
	private EditText etSearch;
	private TextView tvSearch;
	private NewJianYiBanLiAdapter adapter;
	private DialogUtil dialogUtil;
	private PullToRefreshListView mPullToRefreshListView;
	LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	private OkHttpClient mClient;
	private int userType;
	private PopupWindow popJieci, popNianfen;
	private ArrayList<JieCi> jieciList;
	private RelativeLayout rlHead;
	/**
	 * Sent with every list request and passed on to the detail screen.
	 */
	private String lx = "2";
	/**
	 * One-based page index; the refresh listener advances it and every filter, search or pull-down
	 * resets it to 1.
	 */
	private int page = 1;
	private int status = 0;// 0 初始化 1 下拉刷新 2 上拉
	/**
	 * Current session id, keyword and year filters. They are reused for every later page, and the
	 * "all" rows and search reset them to empty.
	 */
	private String jcbtid="",kw="",year="";
	private int user_id = 0;
	private String username = "";
	private String actionFrom = "";
	private String lb = "";
	/**
	 * Handles list replies. Every message first ends the refresh animation and hides the loading
	 * dialog, so neither stays up after a failure reply. Message 0 carries a NewJianYiResult;
	 * message 1 shows a "no more data" toast and leaves the list as it is.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();
			dialogUtil.hideDialog();
			switch (msg.what) {
			case 0:
				try {
					NewJianYiResult result = (NewJianYiResult) msg.obj;
					// Statuses 0 and 1 replace the list only when data_list is non-null, so an
					// empty reply keeps the old rows. Status 2 appends the new page to the rows
					// already shown.
					switch (status) {
					case 0:
						if (result.data_list != null) {
							dataList = result.data_list;
							adapter.setData(dataList);
							adapter.notifyDataSetChanged();
						}
						break;
					case 1:
						if (result.data_list != null) {
							dataList = result.data_list;
							adapter.setData(dataList);
							adapter.notifyDataSetChanged();
						}
						break;
					case 2:
						dataList.addAll(result.data_list);
						adapter.setData(dataList);
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};
	private ArrayList<NewJianYiBean> dataList;
	/**
	 * Stores the session list from message 0. Until it arrives, jieciList stays null and the
	 * session button shows a failure toast instead of the popup.
	 */
	private Handler jieciHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				JieCiResult result = (JieCiResult) msg.obj;
				jieciList = result.data_list;
				break;
			}
		}
	};
	private ArrayList<String> yearList;
	/**
	 * Page size is fixed at "20". The loading dialog is shown after the task starts and is hidden
	 * by the handler when a reply arrives.
	 */
	private void getDataList(int page, String jcbtid, String kw,String year) {
		// A first page (a search, a filter pick or a pull-down) replaces the list.
		if (page == 1) {
			status = 0;
		}
		GetNewJianYiListTask task = new GetNewJianYiListTask(
				Contants.New_Jian_Yi_URL, mClient, handler);
		task.setParams(lb, page, "20",jcbtid, lx, kw,  year,username,user_id);
		task.execute();
		dialogUtil.showDialog();
	}

	/**
	 * Builds a new popup each time it is opened and restores the highlight from
	 * selectJieCiPosition, so the last pick survives closing and reopening.
	 */
	private void initJieCiPop(final ArrayList<JieCi> jieciList) {
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_new_jianyi_jieci, null);
		popJieci = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popJieci.setAnimationStyle(R.style.AnimationFade);
		popJieci.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setPopbgAlpha(1.0f);
			}
		});

		ListView list = (ListView) popView.findViewById(R.id.pop_new_jianyi_jieci);
		final JianYiJieCiAdapter adapter = new JianYiJieCiAdapter(jieciList);
		adapter.setSelectPosition(selectJieCiPosition);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a session stores its position and id and reloads from page 1. Because
				// getDataList then sets status 0, the new results replace the list.
				selectJieCiPosition = position;
				adapter.setSelectPosition(selectJieCiPosition);
				adapter.notifyDataSetChanged();
				jcbtid = jieciList.get(position).id;
				page = 1;
				getDataList(page, jcbtid, kw,year);
				if (popJieci.isShowing()) {
					popJieci.dismiss();
					setPopbgAlpha(1.0f);
				}
			}
		});

		TextView tvAll = (TextView) popView.findViewById(R.id.pop_new_jianyi_all);
		tvAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 marks the "all" row as selected and clears the session filter.
				selectJieCiPosition = -1;
				adapter.setSelectPosition(selectJieCiPosition);
				adapter.notifyDataSetChanged();
				jcbtid = "";
				page = 1;
				getDataList(page, jcbtid, kw,year);
				if (popJieci.isShowing()) {
					popJieci.dismiss();
					setPopbgAlpha(1.0f);
				}
			}
		});
		// The "all" row is drawn in the highlight colour only while no single session is picked.
		if (selectJieCiPosition == -1) {
			tvAll.setTextColor(getActivity().getResources().getColor(R.color.color_lan));
		} else {
			tvAll.setTextColor(getActivity().getResources().getColor(
					R.color.color_txt_hui));
		}
	}

	/**
	 * -1 means no session row is picked; the "all" row is shown as current.
	 */
	private int selectJieCiPosition = -1;
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The widget reports 1 for pull-down and 2 for pull-up. For example, two pull-ups from
			// page 1 reach page 3, and a pull-down then goes back to page 1, which getDataList
			// turns into status 0 so the list is replaced. Any other value reloads the same page.
			status = mPullToRefreshListView.getRefreshType();
			if (status == 2) {
				page++;
			} else if (status == 1) {
				page = 1;
			}
			getDataList(page, jcbtid, kw,year);
		}
	};
	/**
	 * Same -1 convention as selectJieCiPosition, for the year popup.
	 */
	private int selectYearPosition = -1;
	private void initView(View v) {
		rlHead = (RelativeLayout) v.findViewById(R.id.fg_new_jianyi_head);
		ivBack = (ImageView) v.findViewById(R.id.fg_new_jianyi_back);
		ivJieci = (ImageView) v.findViewById(R.id.fg_new_jianyi_jieci);
		ivNianfen = (ImageView) v.findViewById(R.id.fg_new_jianyi_nianfen);
		etSearch = (EditText) v.findViewById(R.id.fg_new_jianyi_et_search);
		tvSearch = (TextView) v.findViewById(R.id.fg_new_jianyi_search);
		mPullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.fg_new_jianyi_pullrefresh);
		// userType comes from preferences, so onCreateView must have read it before this runs.
		adapter = new NewJianYiBanLiAdapter(getActivity(), userType);
		dataList = new ArrayList<NewJianYiBean>();
		adapter.setData(dataList);
		mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		mPullToRefreshListView.setOnRefreshListener(mOnrefreshListener);

		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								New2JianYiDetailActivity.class);
						Bundle bundle = new Bundle();
						// the list has a header row, so positions are shifted by one
						bundle.putString("jcbtid", dataList.get(position-1).jcbtid);
						bundle.putString("id", dataList.get(position-1).id);
						bundle.putString("lx", lx);
						bundle.putString("ids", dataList.get(position-1).jlyd);
						intent.putExtras(bundle);
						startActivity(intent); 

					}
				});
		ivBack.setOnClickListener(this);
		ivJieci.setOnClickListener(this);
		ivNianfen.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
	}
	private void initYearPop(){
		// Built once and kept. It runs from the current year down to 2012 inclusive, so a current
		// year Y gives Y - 2012 + 1 entries, newest first.
		if(yearList==null){
			yearList = new ArrayList<String>();
			Calendar c = Calendar.getInstance();
			int curYear = c.get(Calendar.YEAR);
			for(int i=0;i<=curYear - 2012;i++){
				yearList.add((curYear - i)+"");
			}
		}
		// Reuses the session popup layout and its ids. The popup is a fixed 200 pixels wide
		// instead of full width.
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_new_jianyi_jieci, null);
		popNianfen = new PopupWindow(popView, 200,
				LayoutParams.WRAP_CONTENT, true);
		popNianfen.setAnimationStyle(R.style.AnimationFade);
		popNianfen.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setPopbgAlpha(1.0f);
			}
		});

		ListView list = (ListView) popView.findViewById(R.id.pop_new_jianyi_jieci);
		final JianYiNianFenAdapter adapter = new JianYiNianFenAdapter(yearList);
		adapter.setSelectPosition(selectYearPosition);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectYearPosition = position;
				adapter.setSelectPosition(selectYearPosition);
				adapter.notifyDataSetChanged();
				// The filter value is the year text itself, taken from yearList at the picked
				// position.
				year = yearList.get(position);
				page = 1;
				getDataList(page, jcbtid, kw,year);
				if (popNianfen.isShowing()) {
					popNianfen.dismiss();
					setPopbgAlpha(1.0f);
				}
			}
		});

		TextView tvAll = (TextView) popView.findViewById(R.id.pop_new_jianyi_all);
		tvAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectYearPosition = -1;
				adapter.setSelectPosition(selectYearPosition);
				adapter.notifyDataSetChanged();
				year = "";
				page = 1;
				getDataList(page, jcbtid, kw,year);
				if (popNianfen.isShowing()) {
					popNianfen.dismiss();
					setPopbgAlpha(1.0f);
				}
			}
		});
		if (selectYearPosition == -1) {
			tvAll.setTextColor(getActivity().getResources().getColor(R.color.color_lan));
		} else {
			tvAll.setTextColor(getActivity().getResources().getColor(
					R.color.color_txt_hui));
		}
	}

	/**
	 * Dims the whole activity window: 0.5 while a popup is open and 1.0 when it closes. Each
	 * popup's dismiss listener restores 1.0, so closing by tapping outside also undims.
	 */
	private void setPopbgAlpha(float f) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = f;
		getActivity().getWindow().setAttributes(lp);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fg_new_jianyi_back:
			getActivity().finish();
			break;
		case R.id.fg_new_jianyi_jieci:
			// Each filter button toggles its popup: a second tap closes it, otherwise a fresh
			// popup is built and dropped below the header.
			if (popJieci != null && popJieci.isShowing()) {
				popJieci.dismiss();
				setPopbgAlpha(1.0f);
			} else {
				 if(jieciList!=null){
					initJieCiPop(jieciList);
					popJieci.showAsDropDown(rlHead, 0, 0);
					setPopbgAlpha(0.5f);
				 }else{
					 Toast.makeText(getActivity(), "届次信息获取失败", Toast.LENGTH_LONG).show();
				 }
			}
			break;
		case R.id.fg_new_jianyi_nianfen:
			if (popNianfen != null && popNianfen.isShowing()) {
				popNianfen.dismiss();
				setPopbgAlpha(1.0f);
			} else {
					initYearPop();
					// Drops below the year icon, shifted 20 pixels right.
					popNianfen.showAsDropDown(ivNianfen, 20, 0);
					setPopbgAlpha(0.5f);
			}
			break;
		case R.id.fg_new_jianyi_search:
			// The keyword is kept in kw, so later pull-up pages repeat the same search.
			kw = etSearch.getText().toString();
			page = 1;
			// A search covers every session, and so do the pages loaded after it; the selected
			// session is left highlighted.
			jcbtid = "";
			getDataList(page, "", kw,year);
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Takes the full-size layout params built in the lp field.
		View v = inflater.inflate(R.layout.fragment_new_yian, null);
		v.setLayoutParams(lp);
		mClient = MyOkHttp.getIntence();
		dialogUtil = new DialogUtil(getActivity());
		// Expects the host activity's intent to carry an "actionFrom" extra.
		actionFrom = getActivity().getIntent().getExtras().getString(
				"actionFrom");
		SharedPreferences sp = getActivity().getSharedPreferences("bjrd",
				Context.MODE_PRIVATE);
		userType = sp.getInt("type", 1);
		user_id = sp.getInt("id", 0);

		// "lvzhi" switches to the by-name query and sends the stored user name. Otherwise username
		// stays empty and the general query is used.
		if (actionFrom.equals("lvzhi")) {
			username = sp.getString("name", "");
			lb = "appgetcontentbyname";
		} else {
			lb = "appgetcontent";
		}
		
		// Starts loading before initView binds the list. The handlers deliver their replies
		// through the message queue of the thread that built this fragment, so they run after this
		// method returns, when the list and adapter exist.
		getDataList(page, jcbtid, kw,year);
		GetNewJianYiJieCiTask task = new GetNewJianYiJieCiTask(
				Contants.New_Jian_Yi_URL, mClient, jieciHandler);
		task.execute();
		initView(v);
		return v;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
}
