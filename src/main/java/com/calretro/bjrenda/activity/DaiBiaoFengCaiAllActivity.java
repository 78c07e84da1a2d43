/*
 * Lists all items in a grid and opens the detail screen for the tapped one. initView gives the
 * adapter an empty list so the grid can be shown before data arrives. GetDaiBiaoFengCaiListTask
 * then reports to imgHandler, which swaps in the loaded list, or shows a message on an empty
 * result or a failure.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DaiBiaoFengCaiAdapter;
import com.calretro.bjrenda.bean.DaiBiaoFengCaiBean;
import com.calretro.bjrenda.bean.DaiBiaoFengCaiResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetDaiBiaoFengCaiListTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**	 
  * 更多代表风采
  */
public class DaiBiaoFengCaiAllActivity extends AppCompatActivity {

	// 任务回调的消息码
	private static final int TASK_SUCCESS = 0;
	private static final int TASK_FAILURE = 1;

	private ImageView ivBack;	
	private GridView mGridView;
	private DaiBiaoFengCaiAdapter adapter;
	
	private DialogUtil dialogUtil;
	private OkHttpClient mClient;
	
	private ArrayList<DaiBiaoFengCaiBean> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dai_biao_feng_cai_all);	
		mClient = MyOkHttp.getIntence();
		dialogUtil = new DialogUtil(this);
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		} else {			
			// The result arrives through the main-thread handler after onCreate returns, so the
			// adapter from initView exists before imgHandler uses it.
			new GetDaiBiaoFengCaiListTask(Contants.GET_DemeanourList, mClient, imgHandler).execute();
			dialogUtil.showDialog();
		}
		
		initView();
	
	}
	
	private void initView(){
		ivBack = (ImageView)findViewById(R.id.daibiaofengcai_all_back);		
		mGridView = (GridView)findViewById(R.id.daibiaofengcai_all_gridview);
		// Tap positions index dataList, so the adapter must show the same list. Every swap in the
		// handler therefore passes the new list to the adapter as well.
		dataList = new ArrayList<DaiBiaoFengCaiBean>();
		adapter = new DaiBiaoFengCaiAdapter(this);
		adapter.setDate(dataList);
		mGridView.setAdapter(adapter);
		
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(getApplicationContext(), DaiBiaoFengCaiDetailActivity.class);
				Bundle bundle =new Bundle();
				// The tapped item's id is passed under the "id" extra.
				bundle.putInt("id", dataList.get(position).id);
				intent.putExtras(bundle);
				startActivity(intent);	
			}
		});
		
	
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				ActivityUtil.finishAnim(DaiBiaoFengCaiAllActivity.this);
				
			}
		});
	}
	
	private Handler imgHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
               dialogUtil.hideDialog();
			
			switch (msg.what) {
			case TASK_SUCCESS:
				DaiBiaoFengCaiResult result = (DaiBiaoFengCaiResult) msg.obj;
				// An empty result keeps the current list, which at first is the empty one from
				// initView, and only shows a toast.
				if(!result.data_list.isEmpty()){
					dataList = result.data_list;	
					adapter.setDate(dataList);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getApplicationContext(), "暂无更多数据", Toast.LENGTH_LONG).show();
				}
				break;
			// On failure the grid is left as it was, since the dialog has already been hidden
			// above.
			case TASK_FAILURE:
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
}
