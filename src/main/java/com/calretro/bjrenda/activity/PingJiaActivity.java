/*
 * Lets the user rate the members linked to one email. onCreate reads email_id and handlerid from
 * the starting intent and starts GetEvaluationMembersTask behind a progress dialog. mHandler then
 * shows the returned members through a RatingBarAdapter. Pressing OK joins each member's ID and
 * its rating from RatingBarAdapter.getCheckValue into one string and passes it to myDialog, which
 * shows a confirmation dialog. eHandler turns a NormalDealResult into a success toast or a toast
 * with the server's message.
 */
package com.calretro.bjrenda.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.RatingBarAdapter;
import com.calretro.bjrenda.bean.EmailEvaluationMembers;
import com.calretro.bjrenda.bean.EmailEvaluationMembersResult;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetEvaluationMembersTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class PingJiaActivity extends AppCompatActivity {

	private OkHttpClient mClient;
	private ArrayList<EmailEvaluationMembers> data;
	private ListView mListView;
	private RatingBarAdapter adapter;
	private ImageView ivBack;
	private DialogUtil dialogUtil;
	private TextView tvOK;
	private String id;
	private int handlerid;

	/**
	 * Hides the progress dialog for every message; what 0 replaces data with the server list and
	 * builds a new adapter over it, and what 1 reports a load error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialogUtil.hideDialog();
			switch (msg.what) {
			case 0:
				EmailEvaluationMembersResult m_list = (EmailEvaluationMembersResult) msg.obj;
				// The OK handler reads this same list, so its row positions match the adapter's;
				// until a result arrives it is the empty list from initView.
				data = m_list.data_list;
				adapter = new RatingBarAdapter(getApplicationContext(), data);
				mListView.setAdapter(adapter);
				break;

			case 1:
				Toast.makeText(getApplicationContext(), "获取数据出错,请稍后重试", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * For what 0 it shows the result's own msg when success is false; what 1 is a generic failure
	 * toast.
	 */
	private Handler eHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				NormalDealResult result = (NormalDealResult) msg.obj;
				if (result.success) {
					Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_LONG).show();
				}
				break;

			case 1:
				Toast.makeText(getApplicationContext(), "操作失败，请重试", Toast.LENGTH_LONG).show();
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉信息栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ping_jia);
		mClient = MyOkHttp.getIntence();
		Bundle b = getIntent().getExtras();
		// getExtras is read without a null check, so the starting intent must carry these extras.
		id = b.getString("email_id");
		handlerid = b.getInt("handlerid");
		dialogUtil = new DialogUtil(PingJiaActivity.this);
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			new GetEvaluationMembersTask(Contants.GET_EMAIL_EvaluationMember, mClient, mHandler, id).execute(new Void[0]);
			dialogUtil.showDialog();
		}
		// The task result reaches mHandler only after onCreate returns, so mListView is already
		// set when it arrives.
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.email_pingjia_back);
		mListView = (ListView) findViewById(R.id.email_pingjia_listview);
		tvOK = (TextView) findViewById(R.id.email_pingjia_ok);
		data = new ArrayList<EmailEvaluationMembers>();
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		tvOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
								
				StringBuilder sb_pingjia = new StringBuilder("");
				// The map is keyed by list position, so map.get(i) is the rating for row i; a row
				// with no entry appends the text null.
				HashMap<Integer, Integer> map = RatingBarAdapter.getCheckValue();
				// For members with IDs 7 and 9 rated 4 and 5, the loop builds 7,4|9,5| and the
				// last bar is then cut off.
				for (int i = 0; i < data.size(); i++) {
					sb_pingjia.append(data.get(i).ID);
					sb_pingjia.append(",");
					sb_pingjia.append(map.get(i));
					sb_pingjia.append("|");
				}
				// 去掉末尾的 "|"
				myDialog(id, sb_pingjia.length() > 0 ? sb_pingjia.substring(0, sb_pingjia.length() - 1) : "");
			}
		});

	}

	/**
	 * Creates a plain AlertDialog, shows it, then stretches its window to full screen width and
	 * swaps in layout_dialog_update, reusing that layout's title and two buttons.
	 */
	protected synchronized void myDialog(final String id, final String comments) {
		final AlertDialog dialog = new AlertDialog.Builder(PingJiaActivity.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(R.layout.layout_dialog_update);
		TextView title = (TextView) window.findViewById(R.id.update_title);
		title.setText("确认评价？");
		TextView ok_tv = (TextView) window.findViewById(R.id.update_ok);
		TextView cancel_tv = (TextView) window.findViewById(R.id.update_cancel);

		ok_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK only checks the connection and warns when offline; in every case it then
				// closes the dialog.
				if (!NetUtil.isNetConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
