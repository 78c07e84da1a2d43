/*
 * The home screen. Login state is read from the bjrd preferences on every resume. Banner images
 * come from GetSpinnerImgTask, and each module tile starts a fixed intent built once in onCreate.
 * The login, change-password and scan tasks report through their own Handlers, each treating what
 * 0 as a parsed result in obj. Push notifications arrive as intent extras in onCreate or
 * onNewIntent and are routed by openPush. Scanning goes through a camera permission check, the
 * scanner activity and CodeScanTask before it opens the PC-login confirmation page.
 */
package com.calretro.bjrenda.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.bean.ScanCodeResultBean;
import com.calretro.bjrenda.bean.SpinnerImgBean;
import com.calretro.bjrenda.bean.SpinnerImgResult;
import com.calretro.bjrenda.codescan.MipcaActivityCapture;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.cycleview.ImageCycleView;
import com.calretro.bjrenda.fragment.FragmentTongJi;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.ChangePassTask;
import com.calretro.bjrenda.task.CodeScanTask;
import com.calretro.bjrenda.task.GetSpinnerImgTask;
import com.calretro.bjrenda.util.MyOkHttp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页：轮播图、当前用户（登录、退出、修改密码）、统计、扫一扫和各模块入口，打开推送对应的页面
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * Public and static, so it can be read without an instance. It is true only between onResume
	 * and onPause.
	 */
	public static boolean isForeground = false;
	/**
	 * Serves both as the permission request code and as the scanner's activity request code, so a
	 * granted permission can simply call scan() again.
	 */
	private static final int REQUEST_SCAN = 3000;

	private ImageCycleView cycleView;
	private TextView tvUser;
	private Button btnLogin;
	private Button btnChangePass;
	/**
	 * Replaced by the latest server list; onImageClick indexes into it by banner position.
	 */
	private ArrayList<SpinnerImgBean> spinnerList = new ArrayList<SpinnerImgBean>();
	/**
	 * Held until ChangePassTask answers, so the stored password changes only after the server
	 * reports success.
	 */
	private String newPass;
	/**
	 * Kept so the confirmation page receives the same scanned text that was sent to CodeScanTask.
	 */
	private String scanUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		cycleView = (ImageCycleView) findViewById(R.id.main_cycle);
		tvUser = (TextView) findViewById(R.id.main_user);
		btnLogin = (Button) findViewById(R.id.main_login);
		btnChangePass = (Button) findViewById(R.id.main_change_pass);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button logs in or out. With id 0 it opens LoginActivity. Otherwise it
				// clears every bjrd key and the HTTP session, then redraws at once.
				if (userId() == 0) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				} else {
					getSharedPreferences("bjrd", MODE_PRIVATE).edit().clear().commit();
					MyOkHttp.clearSession();
					showUser();
				}
			}
		});
		btnChangePass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangePassDialog();
			}
		});
		// Each intent is built once here and reused on every tap. Two tiles can open the same
		// class with different formType values.
		entry(R.id.main_huodong_mine, new Intent(this, HuoDongListActivity.class).putExtra("formType", 0));
		entry(R.id.main_huodong_all, new Intent(this, HuoDongListActivity.class).putExtra("formType", 1));
		entry(R.id.main_online_chat, new Intent(this, OnlineChatActivity.class));
		entry(R.id.main_email, new Intent(this, EmailActivity.class));
		entry(R.id.main_jianyi_mine, new Intent(this, JianYiBanliActivity.class).putExtra("formType", 0));
		entry(R.id.main_jianyi_all, new Intent(this, JianYiBanliActivity.class).putExtra("formType", 1));
		entry(R.id.main_dept_undertake, new Intent(this, DeptUndertakeActivity.class));
		entry(R.id.main_new_jianyi, new Intent(this, NewJianYiBanLiActivity.class).putExtra("actionFrom", "main"));
		entry(R.id.main_wode_yian, new Intent(this, WoDeYiAnActivity.class));
		entry(R.id.main_jiaoliu, new Intent(this, JiaoLiuYuanDiActivity.class));
		entry(R.id.main_lvzhi, new Intent(this, LvZhiRiZhiActivity.class));
		entry(R.id.main_jiandu, new Intent(this, ShiShiJianDuActivity.class));
		entry(R.id.main_dongtai, new Intent(this, DongTaiXinXiActivity.class));
		entry(R.id.main_huiyi_tongzhi, new Intent(this, HuiYiTongZhiListActivity.class));
		findViewById(R.id.main_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
		// Runs only on first creation. After recreation the fragment manager restores
		// FragmentTongJi itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.main_tongji, new FragmentTongJi()).commit();
		}
		if (NetUtil.isNetConnected(getApplicationContext())) {
			// Without a network at creation the banner stays empty until the activity is created
			// again.
			new GetSpinnerImgTask(Contants.SPINNER_IMG, spinnerHandler, MyOkHttp.getIntence(), 1, 5).execute();
		}
		// Handles a push that launched this activity fresh; onNewIntent covers one that arrives
		// while it already exists.
		openPush(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent() calls see the latest push rather than
		// the launch intent.
		setIntent(intent);
		openPush(intent);
	}

	/**
	 * 推送：每个section带一个同名的Bundle，打开对应页面，目标页面按int读取的id在这里转换
	 */
	private void openPush(Intent intent) {
		Bundle b;
		Intent target = null;
		// Sections are checked in order and the first non-null Bundle wins. Activity and article
		// sections forward their whole Bundle unchanged. The advise and mail sections read a
		// String and parse it. For example, advise_detail with jy_id "12" starts
		// NewJianYiDetailActivity with the int extra 12, and a non-numeric value throws
		// NumberFormatException.
		if ((b = intent.getBundleExtra("activity")) != null) {
			target = new Intent(this, HuoDongJiShiDetailActivity.class).putExtras(b);
		} else if ((b = intent.getBundleExtra("activity_commentReply")) != null) {
			target = new Intent(this, HuoDongLiuYanPingLunActivity.class).putExtras(b);
		} else if ((b = intent.getBundleExtra("article")) != null
				|| (b = intent.getBundleExtra("article_commentReply")) != null) {
			target = new Intent(this, ArticleDetailActivity.class).putExtras(b);
		} else if ((b = intent.getBundleExtra("advise_commentReply")) != null
				|| (b = intent.getBundleExtra("advise_detail")) != null) {
			target = new Intent(this, NewJianYiDetailActivity.class)
					.putExtra("jy_id", Integer.parseInt(b.getString("jy_id")));
		} else if ((b = intent.getBundleExtra("receive_mail")) != null
				|| (b = intent.getBundleExtra("email_Finish")) != null) {
			target = new Intent(this, NewEmailDetailActivity.class)
					.putExtra("handlerid", Integer.parseInt(b.getString("id")));
		}
		// An intent with none of these sections starts nothing, which covers an ordinary launch.
		if (target != null) {
			startActivity(target);
		}
	}

	private void scan() {
		// Without camera permission it asks first. onRequestPermissionsResult then calls scan()
		// again, and this time the scanner opens.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_SCAN);
		} else {
			startActivityForResult(new Intent(this, MipcaActivityCapture.class), REQUEST_SCAN);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denial, or an empty result array from a cancelled request, does nothing; the user has
		// to tap scan again.
		if (requestCode == REQUEST_SCAN && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			scan();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanner returns its decoded text under "result". A cancelled scan returns another
		// resultCode and is ignored.
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
			scanUrl = data.getStringExtra("result");
			new CodeScanTask(scanUrl, scanHandler, MyOkHttp.getIntence()).execute();
		}
	}

	/**
	 * 扫码结果：服务器认可的电脑登录码，打开确认页
	 */
	private Handler scanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a success reply opens the confirmation page. what 0 with success false toasts
			// the server msg, and any other what toasts the network error.
			if (msg.what == 0 && ((ScanCodeResultBean) msg.obj).success) {
				startActivity(new Intent(MainActivity.this, ScanCodeLoginPCActivity.class)
						.putExtra("url", scanUrl));
			} else {
				Toast.makeText(getApplicationContext(), msg.what == 0 ? ((ScanCodeResultBean) msg.obj).msg
						: "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// Redraws on every resume, so coming back from LoginActivity shows the new user without a
		// callback.
		showUser();
		// Auto-cycling starts here and is paused in onPause, so it runs only while the screen is
		// visible.
		cycleView.startImageCycle();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		cycleView.pushImageCycle();
	}

	/**
	 * 模块入口
	 */
	private void entry(int viewId, final Intent intent) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}

	/**
	 * 0 is the default for a missing key and means no one is logged in.
	 */
	private int userId() {
		return getSharedPreferences("bjrd", MODE_PRIVATE).getInt("id", 0);
	}

	private void showUser() {
		SharedPreferences sp = getSharedPreferences("bjrd", MODE_PRIVATE);
		// Uses the same logged-in rule as userId(): a stored nonzero id. A missing type defaults
		// to 1, which hides the department tile.
		boolean login = sp.getInt("id", 0) != 0;
		tvUser.setText(login ? sp.getString("name", "") : "未登录");
		btnLogin.setText(login ? "退出登录" : "登录");
		btnChangePass.setVisibility(login ? View.VISIBLE : View.GONE);
		// 主动承办只对职能部门
		findViewById(R.id.main_dept_undertake).setVisibility(login && sp.getInt("type", 1) != 1 ? View.VISIBLE : View.GONE);
	}

	private void showChangePassDialog() {
		// Inflated with a null parent because the dialog attaches the view itself.
		final View view = getLayoutInflater().inflate(R.layout.dialog_change_pass, null);
		new AlertDialog.Builder(this).setTitle("修改密码").setView(view)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						String oldPass = ((EditText) view.findViewById(R.id.change_pass_old)).getText().toString().trim();
						newPass = ((EditText) view.findViewById(R.id.change_pass_new)).getText().toString().trim();
						// Blank fields only show a toast. The dialog still closes, because
						// AlertDialog dismisses itself on a positive click.
						if ("".equals(oldPass) || "".equals(newPass)) {
							Toast.makeText(getApplicationContext(), "请输入原密码和新密码", Toast.LENGTH_SHORT).show();
							return;
						}
						// The dialog's button shows only while logged in, so this normally reads
						// the account that LoginActivity saved.
						String acc = getSharedPreferences("bjrd", MODE_PRIVATE).getString("acc", "");
						new ChangePassTask(Contants.CHANG_PASS, passHandler, MyOkHttp.getIntence(),
								acc, oldPass, newPass).execute();
					}
				}).show();
	}

	private Handler passHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				NormalDealResult result = (NormalDealResult) msg.obj;
				if (result.success) {
					// Only the stored password is updated; the account and the session are left as
					// they are.
					getSharedPreferences("bjrd", MODE_PRIVATE).edit().putString("pass", newPass).commit();
				}
				Toast.makeText(getApplicationContext(), result.success ? "密码修改成功" : result.msg,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler spinnerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Failures return silently and leave the banner as it was.
			if (msg.what != 0) {
				return;
			}
			SpinnerImgResult result = (SpinnerImgResult) msg.obj;
			if (!result.success || result.data_list == null || result.data_list.List == null) {
				return;
			}
			spinnerList = result.data_list.List;
			ArrayList<String> urls = new ArrayList<String>();
			for (SpinnerImgBean bean : spinnerList) {
				// Every img_src gets LOCAL_IP put in front, with no check for a full http address.
				urls.add(Contants.LOCAL_IP + bean.img_src);
			}
			cycleView.setImageResources(urls, new ImageCycleView.ImageCycleViewListener() {
				@Override
				public void displayImage(String imageURL, ImageView imageView) {
					// Uses the Universal Image Loader singleton configured at app start, so its
					// loading and error drawables apply.
					ImageLoader.getInstance().displayImage(imageURL, imageView);
				}

				@Override
				public void onImageClick(int position, View imageView) {
					// position follows the same order as spinnerList and urls. A null or empty
					// img_link makes that banner do nothing on tap.
					String link = spinnerList.get(position).img_link;
					if (link != null && !"".equals(link)) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					}
				}
			});
		}
	};
}
