/*
 * Shows one proposal's detail screen and lets listed members or departments post supervision
 * replies to it. GetJianYiBanLiDetailTask fetches the detail on every onResume and on each
 * NewJianYiMsg event, and mHandler either starts auto-login or passes the result to showData.
 * showData renders the title, body and answer, reveals the reply bar and binds the comment list.
 * doHuifu sends a reply through JianYiDuBanCommentTask to huifuHandler, which appends the comment
 * locally. File links download through HttpDownloaderTask into loadHandler, and onDestroy deletes
 * those files.
 */
package com.calretro.bjrenda.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.JianYiBanLiPingluAdapter;
import com.calretro.bjrenda.bean.JianYiBanLiCommentListBean;
import com.calretro.bjrenda.bean.JianYiBanLiDetailList;
import com.calretro.bjrenda.bean.JianYiBanLiDetailMemberBean;
import com.calretro.bjrenda.bean.JianYiBanLiDetailResult;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.eventbus.NewJianYiMsg;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetJianYiBanLiDetailTask;
import com.calretro.bjrenda.task.HttpDownloaderTask;
import com.calretro.bjrenda.task.JianYiDuBanCommentTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.FileUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.view.ListViewInScrollView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提案详情
 *
 */
public class NewJianYiDetailActivity extends AppCompatActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvCheckState, tvTitle, tvDubanSend;
	private ScrollView mScrollView;
	private LinearLayout llDuBan;
	private EditText etDubanContent;
	private ListViewInScrollView mListView;
	private WebView wbContent, wbHuiFu;
	private LinearLayout llJianyiContent, llJianyiHuifu;
	private ArrayList<JianYiBanLiCommentListBean> comList;// 督办评论列表
	private JianYiBanLiPingluAdapter adapter;
	private OkHttpClient mClient;
	/**
	 * Set in onCreate: u_id is the member id when u_type is 1 and the department id otherwise, so
	 * showData matches it against Member_List or Department_List.
	 */
	private int u_id, u_type;// 登录用户信息
	private String u_name;
	private JianYiBanLiDetailResult result;//提案详情
	private JianYiBanLiDetailList mDetailListBean;
	private ArrayList<JianYiBanLiDetailMemberBean> data;
	private int role_level;
	private int jy_id;
	private String doc_title, doc_link;//文档名称，链接地址
	/**
	 * Relative folder that FileUtil joins with a file name for the exists, open and delete calls.
	 */
	private String savePAth = "/files/";
	private FileUtil fileUtil;// 文件IO操作类
	private int status = 0;
	private DialogUtil dialogUtil;// 加载框

	private boolean isJianyiDafu = false;
	private boolean isJianyiEvaluate = false;
	private boolean isDeptBanli = false;
	private boolean isDeptFinish = false;

	/**
	 * Stays -1 for a full render; onEventMainThread stores the event id so showData skips the
	 * title, body, answer and reply-bar steps and refreshes only the comments. showData's finally
	 * block resets it.
	 */
	int eventAction = -1;
	private StringBuffer sbLingxian, sbFuyi, sbBanliJieguo;

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Only what 0 is handled; it carries the parsed detail in obj.
			if (msg.what == 0) {

				result = (JianYiBanLiDetailResult) msg.obj;
				// The server's login-timeout message starts auto-login, and the screen is not
				// updated.
				if (result.msg != null && result.msg.equals("登录超时")) {
					AutoLoginUtil.autoLogin(NewJianYiDetailActivity.this);
					return;
				}
				showData(result);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_jianyi_detail);
		// Assumes the launching Intent has extras; jy_id keys both the detail fetch and the
		// @-reply screen.
		jy_id = getIntent().getExtras().getInt("jy_id");

		SharedPreferences shared = this.getSharedPreferences("bjrd", Context.MODE_PRIVATE);
		u_name = shared.getString("name", "");
		// A missing type counts as 1, so u_id then comes from the "id" key.
		u_type = shared.getInt("type", 1);

		if (u_type == 1) {
			u_id = shared.getInt("id", 0);
		}
		else {
			u_id = shared.getInt("dept_id", 0);
		}

		mClient = MyOkHttp.getIntence();
		fileUtil = new FileUtil(getApplicationContext());
		dialogUtil = new DialogUtil(this);
		dialogUtil.setDialogCancelable(true);

		// Must precede any event delivery; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.new_jianyi_detail_back);
		tvCheckState = (TextView) findViewById(R.id.new_jianyi_detail_check_state);
		tvTitle = (TextView) findViewById(R.id.new_jianyi_detail_title);
		mScrollView = (ScrollView) findViewById(R.id.new_jianyi_detail_scroll);
		llJianyiContent = (LinearLayout) findViewById(R.id.new_jianyi_detail_jianyi);
		llJianyiHuifu = (LinearLayout) findViewById(R.id.new_jianyi_detail_huifu);
		mListView = (ListViewInScrollView) findViewById(R.id.new_jianyi_detail_duban_listview);
		llDuBan = (LinearLayout) findViewById(R.id.new_jianyi_detail_ll_edit);
		etDubanContent = (EditText) findViewById(R.id.new_jianyi_detail_edit);
		tvDubanSend = (TextView) findViewById(R.id.new_jianyi_detail_send);
		adapter = new JianYiBanLiPingluAdapter(getApplicationContext(), u_id);

		ivBack.setOnClickListener(this);
		tvCheckState.setOnClickListener(this);
		tvDubanSend.setOnClickListener(this);
		// The shared layout hides the @ button; only this old-flow detail offers the @-reply screen.
		findViewById(R.id.new_jianyi_detail_at).setVisibility(View.VISIBLE);
		findViewById(R.id.new_jianyi_detail_at).setOnClickListener(this);
		// 回复某条评论，返回时onResume重新加载详情
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getApplicationContext(), JianYiBanLiDuBanJPHuiFuActivity.class)
						.putExtra("db_id", comList.get(position).id + ""));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
		else {

			// onResume also runs right after onCreate, so this is the first load as well as each
			// refresh.
			new GetJianYiBanLiDetailTask(Contants.JIANYI_DETAIL, mHandler, mClient, jy_id).execute();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NewJianYiMsg msg) {
		eventAction = msg.msgId;
		// eventAction is assigned before the fetch, so the resulting showData call takes the
		// comments-only path.
		new GetJianYiBanLiDetailTask(Contants.JIANYI_DETAIL, mHandler, mClient, jy_id).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_jianyi_detail_back:
			finish();
			ActivityUtil.finishAnim(this);
			break;
		case R.id.new_jianyi_detail_check_state:
			Intent intent = new Intent(getApplicationContext(), JianYiBanLiStateActivity.class);
			Bundle bundle = new Bundle();

			Gson gson = new Gson();
			// The whole detail result is passed to the state screen as JSON along with u_id.
			bundle.putString("detail", gson.toJson(result));
			bundle.putInt("u_id", u_id);

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.new_jianyi_detail_send:
			doHuifu();
			break;
		case R.id.new_jianyi_detail_at:
			// @某人回复：选择人员和是否公开
			startActivity(new Intent(getApplicationContext(), JianYiBanLiDuBanHuiFuActivity.class).putExtra("j_id", jy_id));
			break;
		}
	}

	private void showData(JianYiBanLiDetailResult result) {

		try {
			// Only the first entry of List is used; an empty List throws here, and the catch skips
			// the rest, including the comment list.
			if (result.data_list.List.get(0) != null) {
				mDetailListBean = result.data_list.List.get(0);
				role_level = mDetailListBean.role_level;
				if (eventAction == -1) {

					tvTitle.setText(mDetailListBean.title);

					// 正文
					if (mDetailListBean.content != null) {
						if (mDetailListBean.content.startsWith("http://")) {
							jianyiName = mDetailListBean.content.substring(mDetailListBean.content.lastIndexOf("/") + 1);
							// showData runs on every resume, so this check keeps a second link or
							// WebView from being added to the container.
							if (llJianyiContent.getChildAt(0) == null) {
								TextView tvWenjian = new TextView(getApplicationContext());
								tvWenjian.setText(jianyiName);
								tvWenjian.setTextColor(getResources().getColor(R.color.color_lan));
								tvWenjian.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
								llJianyiContent.addView(tvWenjian);
								tvWenjian.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Opens the file if it is already saved; otherwise
										// downloads it first.
										createFile2SD(jianyiName, mDetailListBean.content);

									}
								});
							}
						}
						else {
							if (llJianyiContent.getChildAt(0) == null) {
								wbContent = new WebView(this);
								wbContent.loadDataWithBaseURL(null, mDetailListBean.content, "text/html", "utf-8", null);
								llJianyiContent.addView(wbContent);
							}
						}
					}

					// 回复内容
					if (mDetailListBean.answer != null) {

						if (mDetailListBean.answer.startsWith("http://")) {
							fuhanName = mDetailListBean.answer.substring(mDetailListBean.answer.lastIndexOf("/") + 1);
							if (llJianyiHuifu.getChildAt(0) == null) {
								TextView tvWenjian = new TextView(getApplicationContext());
								tvWenjian.setText(fuhanName);
								tvWenjian.setTextColor(getResources().getColor(R.color.color_lan));
								tvWenjian.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
								llJianyiHuifu.addView(tvWenjian);
								tvWenjian.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										createFile2SD(fuhanName, mDetailListBean.answer);

									}
								});
							}
						}
						else {
							if (llJianyiHuifu.getChildAt(0) == null) {
								wbHuiFu = new WebView(this);
								wbHuiFu.loadDataWithBaseURL(null, mDetailListBean.answer, "text/html", "utf-8", null);
								llJianyiHuifu.addView(wbHuiFu);
							}
						}
					}

					// The reply bar is shown only when the user appears in the matching list, and
					// nothing here hides it again.
					if (u_type == 1) {// 委员
						for (int i = 0; i < result.data_list.Member_List.size(); i++) {
							if (result.data_list.Member_List.get(i).member_id == u_id) {
								llDuBan.setVisibility(View.VISIBLE);
								break;
							}
						}
					}
					else {// 局办
						for (int i = 0; i < result.data_list.Department_List.size(); i++) {
							if (result.data_list.Department_List.get(i).id == u_id) {
								llDuBan.setVisibility(View.VISIBLE);
								break;
							}
						}
					}
				}
			}

			// 评论列表
			comList = result.data_list.Comment_List;
			// A null comment list leaves the adapter's earlier contents in place.
			if (comList != null) {
				adapter.setData(comList);
				mListView.setAdapter(adapter);
			}

			mScrollView.smoothScrollTo(0, 0);// 滚动到顶部
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Runs even when parsing throws, so the next fetch renders fully again.
			eventAction = -1;
		}

	}

	private String jianyiName = "";
	private String fuhanName = "";
	private String clickFileName = "", clickFilePath = "";
	/**
	 * loadHandler hides the loading dialog first and then acts on the result code: -1 means the
	 * download failed, and 0 means the data fetch failed, which closes the screen.
	 */
	private Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialogUtil.hideDialog();
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(), R.string.error_download_failure, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(getApplicationContext(), R.string.error_getdata_failure, Toast.LENGTH_SHORT).show();
				NewJianYiDetailActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case 2:
				// Case 2 has no break, so a finished download shows both toasts and then opens the
				// file as case 3 does.
				Toast.makeText(getApplicationContext(), R.string.tip_download_success, Toast.LENGTH_SHORT).show();
			case 3:
				Toast.makeText(getApplicationContext(), R.string.tip_open_doc, Toast.LENGTH_LONG).show();
				// Opens by doc_title, which createFile2SD stores before it starts the download.
				Intent intent = fileUtil.openFile(savePAth + doc_title);
				startActivityForResult(intent, 0);
				break;
			}
		};
	};

	private void createFile2SD(String docTitle, String docUrl) {
		// A file already saved under this name is opened directly with no network call.
		if (fileUtil.isFileExist(savePAth + docTitle)) {
			Intent intent = fileUtil.openFile(savePAth + docTitle);
			startActivity(intent);
		}
		else {

			status = 1;
			doc_title = docTitle;
			dialogUtil.showDialog();
			Toast.makeText(this, R.string.tip_download_doc, Toast.LENGTH_SHORT).show();
			new HttpDownloaderTask(loadHandler, getApplicationContext(), docUrl, savePAth, docTitle).execute();
		}
	}

	private Handler huifuHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialogUtil.hideDialog();
			switch (msg.what) {
			case 0:
				// The posted comment is added to the local list, not fetched again. Its text is
				// read from the edit box before the box is cleared below.
				NormalDealResult result = (NormalDealResult) msg.obj;
				if (result.success) {
					JianYiBanLiCommentListBean bean = new JianYiBanLiCommentListBean();
					bean.member_id = u_id;
					bean.member_name = u_name;
					bean.content = etDubanContent.getText().toString();
					// A detail loaded without a comment list starts one here.
					if (comList == null) {
						comList = new ArrayList<JianYiBanLiCommentListBean>();
						adapter.setData(comList);
						mListView.setAdapter(adapter);
					}
					comList.add(bean);
					adapter.notifyDataSetChanged();

					etDubanContent.setText("");
				}
				else {
					// A rejected reply shows the server's msg and keeps the typed text.
					Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "回复失败，请重试", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	private void doHuifu() {
		String str = etDubanContent.getText().toString();
		// Only an exactly empty string is rejected; whitespace-only text is still sent.
		if ("".equals(str)) {
			Toast.makeText(getApplicationContext(), "回复内容不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
		else {
			// Uses the id of the detail entry stored by showData, so a reply can be sent only
			// after a detail has loaded.
			new JianYiDuBanCommentTask(Contants.SET_JIANYI_COMMENT, mClient, huifuHandler, mDetailListBean.id, str,
					"0",
					0, 0).execute();
			dialogUtil.showDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
		case 2004:
			// Only the first grant result is checked.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {// 未获得权限
				Toast.makeText(getApplicationContext(), "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
			}
			else {// 获得权限
				// When the permission is granted, the stored clickFileName and clickFilePath are
				// passed to createFile2SD.
				createFile2SD(clickFileName, clickFilePath);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The containers are emptied before the WebViews are destroyed.
		llJianyiHuifu.removeAllViews();
		llJianyiContent.removeAllViews();
		if (wbContent != null) {
			wbContent.removeAllViews();
			wbContent.destroy();
		}
		if (wbHuiFu != null) {
			wbHuiFu.removeAllViews();
			wbHuiFu.destroy();
		}

		// Deletes any downloaded body or answer file, using the names showData derived from their
		// URLs.
		if (fileUtil.isFileExist(savePAth + jianyiName)) {
			fileUtil.delFile(savePAth + jianyiName);
		}

		if (fileUtil.isFileExist(savePAth + fuhanName)) {
			fileUtil.delFile(savePAth + fuhanName);
		}

		EventBus.getDefault().unregister(this);
	}

}
