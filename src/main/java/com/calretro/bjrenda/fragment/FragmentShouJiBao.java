/*
 * Shows a paged list fetched by MengTeGetListTask with the key "Getlist5", 20 rows per page, in a
 * pull-to-refresh list, and opens DTShouJiDetailActivity with the tapped row's id. onCreateView
 * starts the first load, and initView wires up the list, the adapter and the listeners. Every
 * request reports back through mHandler. The refresh listener sets status and pageNum before each
 * request, and the handler reads them to decide whether to replace or append rows and whether to
 * step the page back. bean holds the rows on screen, and the click listener indexes into it.
 */
package com.calretro.bjrenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.DTShouJiDetailActivity;
import com.calretro.bjrenda.adapter.DongTaiXinXiHuiYiAdapter;
import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiListBean;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.MengTeGetListTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

public class FragmentShouJiBao extends Fragment{
  
	private PullToRefreshListView mPullRefreshListView;
	private DongTaiXinXiHuiYiAdapter adapter;
	/**
	 * 0 is the first load, 1 is a pull-down refresh and 2 is a pull-up load-more; mHandler reads
	 * the value that was current when the answer arrives.
	 */
	private int status=0;
	private int pageNum=1;
	private int numPerPage=20;
	private DialogUtil dialogUtil;
	ArrayList<DongTaiXinXiHuiYiListBean> bean;
	RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	
	/**
	 * 主要是完成Handler的定义
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is hidden before the isAdded check, so it is dismissed even when the
			// fragment is no longer attached.
			dialogUtil.hideDialog();
			if (!isAdded()) {
				return;
			}
			// 更新完数据后,通知Pull刷新代码
			switch (msg.what) {
			case 0:
				//在此调用停止刷新方法
				mPullRefreshListView.onRefreshComplete();
				// A what of 0 carries the fetched rows; a what of 1 means nothing came back.
				ArrayList<DongTaiXinXiHuiYiListBean> list = (ArrayList<DongTaiXinXiHuiYiListBean>) msg.obj;
				// 0：首次加载，1：下拉刷新，2：上拉加载更多
				switch (status) {
				// A first load and a pull-down both replace bean with the new page and reattach
				// the adapter.
				case 0:
					bean= list;
					adapter.setData(bean);
					mPullRefreshListView.getRefreshableView().setAdapter(adapter);
					mPullRefreshListView.onRefreshComplete();
					adapter. notifyDataSetChanged();
					break;
				case 2:
					// 首次加载没有进行时从空列表开始
					if (bean == null) {
						bean = new ArrayList<DongTaiXinXiHuiYiListBean>();
						mPullRefreshListView.getRefreshableView().setAdapter(adapter);
					}
					// Pull-up appends the new page after the rows already shown.
					bean.addAll(list);
					adapter.setData(bean);
					adapter. notifyDataSetChanged();
					break;
				case 1:
					bean= list;
					adapter.setData(bean);
					mPullRefreshListView.getRefreshableView().setAdapter(adapter);
					adapter. notifyDataSetChanged();
					break;
				default:
					break;
				}
				break;
			case 1:
				// 再次上拉时仍请求这一页
				mPullRefreshListView.onRefreshComplete();
				if (status == 2) {
					// For example, a pull-up moved pageNum from 3 to 4 and found nothing, so it
					// drops back to 3; the next pull-up asks for page 4 again.
					pageNum--;
				}
				try {
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * 下拉上拉监听
	 */
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener=new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {

			// Without a network no message will reach mHandler, so the pull indicator is stopped
			// here.
			if (!NetUtil.isNetConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				mPullRefreshListView.onRefreshComplete();
			} else {
				// A pull-up advances one page and a pull-down restarts at page 1; any other
				// refresh type leaves pageNum unchanged.
				status=mPullRefreshListView.getRefreshType();
				 if (status== 2) {
					pageNum++;
				 }else if(status== 1){
					pageNum=1;
				 }
				 new MengTeGetListTask(mHandler, pageNum, numPerPage, "Getlist5").execute();
				 
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shoujibao, null);
		view.setLayoutParams(lp);
		dialogUtil=new DialogUtil(getActivity());
		// 新建的视图从第一页重新加载
		status=0;
		pageNum=1;
		// The request starts before initView runs; mHandler uses the mPullRefreshListView and
		// adapter that initView assigns.
		if (NetUtil.isNetConnected(getActivity())) {
			new MengTeGetListTask(mHandler, pageNum, numPerPage, "Getlist5").execute();
			dialogUtil.showDialog();
		} else {
			Toast.makeText(getActivity(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		}

		initView(view);
		return view;
	}
	
	
	private void initView(View view){
		mPullRefreshListView=(PullToRefreshListView) view.findViewById(R.id.DT_shouji_pullrefresh);
		//刷新
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		
		adapter=new DongTaiXinXiHuiYiAdapter(getActivity());
		
		//item监听事件
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
				    Intent intent =new Intent(getActivity(), DTShouJiDetailActivity.class);
				    Bundle bundle =new Bundle();
				    // position is one more than the row's index in bean, so position 1 reads
				    // bean.get(0); a null bean or an out-of-range index throws and lands in the
				    // catch below, which shows the still-loading toast.
				    bundle.putInt("id", bean.get(position-1).id);
				    intent.putExtras(bundle);
					startActivity(intent);
					// 为了无缝衔接使用，，这个方法的第一个参数是切入动画资源文件的id，
					// 第二个参数是切出动画资源文件的id
					getActivity().overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "数据还没有加载完，请稍等。。", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	
	@Override
	public void setMenuVisibility(boolean isVisiable) {//根据可见性显示或隐藏视图
		super.setMenuVisibility(isVisiable);
		// getView is null until onCreateView has returned, so earlier calls only pass the flag to
		// the superclass.
		if (getView() != null) {
			getView().setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		}
	}


}
