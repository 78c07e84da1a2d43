/*
 * Shows the detail of one suggestion whose int jy_id comes in the intent. onCreate starts
 * GetJianYiBanLiDetailTask before initView finds the views; the answer is handled by mHandler on
 * the main thread only after onCreate returns, so the views are in place by then. mHandler either
 * starts an automatic login when the server reports a login timeout or passes the result to
 * showData, which fills the text and web views from the first list entry and builds the lead and
 * co-proposer name lines from the member list.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.JianYiBanLiDetailMemberBean;
import com.calretro.bjrenda.bean.JianYiBanLiDetailResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetJianYiBanLiDetailTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class JianYiBanLiDetailActivity extends Activity {
	private ImageView back;
	private TextView tvTitle,tvRiqi,tvShenhe,tvJiaoban,tvWancheng,tvBanli,tvManyidu,tvLingxianren,tvFuyiren;//title,日期,审核,交办,完成度,办理,满意度,领衔人,副议人
	private WebView wvJianyi,wvHuifu;//建议，回复
	private LinearLayout LLBanli,LLManyi;
	private int jy_id;
	private OkHttpClient mClient;
	private DialogUtil dialogUtil;
	private ArrayList<JianYiBanLiDetailMemberBean> data;
	private StringBuffer sbLingxian;
	private StringBuffer sbFuyi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jian_yi_ban_li_detail);
		// getInt gives 0 when the extra is absent.
		jy_id = getIntent().getExtras().getInt("jy_id");
		mClient = MyOkHttp.getIntence();
		dialogUtil = new DialogUtil(this);
		
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			// Started before initView; its answer is queued for the main thread, so showData runs
			// after the views are found.
			new GetJianYiBanLiDetailTask(Contants.JIANYI_DETAIL, mHandler, mClient, jy_id).execute();

			dialogUtil.showDialog();
		}
		
		initView();
	}
	
	private void initView() {
		wvJianyi = (WebView) findViewById(R.id.jianyibanli_detail_jianyi);//建议
		wvHuifu = (WebView) findViewById(R.id.jianyibanli_detail_hufu);//回复
		tvLingxianren = (TextView) findViewById(R.id.jianyibanli_detail_lingxianren);//领衔人
		tvFuyiren = (TextView) findViewById(R.id.jianyibanli_detail_fuyiren);//副议人
		tvTitle = (TextView) findViewById(R.id.jianyibanli_detail_title);//title
		tvRiqi = (TextView) findViewById(R.id.jianyibanli_detail_riqi);//日期
		tvShenhe = (TextView) findViewById(R.id.jianyibanli_detail_shenhe);//审核
		tvJiaoban = (TextView) findViewById(R.id.jianyibanli_detail_jiaoban);//交办
		tvWancheng = (TextView) findViewById(R.id.jianyibanli_detail_wancheng);//完成度
		tvBanli = (TextView) findViewById(R.id.jianyibanli_detail_banli);//办理
		tvManyidu = (TextView) findViewById(R.id.jianyibanli_detail_manyidu);//满意度
		back = (ImageView) findViewById(R.id.jianyibanli_detail_back);
		LLBanli = (LinearLayout) findViewById(R.id.ll_jianyibanli_detail_banli);
		LLManyi = (LinearLayout) findViewById(R.id.ll_jianyibanli_detail_manyidu);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Hidden for both outcomes; a failed request (what 1) does nothing more.
			dialogUtil.hideDialog();
			switch (msg.what) {
			case 0:
				JianYiBanLiDetailResult result = (JianYiBanLiDetailResult)msg.obj;
				// A login-timeout message starts an automatic login and leaves the fields empty
				// instead of calling showData.
				if (result.msg != null && result.msg.equals("登录超时")) {
					AutoLoginUtil.autoLogin(JianYiBanLiDetailActivity.this);
				} else
					showData(result);
				break;
			case 1:
				break;
			}
		}
	};
	
	private void showData(JianYiBanLiDetailResult result){
		data = result.data_list.Member_List;
		sbLingxian = new StringBuffer();
		sbFuyi = new StringBuffer();
		if(data.size() > 0){
			for(int i = 0 ; i < data.size() ; i++){
				// Members marked is_leader go to the lead line and all others to the co-proposer
				// line, each name followed by a full-width comma.
				if(data.get(i).is_leader){
					sbLingxian.append(data.get(i).member_Name+"，");
				}else{
					sbFuyi.append(data.get(i).member_Name+"，");
				}
			}
		}
		
		if(result.data_list.List.get(0) != null){
			tvTitle.setText(result.data_list.List.get(0).title);
			// With a null base URL the HTML strings render as given, decoded as UTF-8.
			wvJianyi.loadDataWithBaseURL(null, result.data_list.List.get(0).content, "text/html", "utf-8", null);
			wvHuifu.loadDataWithBaseURL(null, result.data_list.List.get(0).answer, "text/html", "utf-8", null);
			// The T between date and time becomes two spaces for display.
			tvRiqi.setText(result.data_list.List.get(0).add_time.replace("T", "  "));
			// audit_state and assigned_state map -1, 1 and 2 to labels; any other value leaves the
			// view's text as set in the layout.
			if(-1 == result.data_list.List.get(0).audit_state){
				tvShenhe.setText("未审核");
			}else if(1 == result.data_list.List.get(0).audit_state){
				tvShenhe.setText("采纳");
			}else if(2 == result.data_list.List.get(0).audit_state){
				tvShenhe.setText("退回");
			}
			if(-1 == result.data_list.List.get(0).assigned_state){
				tvJiaoban.setText("未操作");
			}else if(1 == result.data_list.List.get(0).assigned_state){
				tvJiaoban.setText("已交办");
			}else if(2 == result.data_list.List.get(0).assigned_state){
				tvJiaoban.setText("为交办");
			}
		}
		
		if(!sbLingxian.toString().equals("")){
			// Drops the trailing comma: names A and B build "A，B，" and show as "A，B". With no
			// members the view keeps its layout text.
			tvLingxianren.setText(sbLingxian.toString().substring(0,sbLingxian.toString().length()-1));
		}
		if(!sbFuyi.toString().equals("")){
			tvFuyiren.setText(sbFuyi.toString().substring(0, sbFuyi.toString().length()-1));
		}
	}
}
