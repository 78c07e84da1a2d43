/*
 * Shows a carousel of items fetched from the server, with the name and title of one item below it.
 * GetDaiBiaoFengCaiListTask returns the list to imgHandler, which stores it in dataList and gives
 * the cover URLs to ImageCycleView. After that, a carousel click opens the detail screen for the
 * item at that position. A CycleEvent received through EventBus on the main thread updates the
 * captions. Both use their position as a dataList index.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DaiBiaoFengCaiBean;
import com.calretro.bjrenda.bean.DaiBiaoFengCaiResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.cycleview.ImageCycleView;
import com.calretro.bjrenda.eventbus.CycleEvent;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetDaiBiaoFengCaiListTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 代表风采
 */
public class DaiBiaoFengCaiActivity extends AppCompatActivity {

	// 任务成功的消息码
	private static final int TASK_SUCCESS = 0;

	private ImageView ivBack;
	private TextView tvMore;

	private ImageCycleView imgCycleView;
	private TextView tvName;
	private TextView tvRemark;

	private ArrayList<String> mImageUrl = null;

	private DialogUtil dialogUtil;
	
	private OkHttpClient mClient;
	
	/**
	 * This stays null until a non-empty result arrives, so clicks and CycleEvent positions rely on
	 * the list having loaded.
	 */
	private ArrayList<DaiBiaoFengCaiBean> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dai_biao_feng_cai);	
		mClient = MyOkHttp.getIntence();
		// It is registered here and unregistered in onDestroy, so CycleEvent posts are received
		// for the whole life of the screen.
		EventBus.getDefault().register(this);

		dialogUtil = new DialogUtil(this);
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		} else {			
			// The handler runs on the main thread after onCreate returns, so initView has found
			// the caption and carousel views before they are filled.
			new GetDaiBiaoFengCaiListTask(Contants.GET_Demeanour, mClient, imgHandler).execute();
			dialogUtil.showDialog();
		}
		
		initView();
		
	
	}
	
	private void initView(){
		ivBack = (ImageView)findViewById(R.id.daibiaofengcai_back);
		tvMore = (TextView)findViewById(R.id.daibiaofengcai_more);

		imgCycleView = (ImageCycleView)findViewById(R.id.daibiaofengcai_cycle);
		tvName = (TextView)findViewById(R.id.daibiaofengcai_name);
		tvRemark = (TextView)findViewById(R.id.daibiaofengcai_remark); 
	
		
		tvMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), DaiBiaoFengCaiAllActivity.class);
				startActivity(intent);
				
			}
		});
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				ActivityUtil.finishAnim(DaiBiaoFengCaiActivity.this);
				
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
				// An empty result leaves the captions blank and the carousel without images.
				// Otherwise the captions start from the first item until a CycleEvent arrives.
				if(!result.data_list.isEmpty()){
					dataList = result.data_list;
					tvName.setText(dataList.get(0).member_name);
					tvRemark.setText(dataList.get(0).title);
			
			        mImageUrl = new ArrayList<String>();
					
					for(int i=0;i<dataList.size();i++){
						// The image URLs follow dataList order. The positions passed to
						// onImageClick and in CycleEvent are therefore used directly as dataList
						// indexes.
						// Covers are paths on the server, as the grid shows them.
						mImageUrl.add(Contants.LOCAL_IP + dataList.get(i).cover);
					}
					imgCycleView.setImageResources(mImageUrl, mAdCycleViewListener);
				}
				
				break;

			}
		}
	};
	
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {			
			
			Intent intent=new Intent(getApplicationContext(), DaiBiaoFengCaiDetailActivity.class);
			Bundle bundle =new Bundle();
			// The chosen item's id is passed under the "id" extra, as the full grid screen does.
			bundle.putInt("id", dataList.get(position).id);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		@Override
		public void displayImage(String imageURL, ImageView imageView){
			
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}

	};
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)  
	public void onEventMainThread(CycleEvent event) {
		  
		// event.position is used directly as a dataList index, the same way the click listener
		// uses it.
		int position = event.position;
	
		tvName.setText(dataList.get(position).member_name);
		tvRemark.setText(dataList.get(position).title);
	}

	 @Override  
     public void onResume() {  
         super.onResume();  
         imgCycleView.startImageCycle(); 
     }
	  
	 /** 
	  *暂停轮播
	  *	 
	 */ 
	 @Override  
     public void onPause() {  
         super.onPause();  
         imgCycleView.pushImageCycle();  
     }  
	  
	/* 
	 * 销毁时，取消轮播
	 * 
	 */ 
	 
	 @Override  
	 public void onDestroy() {  
	         super.onDestroy();  
	         imgCycleView.pushImageCycle();  
	         EventBus.getDefault().unregister(this);
	 }


}
