/*
 * Shows one activity's detail: the title, HTML content in a WebView, and sign-up and check-in
 * buttons whose labels follow the user's enrollment state. onCreate reads the activity id and the
 * stored user id, then fetches the detail into mHandler, which either starts auto login or draws
 * the screen through showView. The sign-up and check-in tasks reply to enterHandler, which
 * re-fetches the detail and relabels only the buttons. Other taps finish the screen, open the
 * scene or message screens with the current title, or share a link to WeChat through a two-choice
 * dialog.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.BaoMingBean;
import com.calretro.bjrenda.bean.HuoDongDetailEnter_View;
import com.calretro.bjrenda.bean.HuoDongDetailResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetHuoDongDetailTask;
import com.calretro.bjrenda.task.HuoDongBaoMingOrCancelTask;
import com.calretro.bjrenda.task.HuoDongQianDaoTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import okhttp3.OkHttpClient;

public class HuoDongJiShiDetailActivity extends Activity {

	/**
	 * The shared page address is this prefix followed by the activity id string.
	 */
	private String share_url = "http://share.example/zwpage/hd_scene.aspx?id=";
	
	private ImageView back;
	private ImageView ivShare;
	private TextView tvTitle;
	private LinearLayout llContent;
	private WebView wbContent;
	private TextView tvSubmit;
	private TextView tvXianchang;
	private TextView tvBaoming;
	private TextView tvQiandao;
	private DialogUtil dialogUtil;
	/**
	 * Client from MyOkHttp.getIntence(), passed to every request task this screen starts.
	 */
	private OkHttpClient myOkClient;
	
	/**
	 * Activity id as received in the "h_id" extra. Sign-up and check-in parse it with
	 * Integer.parseInt, so it has to be decimal text for those taps.
	 */
	private String id;
	/**
	 * Logged-in user id from the "bjrd" preferences. A value of 0 means no login, which blocks
	 * sign-up, check-in and the message screen.
	 */
	private int u_id;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is hidden on every message, but only what 0 carries a detail.
			dialogUtil.hideDialog();
			switch (msg.what) {
			case 0:
				result = (HuoDongDetailResult)msg.obj;
				// On a login-timeout reply, auto login starts and the detail is not drawn. This
				// handler starts no new fetch afterwards.
				if (result.msg!=null&&result.msg.equals("登录超时")) {
					AutoLoginUtil.autoLogin(HuoDongJiShiDetailActivity.this);
				}else {
					showView(result);
				}
				break;
			}
		}
	};
	
	/**
	 * Stays null until the detail message arrives. The share and navigation handlers read the
	 * title from the title view that it fills.
	 */
	private HuoDongDetailResult result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huo_dong_ji_shi_detail);
		// getExtras() must be non-null and hold an "h_id" string. The same id goes to every task
		// and into the share link.
		id = getIntent().getExtras().getString("h_id");
		u_id = getSharedPreferences("bjrd", Activity.MODE_PRIVATE).getInt("id", 0);
		myOkClient = MyOkHttp.getIntence();
		dialogUtil = new DialogUtil(this);
		// Cancelable, so the user can dismiss the loading dialog while the detail fetch is still
		// running.
		dialogUtil.setDialogCancelable(true);
		if (NetUtil.isNetConnected(getApplicationContext())) {
			new GetHuoDongDetailTask(Contants.HUODONG_XIANGQING,myOkClient,mHandler,id,u_id).execute();
			dialogUtil.showDialog();
		}else {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
		initView();
		
	}

	public void initView(){
		tvTitle = (TextView)findViewById(R.id.huodong_detail_title);
		llContent = (LinearLayout)findViewById(R.id.huodong_detail_content);
		back=(ImageView)findViewById(R.id.huodong_detail_back);
		ivShare=(ImageView)findViewById(R.id.huodong_detail_share);
		tvSubmit = (TextView)findViewById(R.id.huodong_detail_liuyan);
		tvXianchang = (TextView)findViewById(R.id.huodong_detail_chakanqingkuang);
		tvSubmit.setOnClickListener(listener);
		tvXianchang.setOnClickListener(listener);
		tvBaoming = (TextView)findViewById(R.id.huodong_detail_baoming);
		tvQiandao = (TextView)findViewById(R.id.huodong_detail_qiandao);
		tvBaoming.setOnClickListener(listener);
		tvQiandao.setOnClickListener(listener);
		back.setOnClickListener(listener);
		ivShare.setOnClickListener(listener);
	}
	
	private void showView(HuoDongDetailResult result){
		// The buttons and the share read the name from here, so they work before a detail arrives.
		tvTitle.setText(result.data_list.Activity.name);
		showEnterView(result.data_list.Enter_View);
		// A new WebView is created and added to llContent each time a detail is drawn. onDestroy
		// releases it.
		wbContent = new WebView(this);
		wbContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		WebSettings webSetting = wbContent.getSettings();
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setDisplayZoomControls(false);
		webSetting.setUseWideViewPort(true);
		// The wide viewport, single-column layout and overview mode fit the server's HTML to the
		// screen width. Pinch zoom works while the on-screen zoom buttons stay hidden.
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setDefaultTextEncodingName("utf-8");
		llContent.addView(wbContent);
		// With a null base URL, relative links in the HTML have no page address to resolve
		// against.
		wbContent.loadDataWithBaseURL(
				null,
				result.data_list.Activity.html_content,
				"text/html",
				"utf-8", 
				null);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.huodong_detail_back:
				finish();
				break;
			case R.id.huodong_detail_share:
				doShare();
				break;
			case R.id.huodong_detail_baoming:
			// Both buttons share the login check. Their results go to enterHandler instead of
			// mHandler, so the detail fetched afterwards only relabels the buttons.
			case R.id.huodong_detail_qiandao:
				if (u_id==0) {
					Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
				} else if (v.getId() == R.id.huodong_detail_baoming) {
					new HuoDongBaoMingOrCancelTask(Contants.HUODONG_BAOMING, myOkClient, enterHandler, Integer.parseInt(id), u_id).execute();
				} else {
					new HuoDongQianDaoTask(Contants.HUODONG_QIANDAO, myOkClient, enterHandler, Integer.parseInt(id), u_id).execute();
				}
				break;
			case R.id.huodong_detail_liuyan:
				if (u_id==0) {
					Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
				}else {
					// Opens the message screen with the id and the title as tvTitle shows it at
					// the moment of the tap.
					Intent intent = new Intent(getApplicationContext(),XianChangQingKuangActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					bundle.putString("title", tvTitle.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.huodong_detail_chakanqingkuang:
				// Viewing the scene, unlike the other actions, needs no login.
				Intent intent = new Intent(HuoDongJiShiDetailActivity.this,HuoDongXianChangActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", ""+id);
				bundle.putString("title", tvTitle.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	public void doShare(){
		
		IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(),
				Contants.WX_APP_ID, true);
		// A WeChat API handle is created and registered on every share tap, and both dialog
		// buttons send through it.
		api.registerApp(Contants.WX_APP_ID);
		
		final AlertDialog dialog = new AlertDialog.Builder(HuoDongJiShiDetailActivity.this).create();
		// Size and content are set after show(), once the dialog has installed its own layout.
		// That way the custom layout replaces it and the width spans the display.
		dialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
		param.width = display.getWidth();
		dialog.getWindow().setAttributes(param);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_update);
		TextView title = (TextView)window.findViewById(R.id.update_title);
		title.setText("分享到微信");
		TextView updateOk = (TextView) window.findViewById(R.id.update_ok);
		updateOk.setText("分享给好友");
		TextView updateCancel = (TextView) window.findViewById(R.id.update_cancel);
		updateCancel.setText("分享到朋友圈");
		
		updateOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				// Friend share: the scene is WXSceneSession and the title is the text currently in
				// tvTitle.
				webpage.webpageUrl = share_url+id;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = tvTitle.getText().toString();
				msg.description = "滨江人大活动分享";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.jpush_notification_icon);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				dialog.dismiss();
			}
		});

		updateCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = share_url+id;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = tvTitle.getText().toString();
				msg.description = "滨江人大活动分享";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.jpush_notification_icon);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// The Moments share differs from the friend share only in this scene value.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);

				dialog.dismiss();
			}
		});
	}

	/**
	 * 报名（或取消）、签到的结果，之后重新获取详情显示新的状态
	 */
	private Handler enterHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A sign-up, cancel or check-in reply shows the server's message, then re-fetches the
			// detail through this same handler.
			if (msg.obj instanceof BaoMingBean) {
				Toast.makeText(getApplicationContext(), ((BaoMingBean) msg.obj).msg, Toast.LENGTH_SHORT).show();
				new GetHuoDongDetailTask(Contants.HUODONG_XIANGQING, myOkClient, enterHandler, id, u_id).execute();
			} else if (msg.obj instanceof HuoDongDetailResult && ((HuoDongDetailResult) msg.obj).data_list != null) {
				showEnterView(((HuoDongDetailResult) msg.obj).data_list.Enter_View);
			}
		}
	};

	private void showEnterView(HuoDongDetailEnter_View enter) {
		// enter_num 1 means the user is already signed up, so the button offers cancel. A
		// non-empty attendtime means the user has checked in. A null enter shows both default
		// labels.
		boolean entered = enter != null && enter.enter_num == 1;
		tvBaoming.setText(entered ? "取消报名" : "报名");
		tvQiandao.setText(enter != null && enter.attendtime != null && !"".equals(enter.attendtime) ? "已签到" : "签到");
	}

	private String buildTransaction(final String type) {
		// A type of "webpage" at a millisecond count of 12345 gives "webpage12345", so each
		// request carries a time-stamped transaction string.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the web view only exists once the detail has been loaded
		if (wbContent != null) {
			// Child views are removed before destroy() releases the WebView.
			wbContent.removeAllViews();
			wbContent.destroy();
		}
	}
}
