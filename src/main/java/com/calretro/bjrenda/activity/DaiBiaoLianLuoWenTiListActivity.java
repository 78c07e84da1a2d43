/*
 * Lists the contact questions for one representative, with search, pull-down refresh and pull-up
 * paging, and opens either a question's detail or the ask-question screen. Every load goes through
 * GetDaiBiaoLianLuoWenTiListTask with the current pageNum, numPerPage, search text, member_id and
 * is_answer, and its result arrives in mHandler. The shared status field records which action
 * started the request. mHandler reads it to decide whether the returned list replaces or extends
 * data, so status and pageNum must be set before each request starts.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DaiBiaoLianLuoWenTiAdapter;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiBean;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetDaiBiaoLianLuoWenTiListTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * 代表联络 问题列表 页面
 *
 */
public class DaiBiaoLianLuoWenTiListActivity extends Activity implements View.OnClickListener{

	private ImageView back;
	private TextView tvTitle;
	
	private EditText etSearch;
	private TextView tvSearch;
	private TextView tvTiwen;
	
	private int member_id;
	private int formType;	//用来判断是从代表列表还是从代表详情进入的   代表列表：0     代表详情：1
	/**
	 * Sent with every list request. It is set once in onCreate: 1 when formType is 0, and 0
	 * otherwise.
	 */
	private int is_answer;
	
	/**
	 * Page asked for by the next task. It starts at 1, is raised by a pull-up, and is reset to 1
	 * by a pull-down or a search.
	 */
	private int pageNum = 1;	//页码
	private int numPerPage = 20;	//每页显示的数量
	private int status=0; //0表示初始加载和搜索，1表示下拉刷新，2表示上拉加载
	
	private String name; //代表名称
	
	private PullToRefreshListView mPullRefreshListView;
	private DaiBiaoLianLuoWenTiAdapter adapter;
	
	private ArrayList<DaiBiaoLianLuoWenTiBean> data;
	
	private OkHttpClient mClient;
	private DialogUtil dialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dai_biao_lian_luo_wen_ti_list);
		
		//获取代表id
		Bundle bundle = getIntent().getExtras();
		member_id = bundle.getInt("member_id");
		formType = bundle.getInt("formType");
		name = bundle.getString("name");
		
		mClient = MyOkHttp.getIntence();
		dialogUtil = new DialogUtil(this);
		
		if(formType==0){
			//从联络列表跳转过来
			is_answer = 1;
		}else{
			//从代表详情跳转过来
			is_answer = 0;
		}
		
		// The first load asks for page 1 with empty search text while status is 0, so its result
		// attaches the adapter. Without a network nothing is requested.
		if(!NetUtil.isNetConnected(getApplicationContext())){
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
			
		}else{
			//获取数据
			new GetDaiBiaoLianLuoWenTiListTask(Contants.DAIBIAOLIANLUO_WENTI_LIST, mClient, mHandler, pageNum, numPerPage, "", member_id, is_answer).execute();
			dialogUtil.showDialog();
		}
		
		initView();
	}
	
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.daibiaolianluo_wenti_title);
		back = (ImageView) findViewById(R.id.daibiaolianluo_wenti_back);
		etSearch = (EditText) findViewById(R.id.daibiaolianluo_wenti_et_search);
		tvSearch = (TextView) findViewById(R.id.daibiaolianluo_wenti_search);
		tvTiwen = (TextView) findViewById(R.id.daibiaolianluo_wenti_tiwen);
		
		tvTitle.setText(name);
		//设置刷新监听
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.daibiaolianluo_daibiao_pullrefresh);  
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		
        // The adapter is created here but is attached to the list only when a status 0 result
        // arrives.
        adapter = new DaiBiaoLianLuoWenTiAdapter(this);
        
        //问题列表点击事件
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped row maps to data index position minus one; for example, position 1
				// opens data.get(0). If data is still null, the exception is caught and a wait
				// toast is shown instead.
				try {
					//进入到详情页面
					Intent intent = new Intent(DaiBiaoLianLuoWenTiListActivity.this, DaiBiaoLianLuoWenTiDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("question_id", data.get(position-1).id);
					bundle.putInt("member_id", member_id);
					bundle.putString("title", data.get(position-1).member_name);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DaiBiaoLianLuoWenTiListActivity.this, "数据还没有加载完，请稍等。。", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
		back.setOnClickListener(this);
		tvTiwen.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daibiaolianluo_wenti_back:	//返回按钮
			finish();
			break;
			
		case R.id.daibiaolianluo_wenti_tiwen: 	//提问按钮
			Intent intent = new Intent(DaiBiaoLianLuoWenTiListActivity.this, DaiBiaoLianLuoWenTiTiWenActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("member_id", member_id);
			bundle.putInt("formType", formType);
			bundle.putString("name", name);
			intent.putExtras(bundle);
			startActivity(intent);
			
			// The list closes once the ask-question screen starts. member_id, formType and name
			// are handed over so that screen keeps the same representative and entry type.
			finish();
			break;
			
		case R.id.daibiaolianluo_wenti_search:	 //搜索按钮
			if(!NetUtil.isNetConnected(getApplicationContext())){
				Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
				
			}else{
				// Only a search sends the typed text. Later refreshes and page loads send empty
				// text, so they return the unfiltered list.
				String text = etSearch.getText().toString();
				// a search starts again from the first page and replaces the list
				pageNum = 1;
				status = 0;
				//获取数据
				new GetDaiBiaoLianLuoWenTiListTask(Contants.DAIBIAOLIANLUO_WENTI_LIST, mClient, mHandler, pageNum, numPerPage, text, member_id, is_answer).execute();
				dialogUtil.showDialog();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Handles list task results on the main thread. what 0 carries a result object and what 1
	 * means there is no further data; the loading dialog is hidden for every message.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			dialogUtil.hideDialog();
			
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				//获取数据成功

				DaiBiaoLianLuoWenTiResult result = (DaiBiaoLianLuoWenTiResult) msg.obj;
				if(result.msg!=null){
					if(result.msg.equals("登录超时")){
						//token失效
						AutoLoginUtil.autoLogin(DaiBiaoLianLuoWenTiListActivity.this);
						return;
					}
				}
				
				switch (status) {
				case 0://0表示初始加载和搜索
					// The old list is emptied before data points at the server's list. The adapter
					// is attached here because this is either the first load or a search.
					if(data!=null)
						data.clear();
					data = result.data_list.List;
					adapter.setData(data);
					mPullRefreshListView.getRefreshableView().setAdapter(adapter);
					mPullRefreshListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
					break;

				case 1://1表示下拉刷新,
					// A pull-down replaces data with page 1 but does not attach the adapter, so an
					// earlier status 0 load must already have attached it.
					data = result.data_list.List;
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					break;

				case 2://表示上拉加载
					// A pull-up appends the new page, so data must already hold earlier pages; for
					// example, page 2 adds up to 20 rows after the first 20.
					data.addAll(result.data_list.List);
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
				
				break;
			case 1:
				//没有更多数据，再次上拉时仍请求这一页
				mPullRefreshListView.onRefreshComplete();
				if (status == 2) {
					pageNum--;
				}
				Toast.makeText(DaiBiaoLianLuoWenTiListActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 上下拉刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {

			if(!NetUtil.isNetConnected(getApplicationContext())){
				Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
				
			}else{
				// status takes the view's refresh type, 1 for a pull-down and 2 for a pull-up; any
				// other value leaves pageNum as it is. Without a network, neither status nor
				// pageNum changes.
				status = mPullRefreshListView.getRefreshType();		

				if(status==2){	//上拉加载
					pageNum++;
				}else if(status==1){	//下拉刷新
					pageNum = 1;
				}
				
				//获取数据
				new GetDaiBiaoLianLuoWenTiListTask(Contants.DAIBIAOLIANLUO_WENTI_LIST, mClient, mHandler, pageNum, numPerPage, "", member_id, is_answer).execute();
			}
		}
	};
}
