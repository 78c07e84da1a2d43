/*
 * Loads a list through DaQiTask on the shared OkHttp client and shows it in a ListView through
 * DaQIAdapter. When the server's message reports a login timeout, the handler triggers an
 * automatic login instead of filling the list.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DaQIAdapter;
import com.calretro.bjrenda.bean.DaQiResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.DaQiTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

public class DaQiActivity extends Activity {

	// 任务成功的消息码
	private static final int TASK_SUCCESS = 0;

	private ListView daqiListView;
	private DaQIAdapter adapter;
	
	private DialogUtil dialogUtil;
	
	private OkHttpClient mClient;
	
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_da_qi);
		
		dialogUtil = new DialogUtil(this);
		
		mClient = MyOkHttp.getIntence();
		
		if(!NetUtil.isNetConnected(getApplicationContext())){
		    
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
			
		}else {
			
			// The result is handled on the main thread after onCreate returns, by which time
			// initView has created the adapter the handler uses.
			new DaQiTask(Contants.DAQI, mHandler, mClient).execute();
			
			dialogUtil.showDialog();
		}

		
		initView();
	}
	
    private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// The dialog is hidden for every message, and codes other than TASK_SUCCESS do nothing
			// more.
			dialogUtil.hideDialog();
		
			switch (msg.what) {

			case TASK_SUCCESS:
				
				DaQiResult result = (DaQiResult) msg.obj;
				
				// On a timeout the list is left untouched. Any other msg, or none, fills it.
				if(result.msg!=null && result.msg.equals("登录超时")){
					AutoLoginUtil.autoLogin(DaQiActivity.this);
				}else{
					adapter.setDate(result.data_list);
					daqiListView.setAdapter(adapter);
				}
				
				
				break;

			}
		}
	};
	
	private void initView(){
		daqiListView = (ListView)findViewById(R.id.daqi_listview);
		back = (ImageView)findViewById(R.id.daqi_back);
		adapter = new DaQIAdapter(this);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			
			}
		});
	}

}
