/*
 * Lists department undertaking items from a paged server query, with search, pull-down reload and
 * pull-up load-more. Every load runs a GetDeptUndertakeListTask that replies through mHandler. The
 * shared fields status and pageNum tell the handler whether to bind the list fresh, replace it or
 * append a page. onResume, search and pull-down start again from page 1, pull-up moves forward one
 * page, and a no-data reply moves it back. Tapping a row opens the detail screen with that item's
 * id.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DeptUndertaskAdapter;
import com.calretro.bjrenda.bean.DeptUndertake;
import com.calretro.bjrenda.bean.DeptUndertakeResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetDeptUndertakeListTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class DeptUndertakeActivity extends AppCompatActivity {

	private ImageView back;
	private EditText etSearch;
	private TextView tvSearch;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * status records what the pending request is for: 0 is a first load or search, 1 is a
	 * pull-down reload, and 2 is a pull-up load-more. pageNum is 1-based, and each page holds
	 * numPerPage = 20 rows.
	 */
	private int status = 0, pageNum = 1, numPerPage = 20;
	/**
	 * Rows from all pages loaded so far. Load-more appends to this same list.
	 */
	private ArrayList<DeptUndertake> data;
	private OkHttpClient mClient;
	private DeptUndertaskAdapter adapter;
	private DialogUtil dialogUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jian_yi_banli);
		// One shared client is passed to every task this screen starts.
		mClient = MyOkHttp.getIntence();
		dialogUtil = new DialogUtil(this);
		// A cancelable progress dialog covers each request until the handler hides it.
		dialogUtil.setDialogCancelable(true);
		initView();
	}

	private void initView() {
		back = (ImageView) this.findViewById(R.id.jianyibanli_back);
		etSearch = (EditText) this.findViewById(R.id.jianyibanli_et_search);
		tvSearch = (TextView) this.findViewById(R.id.jianyibanli_tv_ok);
		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.jianyibanli_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		adapter = new DeptUndertaskAdapter(this);
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							Intent intent = new Intent(
									getApplicationContext(),
									NewJianYiDetailActivity.class);
							Bundle mBundle = new Bundle();
							// The list header occupies position 0
							mBundle.putInt("jy_id", data.get(position - 1).id);
							intent.putExtras(mBundle);
							startActivity(intent);
							DeptUndertakeActivity.this.overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据还没有加载完，请稍等。。",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		tvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtil.isNetConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
							Toast.LENGTH_SHORT).show();
					return;
				}
				dialogUtil.showDialog();
				String str = etSearch.getText().toString();
				// A search starts again from the first page and replaces the list.
				pageNum = 1;
				status = 0;
				// The search text is sent only here. Later pulls send an empty query string
				// instead.
				new GetDeptUndertakeListTask(Contants.DEPART_Undertake, mHandler,
						mClient, pageNum, numPerPage, str).execute();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Runs on every return to this screen and reloads the first page.
		pageNum = 1;
		status = 0;
		// The dialog is shown just after the task starts, and any handler reply hides it.
		new GetDeptUndertakeListTask(Contants.DEPART_Undertake, mHandler,
				mClient, pageNum, numPerPage, "").execute();
		dialogUtil.showDialog();
	}

	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!NetUtil.isNetConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				mPullRefreshListView.onRefreshComplete();
				return;
			}
			// The list view reports which gesture fired, and that value becomes the status the
			// handler reads.
			status = mPullRefreshListView.getRefreshType();
			// 2: load next page, 1: reload from the first page
			if (status == 2) {
				// For example, a pull-up while on page 3 requests page 4.
				pageNum++;
			} else if (status == 1) {
				pageNum = 1;
			}
			new GetDeptUndertakeListTask(Contants.DEPART_Undertake, mHandler,
					mClient, pageNum, numPerPage, "").execute();
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply hides the progress dialog, whatever its kind.
			dialogUtil.hideDialog();
			switch (msg.what) {
				case 0 :
					mPullRefreshListView.onRefreshComplete();
					DeptUndertakeResult jianyiBean = (DeptUndertakeResult) msg.obj;
					// On a session timeout the app logs in again, and the list is left unchanged.
					if (jianyiBean.msg != null
							&& jianyiBean.msg.equals("登录超时")) {
						AutoLoginUtil.autoLogin(getApplicationContext());
						return;
					}
					switch (status) {
						case 0 :
							// Only this path attaches the adapter to the list view; cases 1 and 2
							// only refresh it.
							data = jianyiBean.data_list.List;
							adapter.setData(data);
							ListView actualListView = mPullRefreshListView
									.getRefreshableView();
							actualListView.setAdapter(adapter);
							mPullRefreshListView.onRefreshComplete();
							adapter.notifyDataSetChanged();
							break;
						case 1 :
							data = jianyiBean.data_list.List;
							adapter.setData(data);
							adapter.notifyDataSetChanged();
							break;
						case 2 :
							// Appends in place. For example, after pages 1 and 2 of 20 rows each,
							// data holds 40.
							data.addAll(jianyiBean.data_list.List);
							adapter.setData(data);
							adapter.notifyDataSetChanged();
							break;
					}
					break;
				// The pull ends, and a load-more's page is stepped back so that the next one asks
				// for it again.
				case 1 :
					mPullRefreshListView.onRefreshComplete();
					// For example, a pull-up from page 3 asks for page 4. If page 4 is empty,
					// pageNum returns to 3, so the next pull asks for page 4 again.
					if (status == 2) {
						pageNum--;
					}
					Toast.makeText(getApplicationContext(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

}
