/*
 * Runs a chat screen for one audience scope: all delegates, one delegation or one group. Identity
 * and scope ids come from shared preferences, and the scope type, member list and title come from
 * intent extras. A background thread asks for messages newer than canshu.last_msg_id every two
 * seconds, and mHandler appends each reply to data and advances that id. A pull-down asks for
 * messages older than the first one shown; it goes through historyHandler, which makes mHandler
 * prepend the reply instead. Text and cropped photos are sent with the same scope ids, and
 * sendHandler reads the raw reply string.
 */
package com.calretro.bjrenda.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DaiBiaoHuDongAdapter;
import com.calretro.bjrenda.bean.CanShuDaiBanoHuDongSendMsg;
import com.calretro.bjrenda.bean.CanShuDaiBiaoHuDongGetMsg;
import com.calretro.bjrenda.bean.DaiBiaoHuDongBean;
import com.calretro.bjrenda.bean.DaiBiaoHuDongResult;
import com.calretro.bjrenda.bean.DaiBiaoHuDongUserBean;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.DaiBiaoHuDongGetMsgTask;
import com.calretro.bjrenda.task.DaiBiaoHuDongSendMsgTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.CommonUtils;
import com.calretro.bjrenda.util.CoverSelelctPopupWindow;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.ImageFileUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.util.StringUtil;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * Registered with the adapter as its Callback, so taps on avatars and image messages inside list
 * rows come back through click().
 */
public class DaiBiaoHuDongActivity extends Activity implements DaiBiaoHuDongAdapter.Callback{

	private String title;
	private TextView tvTitle,tvFasong;
	private ImageView back,member,imgChoicePic;
	private PullToRefreshListView mPullRefreshListView;
	private DaiBiaoHuDongAdapter adapter;
	private OkHttpClient mClient;
	private CanShuDaiBiaoHuDongGetMsg canshu;
	private CanShuDaiBanoHuDongSendMsg sendMsgcanshu;
	private EditText etContent;
	private String groupName="";
	private String delegationName="";
	/**
	 * delegationId and groupId are sent only when type is 2 or 3; for type 1 both request ids are
	 * forced to 0.
	 */
	private int delegationId=0;
	private int groupId=0;
	/**
	 * 1、全体代表；2、代表团；3、组
	 */
	private int type=1;
	/**
	 * Read from preferences key "id", with 0 when absent. It is given to the adapter and sent as
	 * Form_id on every message.
	 */
	private int u_id;
	/**
	 * The shown messages, oldest first, so index 0 anchors history requests and new poll results
	 * go at the end. The adapter receives this same list through setData.
	 */
	private ArrayList<DaiBiaoHuDongBean> data;
	/**
	 * 0 appends results as newer messages and 1 prepends them as older ones. historyHandler sets
	 * 1 for a pull-down's reply, and it is reset to 0 after each result.
	 */
	private int status=0;
	private int audience_id;
	/**
	 * Loop condition of myThread; the back button, the back key and onDestroy set it false.
	 */
	private boolean isRun=true;
	/**
	 * Set by the scroll listener: true while the last row is visible.
	 */
	private boolean refresh=true;
	/**
	 * Stays true until the first poll reply is handled; the adapter is attached to the list only
	 * at that moment.
	 */
	private boolean isFrist=true;
	private String userName;
	private DialogUtil dialogUtil;
	/**
	 * Comes from the "members" extra. It is searched by id when an avatar is tapped and passed on
	 * to the member screen.
	 */
	private ArrayList<DaiBiaoHuDongUserBean> daibiaoList;
	/**
	 * A new popup is built each time the picture button is pressed; itemsOnClick dismisses it
	 * before acting.
	 */
	private CoverSelelctPopupWindow coverSelelctPopupWindow;
	
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.daibiaohudong_back:
				// Stopping the flag here ends the poll loop after its current sleep, so no further
				// fetch tasks start.
				DaiBiaoHuDongActivity.this.finish();
				isRun=false;
				break;
			case R.id.daibiaohudong_member:
				Intent intent=new Intent(getApplicationContext(), ChatRoomMemberActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("delegation_name", delegationName);
				// The member screen receives the same list this activity got, under the same
				// "members" key.
				bundle.putSerializable("members", daibiaoList);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.daibiaohudong_fasong:
				sendMsgcanshu = new CanShuDaiBanoHuDongSendMsg();
				// Only an exactly empty text is refused; text made of spaces is sent.
				if("".equals(etContent.getText().toString())){
					Toast.makeText(DaiBiaoHuDongActivity.this, "发送内容不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// Scope rule shared with the image send and the poll parameters: type 1 sends 0/0,
				// type 2 sends only the delegation, type 3 sends both. Any other type leaves both
				// ids as the new bean holds them.
				if(type==1){
					sendMsgcanshu.Delegation_id=0;
					sendMsgcanshu.Group_id=0;
				}else if(type==2){
					sendMsgcanshu.Delegation_id=delegationId;
					sendMsgcanshu.Group_id=0;
				}else if(type==3){
					sendMsgcanshu.Delegation_id=delegationId;
					sendMsgcanshu.Group_id=groupId;
				}
				sendMsgcanshu.Msg=etContent.getText().toString();
				sendMsgcanshu.Form_id=u_id;
				sendMsgcanshu.Form_name = userName;
				// No single recipient is set, and type 0 marks a text message; the image send uses
				// type 1.
				sendMsgcanshu.U_id = 0;
				sendMsgcanshu.U_Name = "";
				sendMsgcanshu.type = 0;
				if (NetUtil.isNetConnected(getApplicationContext())) {
					// The reply goes to sendHandler, which clears the input only when the server
					// answers with success.
					new DaiBiaoHuDongSendMsgTask(Contants.HUDONG_SEND_MSG, sendHandler, mClient, sendMsgcanshu).execute();
				}else {
					Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			break;
			case R.id.daibiaohudong_choice_img:
				coverSelelctPopupWindow = new CoverSelelctPopupWindow(DaiBiaoHuDongActivity.this, itemsOnClick);
				// The popup's two buttons are handled by itemsOnClick.
				coverSelelctPopupWindow.showAtLocation(DaiBiaoHuDongActivity.this.imgChoicePic, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			}
		}
	};

	/**
	 * 刷新数据Handler
	 */
	private Handler mHandler=new Handler(){
		// what 0 must carry a DaiBiaoHuDongResult in obj; what 1 only shows a "no more data"
		// toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				DaiBiaoHuDongResult result=(DaiBiaoHuDongResult) msg.obj;
				// An expired session starts auto-login, and the reply is dropped before it touches
				// the list.
				if(result.msg!=null&&result.msg.equals("登录超时")){
					AutoLoginUtil.autoLogin(DaiBiaoHuDongActivity.this);
					return;
				}
				// A reply without a message list adds nothing.
				if(result.data_list.List==null){
					result.data_list.List=new ArrayList<DaiBiaoHuDongBean>();
				}
				switch (status) {
				case 0:
					if(result.data_list.List!=null&&!result.data_list.List.isEmpty()){
						// The next poll asks for messages after the newest one received. For
						// example, a reply with ids 41, 42, 43 sets last_msg_id to 43.
						canshu.last_msg_id=result.data_list.List.get(result.data_list.List.size()-1).id;
					}
					data.addAll(result.data_list.List);
					adapter.setData(data);
					if(refresh||status==0){
						adapter.setData(data);
						// Attaching the adapter happens once; later replies only notify it, so the
						// list keeps its scroll position.
						if(isFrist){
							mPullRefreshListView.getRefreshableView().setAdapter(adapter);
							mPullRefreshListView.onRefreshComplete();
							isFrist=false;
						}
						adapter.notifyDataSetChanged();
					}
					break;
				case 1:
					// Walking backwards while inserting at 0 keeps the reply's own order. For
					// example, reply [5,6,7] with data [8,9] gives [7,8,9], then [6,7,8,9], then
					// [5,6,7,8,9]. last_msg_id is not touched, so history never moves the poll
					// point.
					for (int i = result.data_list.List.size()-1; i >=0; i--) {
						data.add(0, result.data_list.List.get(i));
					}
					adapter.notifyDataSetChanged();
					break;
				}
				// The next reply is treated as a poll result unless historyHandler sets 1 again.
				status=0;
				break;
			case 1:
				Toast.makeText(DaiBiaoHuDongActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Older messages: handled by mHandler as status 1, so poll replies never count as history.
	 */
	private Handler historyHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Both handlers belong to the main thread, so setting status and then calling mHandler
			// directly happens with no poll reply handled in between.
			status=1;
			mHandler.handleMessage(msg);
		}
	};

	/**
	 * 发送消息Handler
	 */
	private Handler sendHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Hides the progress dialog that the image send shows. For a text send no dialog is
			// shown, and hiding is called anyway.
			dialogUtil.hideDialog();
			switch (msg.what) {
			case 0:
				String result=(String) msg.obj;
				System.out.println(result);
				// The reply is a plain string, so success and session expiry are judged by
				// substring match. Any reply containing "true" counts as sent.
				if(result.contains("登录超时")){
					AutoLoginUtil.autoLogin(DaiBiaoHuDongActivity.this);
					return;
				}
				if(result.contains("true")){
					etContent.setText("");
				}else{
					Toast.makeText(DaiBiaoHuDongActivity.this, "发送失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	
	
	/**
	 * 下拉、上拉刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener=new PullToRefreshBase.OnRefreshListener() {
		public void onRefresh() {
			// Only a pull-down asks for older messages, and only when one is shown to start from.
			if(mPullRefreshListView.getRefreshType()!=1||data.isEmpty()){
				mPullRefreshListView.onRefreshComplete();
				return;
			}
			// Asks for messages older than the first one shown, with its own parameters, so the
			// poll keeps asking for messages after the newest one.
			CanShuDaiBiaoHuDongGetMsg history = new CanShuDaiBiaoHuDongGetMsg();
			history.Delegation_id=canshu.Delegation_id;
			history.Group_id=canshu.Group_id;
			history.U_id=canshu.U_id;
			// The request anchors on the oldest shown message. For example, if data starts with id
			// 120, the server is asked for messages before 120.
			history.last_msg_id=data.get(0).id;
			if (NetUtil.isNetConnected(getApplicationContext())) {
				new DaiBiaoHuDongGetMsgTask(Contants.HUDONG_HISTORY_MESSAGE, historyHandler, mClient, history).execute();
			}else {
				Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 实时获取最新消息Thread
	 */
	Thread myThread=new Thread(){
		// Starts a fetch every two seconds without waiting for the previous one to finish, and
		// always uses the shared canshu, whose last_msg_id mHandler advances. An interrupt during
		// sleep ends the loop.
		public void run() {
			super.run();
			try {
				while (isRun) {
					if (NetUtil.isNetConnected(getApplicationContext())) {
						new DaiBiaoHuDongGetMsgTask(Contants.HUDONG_FIRST_MESSAGE, mHandler, mClient, canshu).execute();
					}else {
						// This thread is not the UI thread, so the toast is posted to it.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
							}
						});
					}
					Thread.sleep(2000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dai_biao_hu_dong);
		SharedPreferences preferences=getSharedPreferences("bjrd", MODE_PRIVATE);
		u_id=preferences.getInt("id", 0);
		groupName=preferences.getString("groupName", "");
		delegationName=preferences.getString("delegationName", "");
		groupId=preferences.getInt("groupId", 0);
		delegationId=preferences.getInt("delegationId", 0);
		userName = preferences.getString("name", "");
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The extras bundle is read without a null check, so the starting intent must carry
		// "members", "type", "audience_id" and "title".
		daibiaoList=(ArrayList<DaiBiaoHuDongUserBean>) bundle.getSerializable("members");
		type=bundle.getInt("type");//1、全体代表，2、代表团，3、组
		audience_id=bundle.getInt("audience_id");
		title=bundle.getString("title");
		mClient=MyOkHttp.getIntence();
		//消息列表查询请求参数
		canshu = new CanShuDaiBiaoHuDongGetMsg();
		// Same scope rule as sending. A type outside 1..3 leaves the ids at the bean's defaults.
		if(type==1){
			canshu.Delegation_id=0;
			canshu.Group_id=0;
		}else if(type==2){
			canshu.Group_id=0;
			canshu.Delegation_id=delegationId;
		}else if(type==3){
			canshu.Delegation_id=delegationId;
			canshu.Group_id=groupId;
		}		
		canshu.U_id = "";
		// Starting at 0 makes the first poll ask from the beginning; mHandler then moves the id
		// forward.
		canshu.last_msg_id = 0;
		data = new ArrayList<DaiBiaoHuDongBean>();
		dialogUtil = new DialogUtil(this);
		initView();
		// The thread starts after initView, because mHandler uses the list view and adapter that
		// initView creates.
		myThread.start();
	}
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.daibiaohudong_title);
		back = (ImageView) findViewById(R.id.daibiaohudong_back);
		member = (ImageView) findViewById(R.id.daibiaohudong_member);
		tvFasong = (TextView) findViewById(R.id.daibiaohudong_fasong);
		imgChoicePic=(ImageView)findViewById(R.id.daibiaohudong_choice_img);
		etContent = (EditText) findViewById(R.id.daibiaohudong_content);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.daibiaohudong_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		// The adapter receives the current user's id and this activity as its click callback.
		adapter = new DaiBiaoHuDongAdapter(DaiBiaoHuDongActivity.this, u_id,this);
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// A row tap only applies a fade transition; the catch shows a "still loading"
					// toast.
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DaiBiaoHuDongActivity.this, "数据还没有加载完，请稍等。。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Comparing first visible plus visible count to the total tells whether the last
				// row is on screen.
				if(firstVisibleItem+visibleItemCount==totalItemCount){
					refresh=true;
				}else {
					refresh=false;
				}
			}
		});
		tvTitle.setText(title);
		tvFasong.setOnClickListener(listener);
		back.setOnClickListener(listener);
		member.setOnClickListener(listener);
		imgChoicePic.setOnClickListener(listener);
	}
	@Override
	protected void onDestroy() {
		// However the screen ends, the polling loop stops with it.
		isRun=false;
		super.onDestroy();
	}
	@Override//返回
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops polling before finishing, then still hands the key to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			isRun=false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 弹出人员信息框（点击头像时出现）
	 */
	private void showPersonInfoDialog(final DaiBiaoHuDongUserBean user){
		// The dialog is shown first, and its window is then widened to full width and given the
		// custom layout.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setContentView(R.layout.dialog_show_person_info);
		TextView name = (TextView) window.findViewById(R.id.dialog_person_info_name);
		TextView tel = (TextView) window.findViewById(R.id.dialog_person_info_tel);
		TextView duty = (TextView) window.findViewById(R.id.dialog_person_info_duty);
		TextView delegation = (TextView) window.findViewById(R.id.dialog_person_info_delegation);
		TextView group = (TextView) window.findViewById(R.id.dialog_person_info_group);
		TextView ok = (TextView) window.findViewById(R.id.dialog_person_info_ok);
		name.setText(user.name);
		tel.setText(user.tel);
		duty.setText(user.post);
		delegation.setText(user.delegationName);
		group.setText(user.groupName);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void click(View v) {
		// The tag of the tapped view decides the action: a numeric tag is a user id, and anything
		// else is an image URL.
		String temp = (String) v.getTag();
		if(StringUtil.isNumeric(temp)){//说明点击的是头像，1.得到id，2.匹配列表，3.显示dialog
			// This local u_id hides the field. If no member has a matching id, or the list is
			// null, nothing is shown.
			int u_id = Integer.parseInt(temp);
			if(daibiaoList!=null){
				for (int i = 0; i < daibiaoList.size(); i++) {
					if(u_id==daibiaoList.get(i).id){
						showPersonInfoDialog(daibiaoList.get(i));
						return;
					}
				}
			}
		}else{//点击的是图片消息
			Intent i = new Intent(getApplicationContext(), ShowBigImgActivity.class);
			Bundle b = new Bundle();
			// The full-size screen receives the URL under "img_url".
			b.putString("img_url", temp);
			i.putExtras(b);
			startActivity(i);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == Contants.CAMERA_PERMISSION_CODE){
			// The result indexes follow the request order in the photo branch: 0 camera, 1 phone
			// state, 2 storage. Any denial finishes the activity; the camera opens only when all
			// three are granted.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(DaiBiaoHuDongActivity.this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
				finish();
			}
			if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(DaiBiaoHuDongActivity.this, "请在应用管理中打开“读取手机状态”访问权限！", Toast.LENGTH_LONG).show();
				finish();
			}
			if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(DaiBiaoHuDongActivity.this, "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
				finish();
			}
			if (!isFinishing()) {
				CommonUtils.doTakePic(DaiBiaoHuDongActivity.this);
			}
		}else if(requestCode == Contants.PICTURE_PERMISSION_CODE){
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				CommonUtils.choicePicture(DaiBiaoHuDongActivity.this);
			} else {
				Toast.makeText(DaiBiaoHuDongActivity.this, "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	
	private String imgStr = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
            // A picked picture goes to the crop step, which later returns
            // ACTIVITY_MODIFY_PHOTO_REQUESTCODE.
            case Contants.ACTIVITY_ALBUM_REQUESTCODE:// 从相册中选择图片
                if (resultCode == RESULT_OK) {
                    if (data.getData() == null) {
                        Toast.makeText(this, getString(R.string.pic_not_valid), Toast.LENGTH_LONG).show();
                        return;
                    }
                    CommonUtils.cutPhoto(this, data.getData(), false);
                }
                break;

            case Contants.ACTIVITY_CAMERA_REQUESTCODE:// 调用照相机返回图片
                if (resultCode == RESULT_OK) {
                	BitmapFactory.Options options = new BitmapFactory.Options(); 
                	// A sample size of 2 halves each side, so a 4000×3000 photo decodes as
                	// 2000×1500.
                	options.inSampleSize = 2;//压缩时配置图片的大小
                	// The camera's rotation tag is read from the raw file, and the decoded bitmap
                	// is turned upright before it is cached and cropped.
                	int degree=ImageFileUtil.readPictureDegree(ImageFileUtil.getHeadPhotoDir()+"user_photo_raw.jpg");
                	Bitmap firstbitmap=BitmapFactory.decodeFile(ImageFileUtil.getHeadPhotoDir()+"user_photo_raw.jpg", options);//压缩图片的大小
					Bitmap bitmap=ImageFileUtil.rotaingImageView(degree, firstbitmap);
					ImageFileUtil.saveCutBitmapForCache(this, bitmap);
					CommonUtils.cutPhoto(this, Uri.fromFile(ImageFileUtil.getHeadPhotoFileRaw()),false);
                }
                break;
            case Contants.ACTIVITY_MODIFY_PHOTO_REQUESTCODE:// 从相册选择或者拍摄的图片编辑后返回或者，经过编辑处理后返回
                // Reads the cropped file and turns it into Base64 text; an empty string stops the
                // send with an error toast.
                Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtil.getHeadPhotoDir()+"user_photo_temp.jpg");
                imgStr = ImageFileUtil.bitmapToBase64(bitmap);//将要上传的照片转换成字符串
				sendMsgcanshu = new CanShuDaiBanoHuDongSendMsg();
               
                if("".equals(imgStr)){
                	Toast.makeText(this, "图片选择出错，请重试", Toast.LENGTH_LONG).show();
                	return;
                }
    			if(type==1){
    				sendMsgcanshu.Delegation_id=0;
    				sendMsgcanshu.Group_id=0;
    			}else if(type==2){
    				sendMsgcanshu.Delegation_id=delegationId;
    				sendMsgcanshu.Group_id=0;
    			}else if(type==3){
    				sendMsgcanshu.Delegation_id=delegationId;
    				sendMsgcanshu.Group_id=groupId;
    			}
    			sendMsgcanshu.Msg=imgStr;
    			sendMsgcanshu.Form_id=u_id;
    			sendMsgcanshu.Form_name = userName;
    			sendMsgcanshu.U_id = 0;
    			sendMsgcanshu.U_Name = "";
    			// type 1 marks the Msg text as image data.
    			sendMsgcanshu.type = 1;
    			if (NetUtil.isNetConnected(getApplicationContext())) {
    				new DaiBiaoHuDongSendMsgTask(Contants.HUDONG_SEND_MSG, sendHandler, mClient, sendMsgcanshu).execute();
    			}else {
    				Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
    				return;
    			}
    			// The dialog is shown only when a send task actually started; sendHandler hides
    			// it.
    			dialogUtil.showDialog();
    			imgStr = "";
                // The temp and raw photo files are removed once the send task has been started.
                ImageFileUtil.deleteTempAndRaw();
    			
                break;
        }
	}
	
	/**
	 * The popup closes before the fast-click check, so a rejected double tap still dismisses it.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			coverSelelctPopupWindow.dismiss();
			if(CommonUtils.isFastDoubleClick()){
				return;
			}
			switch (v.getId()) {
				case R.id.btn_photo_graph:
					// Runtime permission checks apply only from API 23 on; older versions go
					// straight to the camera or album.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(DaiBiaoHuDongActivity.this,
								Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							// All three permissions are requested when the camera alone is
							// missing, and onRequestPermissionsResult reads them by position.
							ActivityCompat.requestPermissions(DaiBiaoHuDongActivity.this, new String[]{Manifest.permission
									.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission
									.WRITE_EXTERNAL_STORAGE}, Contants.CAMERA_PERMISSION_CODE);
						} else {
							CommonUtils.doTakePic(DaiBiaoHuDongActivity.this);
						}
					} else {
						CommonUtils.doTakePic(DaiBiaoHuDongActivity.this);
					}
					break;
				case R.id.btn_album:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(DaiBiaoHuDongActivity.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// The album needs only storage, so its result holds a single entry at
							// index 0.
							ActivityCompat.requestPermissions(DaiBiaoHuDongActivity.this, new String[]{Manifest.permission
									.WRITE_EXTERNAL_STORAGE}, Contants.PICTURE_PERMISSION_CODE);
						} else {
							CommonUtils.choicePicture(DaiBiaoHuDongActivity.this);
						}
					} else {
						CommonUtils.choicePicture(DaiBiaoHuDongActivity.this);
					}
					break;
				default:
					break;
			}
		}
	};
}
