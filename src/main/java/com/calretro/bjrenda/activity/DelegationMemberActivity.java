/*
 * Shows the members of one delegation passed in by the caller, filters them by name, and dials a
 * member's number. onCreate reads the delegation name and member list from the intent extras.
 * initView then binds them to the adapter and wires item taps, back and search. The adapter
 * reports phone taps through click(which, position), which picks a number from the list on screen.
 * showTelDialog asks for confirmation, and doTel checks the length and the CALL_PHONE permission
 * before starting the call.
 */
package com.calretro.bjrenda.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.MyApplication;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.DaiBiaoLianLuoDaiBiaoListAdapter;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoDaiBiaoBean;
import com.calretro.bjrenda.interfaces.ViewClickListener;

import java.util.ArrayList;

public class DelegationMemberActivity extends Activity implements ViewClickListener{
	private ListView mListView;
	private TextView tvTitle, tvSearch;
	private EditText etSearch;
	/**
	 * The list on screen: every position from the list view or the adapter indexes into it, so it
	 * is always swapped together with adapter.setData.
	 */
	private ArrayList<DaiBiaoLianLuoDaiBiaoBean> data;
	/**
	 * The full member list from the intent, and the source each search filters. It starts as the
	 * same object as data, and the search only reassigns data.
	 */
	private ArrayList<DaiBiaoLianLuoDaiBiaoBean> allData;
	private MyApplication myApp;
	private String delegationName;
	private ImageView ivBack;
	private DaiBiaoLianLuoDaiBiaoListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_delegation_member);
		myApp = (MyApplication) this.getApplicationContext();
		Bundle mBundle = this.getIntent().getExtras();
		delegationName = mBundle.getString("delegation_name");
		// The caller must put a serializable ArrayList of member beans under "members".
		data = (ArrayList<DaiBiaoLianLuoDaiBiaoBean>) mBundle.getSerializable("members");
		allData = data;
		// The activity is passed as the ViewClickListener, so taps on a row's phone fields come
		// back to click.
		adapter = new DaiBiaoLianLuoDaiBiaoListAdapter(this.getApplicationContext(), this);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) this.findViewById(R.id.delegation_member_back);
		tvTitle = (TextView) this.findViewById(R.id.delegation_member_title);
		mListView = (ListView) this.findViewById(R.id.delegation_member_listview);
		etSearch = (EditText) this.findViewById(R.id.delegation_member_et_search);
		tvSearch = (TextView) this.findViewById(R.id.delegation_member_search);
		tvTitle.setText(delegationName);
		adapter.setData(data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(DelegationMemberActivity.this
						.getApplicationContext(),
						DaiBiaoHuDongMemberDetailActivity.class);
				Bundle mBundle = new Bundle();
				// Because position indexes data, after a search this opens the filtered member,
				// not the one at that index in allData.
				mBundle.putString("name", data.get(position).name);
				mBundle.putString("tel", data.get(position).tel);
				mBundle.putString("duty", data.get(position).post);
				mBundle.putString("delegation", data.get(position).delegationName);
				mBundle.putString("group", data.get(position).groupName);
				intent.putExtras(mBundle);
				startActivity(intent);
				}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tvSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String query = etSearch.getText().toString();
				ArrayList<DaiBiaoLianLuoDaiBiaoBean> beans = new ArrayList<DaiBiaoLianLuoDaiBiaoBean>();
				int size = allData.size();
					// An empty query restores the full list on the first pass and breaks. If
					// allData is empty the loop never runs, so the list stays as it was.
					for(int i = 0;i< size ;i++){
						if(query.equals("")){
							data = allData;
						adapter.setData(data);
						adapter.notifyDataSetChanged();
						break;
						}else{
							// Matching is a case-sensitive substring test on name. For example,
							// "Li" keeps "Li Ming" but not "li ming".
							if(allData.get(i).name.contains(query)){
								beans.add(allData.get(i));
							}
						}
					
				}
				if(!query.equals("")){
					// When nothing matches, the previous list stays on screen and only a toast is
					// shown.
					if(beans.isEmpty()){
						Toast.makeText(getApplicationContext(), "没有搜索到相关人员", Toast.LENGTH_LONG).show();
					}else{
						data = beans;
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void click(int which, int position) {
		// The position indexes the list currently shown, so after a search it refers to the
		// filtered entry. which is 1 mobile, 2 office, 3 virtual.
		final String tel = which == 2 ? data.get(position).offic_tel
				: which == 3 ? data.get(position).virtual_tel : data.get(position).tel;
		showTelDialog(tel);
	}


	protected synchronized void showTelDialog(final String tel) {
		// The dialog is shown first, and then its window is widened to full width and given the
		// custom layout.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(R.layout.layout_dialog_update);
		TextView title = (TextView) window.findViewById(R.id.update_title);
		title.setText("确认拨打？");
		TextView message = (TextView) window.findViewById(R.id.update_message);
		message.setVisibility(View.VISIBLE);
		message.setText(tel);
		TextView ok = (TextView) window.findViewById(R.id.update_ok);
		TextView cancel = (TextView) window.findViewById(R.id.update_cancel);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				doTel(tel);
				// The dialog closes whether or not the call actually started.
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	private void doTel(final String tel) {
		// Anything shorter than 8 characters, such as a 4-digit extension, gets a toast instead of
		// a call.
		if (tel.length() >= 8) {
			boolean telPermission = checkReadPermission(
					Manifest.permission.CALL_PHONE, 11);
			// When the permission is not yet granted, the request is sent and nothing is dialed.
			// The call only starts on a later tap once the permission is granted.
			if (telPermission) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ tel));
				startActivity(intent);
			}
		} else {
			Toast.makeText(getApplicationContext(), "不是号码，不能拨打",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true at once if the permission is granted. Otherwise it starts the system request
	 * with requestCode and returns false without waiting for the answer.
	 */
	public boolean checkReadPermission(String permission, int requestCode) {
		boolean flag = true;
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
			flag = false;
			
		}
		return flag;
	}
}
