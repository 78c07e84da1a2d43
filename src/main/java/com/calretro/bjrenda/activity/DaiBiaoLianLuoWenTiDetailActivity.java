/*
 * Shows one contact question with its replies and lets the representative who was asked post a
 * reply. onCreate reads question_id, member_id and title from the intent extras and the logged-in
 * user id from preferences. It then starts a detail task whose result arrives in mHandler, which
 * fills the question text and a reply list sorted by time. A reply goes through a second task
 * whose string result arrives in answerHandler; on success that handler starts the detail task
 * again with mHandler, so the list is rebuilt from the server.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DaiBiaoLianLuoWenTiDetailAdapter;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiDetailAnswerBean;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiDetailResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.DaiBiaoLianLuoWenTiHuiFuTask;
import com.calretro.bjrenda.task.GetDaiBiaoLianLuoWenTiDetailTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DaiBiaoLianLuoWenTiHuiFuSortByTime;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;

public class DaiBiaoLianLuoWenTiDetailActivity extends Activity{

	private ImageView back;
	private TextView tvTitle;
	
	private TextView tvQuestionTitle;
	private EditText etAnswer;
	private TextView tvDo;
	private ListView mListView;
	
	private DaiBiaoLianLuoWenTiDetailAdapter adapter;
	private ArrayList<DaiBiaoLianLuoWenTiDetailAnswerBean> data;
	
	public int question_id;		//问题id
	private int member_id;		//代表id
	private int user_id;		//用户id
	
	private String title;
	
	private OkHttpClient mClient;
	private DialogUtil dialogUtil;
	
	/**
	 * Receives the detail task result on the main thread. The loading dialog is hidden for every
	 * message, but only what==0 updates the screen. A result whose msg is exactly 登录超时 starts auto
	 * login and leaves the views unchanged.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialogUtil.hideDialog();
			super.handleMessage(msg);
			
			if (msg.what==0) {
				//获取数据成功
				DaiBiaoLianLuoWenTiDetailResult result = (DaiBiaoLianLuoWenTiDetailResult) msg.obj;
				if(result.msg!=null){
					if(result.msg.equals("登录超时")){
						//token失效
						AutoLoginUtil.autoLogin(DaiBiaoLianLuoWenTiDetailActivity.this);
						return;
					}
				}
				
				// The question text comes from the first entry of data_list.List, so that list
				// must hold at least one item.
				tvQuestionTitle.setText(result.data_list.List.get(0).context);
				
				// A new adapter is built and attached on every successful load, including the
				// reload after a reply, so the list shows only the latest server data.
				adapter = new DaiBiaoLianLuoWenTiDetailAdapter(DaiBiaoLianLuoWenTiDetailActivity.this);
				
				data = result.data_list.Answer;
				//排序
				Collections.sort(data, new DaiBiaoLianLuoWenTiHuiFuSortByTime());
				adapter.setData(data);
				mListView.setAdapter(adapter);
				
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dai_biao_lian_luo_wen_ti_detail);
		
		Bundle bundle = getIntent().getExtras();
		question_id = bundle.getInt("question_id");
		
		member_id = bundle.getInt("member_id");
		title = bundle.getString("title");
		// A user with no stored id gets 0, and this value is what the reply check compares with
		// member_id.
		user_id = getSharedPreferences("bjrd", MODE_PRIVATE).getInt("id", 0);
		
		mClient = MyOkHttp.getIntence();
		dialogUtil = new DialogUtil(this);
		
		// Without a network only a toast is shown and nothing is requested, so the screen stays
		// empty; the views are still set up below.
		if(!NetUtil.isNetConnected(getApplicationContext())){
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
			
		}else{
			//获取数据
			new GetDaiBiaoLianLuoWenTiDetailTask(Contants.DAIBIAOLIANLUO_WENTI_DETAIL, mClient, mHandler, question_id).execute();
			dialogUtil.showDialog();
		}
		
		// Setting up the views after starting the task works because mHandler runs on the main
		// thread, which cannot process the result until onCreate has returned.
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.daibiaolianluo_wenti_detail_back);
		
		tvTitle = (TextView) findViewById(R.id.daibiaolianluo_wenti_detail_title);
		tvTitle.setText(title);
		
		tvQuestionTitle = (TextView) findViewById(R.id.daibiaolianluo_wenti_detail_question_title);
		etAnswer = (EditText) findViewById(R.id.daibiaolianluo_wenti_detail_answer);
		tvDo = (TextView) findViewById(R.id.daibiaolianluo_wenti_detail_do);
		mListView = (ListView) findViewById(R.id.daibiaolianluo_wenti_detail_listview);
		
		back.setOnClickListener(listener);
		tvDo.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.daibiaolianluo_wenti_detail_back:
				finish();
				
				break;
				
			case R.id.daibiaolianluo_wenti_detail_do:
				String answer = etAnswer.getText().toString();
				
				// Only the representative the question was put to may reply: the stored user id
				// must equal member_id from the extras. For example, a stored id of 0 is rejected
				// unless member_id is also 0.
				if(user_id!=member_id){
					Toast.makeText(DaiBiaoLianLuoWenTiDetailActivity.this, "仅被提问人可回复", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Only a completely empty field is rejected; any other text is sent as typed.
				if("".equals(answer)){
					Toast.makeText(DaiBiaoLianLuoWenTiDetailActivity.this, "回复内容不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if(!NetUtil.isNetConnected(getApplicationContext())){
					Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
					
				}else{
					new DaiBiaoLianLuoWenTiHuiFuTask(Contants.DAIBIAOLIANLUO_WENTI_ANSWER, mClient, answerHandler, answer, member_id, question_id).execute();
					dialogUtil.showDialog();
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Receives the reply task's raw string. The check for 登录超时 runs before the success check, and
	 * success is judged only by whether the text contains true.
	 */
	private Handler answerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialogUtil.hideDialog();
			super.handleMessage(msg);
			
			if(msg.what==0){
				//提交成功
				String result = (String) msg.obj;
				if(result.contains("登录超时")){
					AutoLoginUtil.autoLogin(DaiBiaoLianLuoWenTiDetailActivity.this);
					return;
				}
				
				if(result.contains("true")){
					//回复成功
					if(!NetUtil.isNetConnected(getApplicationContext())){
						Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
						
					}else{
						//获取数据
						new GetDaiBiaoLianLuoWenTiDetailTask(Contants.DAIBIAOLIANLUO_WENTI_DETAIL, mClient, mHandler, question_id).execute();
					}
					// The input is cleared on success even when no reload could be started for
					// lack of a network.
					etAnswer.setText("");
					
				}else{
					//回复失败
					Toast.makeText(DaiBiaoLianLuoWenTiDetailActivity.this, "回复失败，请稍后重试", Toast.LENGTH_LONG).show();
					
				}
			}
		};
	};
}
