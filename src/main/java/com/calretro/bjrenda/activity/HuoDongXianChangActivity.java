/*
 * Shows a paged list of on-site posts for one event, whose id comes in the launching intent, and
 * lets the user like a post, open its comments or browse its images. onResume resets to page one
 * and starts GetHuoDongXianChangTask, and pull-to-refresh starts the same task after setting
 * status and pageNum from the list's refresh type. mHandler reads status when the answer arrives
 * to decide whether to replace or append the list. Adapter taps come back through click(), and
 * like answers go to likeHandler, which updates the row saved in likePosition.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.HuoDongXianChangAdapter;
import com.calretro.bjrenda.bean.HuoDongXianChangBean;
import com.calretro.bjrenda.bean.HuoDongXianChangResult;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetHuoDongXianChangTask;
import com.calretro.bjrenda.task.XianChangQingKuangLikeTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class HuoDongXianChangActivity extends Activity implements HuoDongXianChangAdapter.CallBack {
	private ImageView back;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<HuoDongXianChangBean> data ;
	private HuoDongXianChangAdapter adapter;
	/**
	 * One-based page index: load-more raises it by one, pull-down and onResume put it back to 1,
	 * and an empty or failed load-more takes it back down.
	 */
	private int pageNum = 1;
	private int numPerPage = 20;
	private OkHttpClient mClient;
	private String id;
	private DialogUtil dialogUtil;
	/**
	 * Written just before each request and read by mHandler when the answer arrives: 0 first load
	 * from onResume, 1 pull-down, 2 load-more.
	 */
	private int status = 0;// 列表刷新状态
	/**
	 * Row index of the last like tapped, kept so likeHandler knows which bean to change; a second
	 * tap before the first answer replaces it.
	 */
	private int likePosition;
	private int u_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		setContentView(R.layout.activity_huo_dong_xian_chang);
		SharedPreferences pres = getSharedPreferences("bjrd", MODE_PRIVATE);//获取本地保存的用户id
		// 0 is the default when no id is saved, and click() treats 0 as not logged in.
		u_id = pres.getInt("id", 0);
		Bundle b = getIntent().getExtras();
		// Event id sent with every list request from onResume and from pull-to-refresh.
		id = b.getString("id");
		mClient = MyOkHttp.getIntence();
		dialogUtil = new DialogUtil(this);
		dialogUtil.setDialogCancelable(true);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.huodongxianchang_back);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.huodongxianchang_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);

		data = new ArrayList<HuoDongXianChangBean>();
		adapter = new HuoDongXianChangAdapter(this, this);
		adapter.setData(data);
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取现场情况
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including pull-to-refresh answers where no dialog was shown.
			dialogUtil.hideDialog();
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				
				HuoDongXianChangResult result = (HuoDongXianChangResult) msg.obj;
				switch (status) {
				case 0: // 首次加载
					if(!result.data_list.List.isEmpty()){
						// The field is pointed at the new list and handed to the adapter, so later
						// appends and like updates change the list the adapter shows.
						data = result.data_list.List;
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getApplicationContext(),"暂无更多数据", Toast.LENGTH_SHORT).show();
						}
					break;
				case 1: // 下拉刷新
					if(!result.data_list.List.isEmpty()){
						data = result.data_list.List;
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getApplicationContext(),"暂无更多数据", Toast.LENGTH_SHORT).show();
						}
					break;
				case 2: // 加载更多
					if(!result.data_list.List.isEmpty()){
						// Appends to the list the adapter already holds, so one notify is enough.
						data.addAll(result.data_list.List);
						adapter.notifyDataSetChanged();
					}else{
						// The next load-more asks for this page again.
						pageNum--;
						Toast.makeText(getApplicationContext(),"暂无更多数据", Toast.LENGTH_SHORT).show();
						}
					break;
				}
				break;
			case 1:
				// A further pull asks for the same page again.
				mPullRefreshListView.onRefreshComplete();
				// Only load-more moved the page forward; first load and pull-down already asked
				// for page 1.
				if (status == 2) {
					pageNum--;
				}
				Toast.makeText(HuoDongXianChangActivity.this, "没有更多数据",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 下拉刷新监听
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (!NetUtil.isNetConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			} else {
				// Example: after one load-more pageNum is 2; a pull-down then sets it to 1, and
				// the next load-more asks for page 2 again.
				status = mPullRefreshListView.getRefreshType();
				if (status == 2) {
					pageNum++;
				} else if (status == 1) {
					pageNum = 1;
				}
				
				// Each pull starts its own task, whose answer reaches mHandler.
				new GetHuoDongXianChangTask(Contants.XIANCHANG_CHAKAN,mClient, mHandler,id, pageNum, numPerPage)
						.execute();
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		} else {
			// Runs every time the screen returns to the front and reloads from the first page.
			status = 0;
			pageNum = 1;
			new GetHuoDongXianChangTask(Contants.XIANCHANG_CHAKAN,mClient, mHandler,id, pageNum, numPerPage)
					.execute();
			// Hidden again by mHandler once the task answers.
			dialogUtil.showDialog();
		}
	}
	
	/**
	 * 点赞
	 */
	private Handler likeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				NormalDealResult result = (NormalDealResult) msg.obj;
				// On success the like state flips locally: my_like 0 with m_like 5 becomes my_like
				// 1 with m_like 6, and the reverse takes it back to 5.
				if(result.success){
					if(data.get(likePosition).my_like == 0){
						data.get(likePosition).m_like ++;
						data.get(likePosition).my_like = 1;						
					}else{
						data.get(likePosition).m_like --;
						data.get(likePosition).my_like = 0;
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	@Override
	public void click(View v) {
		// The adapter puts a comma-separated action string or an image address in the tag; parts
		// of the action string are read by index below.
		String temp = (String)v.getTag();
		System.out.println(temp);
		// contains, not startsWith, so the marker may appear anywhere in the tag.
		if(temp.contains("点赞,")){ //点击点赞
			if(u_id == 0){
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			}else{
				String[] params = temp.split(",");
				// This local id is the post's id and hides the event id field inside this block.
				int id = Integer.parseInt(params[1]);
				likePosition = Integer.parseInt(params[2]);
				if (!NetUtil.isNetConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				} else {
					new XianChangQingKuangLikeTask(Contants.XIANCHANG_LIKE, likeHandler, mClient, id, u_id, 1).execute();
				}
			}
			
		}else if(temp.contains("评论,")){//点击评论
			String[] params = temp.split(",");
			int position = Integer.parseInt(params[1]);
			Intent intent = new Intent(getApplicationContext(),HuoDongLiuYanPingLunActivity.class);
			Bundle b = new Bundle();
			// The post id goes under the key "id", the same key this screen reads from its own
			// intent.
			b.putString("id", data.get(position).id + "");
			intent.putExtras(b);
			startActivity(intent);
		}else{//浏览图片 
			Intent intent = new Intent(getApplicationContext(), BrowseMultipleImgActivity.class);
			Bundle b = new Bundle();
			b.putString("img_url", temp);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	
}
