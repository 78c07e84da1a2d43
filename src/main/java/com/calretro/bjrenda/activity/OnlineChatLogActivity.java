/*
 * Shows the user's online chat log as a paged pull-to-refresh list. onCreate fills one shared
 * OnLineChatLogParams from the stored user id and today's date, initView attaches an ArrayAdapter
 * of strings to the list, and the first page is requested through GetOnlineChatLogTask. Each pull
 * sets status and pageNum on that same params object and starts a new task. The task reports back
 * to mHandler, which uses status to decide whether to replace or append rows. A request is started
 * only when NetUtil reports a connection; otherwise a toast is shown.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.OnlineChatBean;
import com.calretro.bjrenda.bean.OnlineChatLogResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.object.OnLineChatLogParams;
import com.calretro.bjrenda.task.GetOnlineChatLogTask;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;

public class OnlineChatLogActivity extends Activity {

	private ImageView ivBack;
	private PullToRefreshListView mPullToRefreshListView;
	private OkHttpClient myOkClient;
	private int uId;
	/**
	 * One request object is reused by every task; the refresh listener changes pageNum on it in
	 * place between requests.
	 */
	private OnLineChatLogParams params;
	/**
	 * Last refresh type read from the list: 0 before any pull, 1 for a pull-down refresh, 2 for
	 * load more.
	 */
	private int status = 0;
	private ArrayAdapter<String> adapter;

	/**
	 * Runs on the main thread that created it; only what 0 is handled, and it ends the pull
	 * animation before touching rows.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mPullToRefreshListView.onRefreshComplete();
				OnlineChatLogResult result = (OnlineChatLogResult) msg.obj;
				// A refresh or the first page replaces the rows, load more appends them.
				if (status != 2) {
					adapter.clear();
				}
				// A missing data_list or List leaves the rows cleared on a refresh, or unchanged
				// on load more, instead of failing.
				if (result.data_list != null && result.data_list.List != null) {
					for (OnlineChatBean bean : result.data_list.List) {
						// Each row is the sender name and the send time with its T separator
						// turned into a space, then the message text on a new line.
						adapter.add(bean.from_member_name + "  " + bean.add_time.replace("T", " ") + "\n" + bean.content);
					}
				}
				break;

			default:
				break;
			}

		}
	};
	
	// 下拉刷新监听器
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!NetUtil.isNetConnected(getApplicationContext())) {
				Toast.makeText(OnlineChatLogActivity.this.getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
			}else {
				status = mPullToRefreshListView.getRefreshType();
				// 2: 加载更多, 1: 刷新
				if (status == 2) {
					// Load more advances one page, e.g. from page 3 to page 4, and a refresh
					// returns to page 1; any other type keeps the current page.
					params.pageNum++;
				}else if(status == 1){
					params.pageNum = 1;
				}
				new GetOnlineChatLogTask(Contants.ONLINE_CHAT_LOG, myOkClient, mHandler, params).execute(new Void[0]);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉信息栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_online_chat_log);
		myOkClient = MyOkHttp.getIntence();
		SharedPreferences preferences = getSharedPreferences("bjrd", MODE_PRIVATE);
		// The user id comes from the bjrd preferences, and 0 is used when none is stored.
		uId = preferences.getInt("id", 0);
		params = new OnLineChatLogParams();
		params.pageNum = 1;
		// Five entries per page, with an empty keyword and a date range that ends today.
		params.numPerPage = 5;
		params.KeyWord = "";
		params.Uid = uId;
		params.SDate = "2016-01-01";
		params.EDate = getCurrentDate();
		// initView must run before the first task starts, so that mHandler finds the list and
		// adapter already set.
		initView();
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(OnlineChatLogActivity.this.getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		}else {
			new GetOnlineChatLogTask(Contants.ONLINE_CHAT_LOG, myOkClient, mHandler, params).execute(new Void[0]);
		}
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.online_chat_log_back);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.online_chat_log_pullrefresh);
		mPullToRefreshListView.setOnRefreshListener(mOnrefreshListener);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// The adapter goes on the inner ListView returned by getRefreshableView, not on the pull
		// wrapper.
		mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 获取当前系统的日期 "yyyy-MM-dd"
	 */
	private String getCurrentDate() {
		// The date is formatted with the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currentTime = new Date(System.currentTimeMillis());
		return sdf.format(currentTime);
	}

}
