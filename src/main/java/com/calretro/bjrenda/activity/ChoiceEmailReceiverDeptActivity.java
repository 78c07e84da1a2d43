/*
 * Lets the user pick functional departments from a list fetched over the network and hands the
 * picks back to the calling screen. onCreate starts GetFunctionalDeptTask with deptHandler when a
 * connection exists, and the handler hides the loading dialog. On what 0 the handler binds the
 * fetched list to a new ChoiceEmailReceiverAdapter. Taps flip the adapter's static per-position
 * flag and keep selectedDeptList in step. The back arrow, the OK text and the back key all end in
 * thisFinish, which packs the picks into the result Intent.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.ChoiceEmailReceiverAdapter;
import com.calretro.bjrenda.bean.FunctionalDeptBean;
import com.calretro.bjrenda.bean.FunctionalDeptResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetFunctionalDeptTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * 部门选择页面
 * 
 */

public class ChoiceEmailReceiverDeptActivity extends AppCompatActivity {
	private ImageView ivBack;
	private OkHttpClient mClient;
	private ListView deptListview;
	private ChoiceEmailReceiverAdapter deptAdapter;
	private DialogUtil dialogUtil;
   private StringBuilder sbName;
   private StringBuilder sbId;
   private TextView tvOK;
   /**
    * Appended after every selected id in r_id, so departments with ids 5 and 8 give "5,2|8,2".
    */
   private String selectedTag="2";//接收者类型标记
	
	//功能部门集合
	private ArrayList<FunctionalDeptBean> funcDeptData;
	
	// 选中的部门
	private ArrayList<FunctionalDeptBean> selectedDeptList = null;

	/**
	 * The dialog is shown after the task starts, and only when it starts. This is fine because the
	 * handler runs on the main thread, so it cannot hide the dialog before onCreate has finished.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_email_receiver_dept);
		mClient = MyOkHttp.getIntence();
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		} else {
			GetFunctionalDeptTask task = new GetFunctionalDeptTask(
					Contants.GET_FUNCTIONAL_DEPT, mClient, deptHandler);
			task.execute();
		}

		initView();
		dialogUtil = new DialogUtil(this);
		// Shown only while the task runs; the handler hides it.
		if (NetUtil.isNetConnected(getApplicationContext())) {
			dialogUtil.showDialog();
		}
	}

	private void initView() {

		ivBack = (ImageView) findViewById(R.id.choice_email_receiver_dept_back);
		deptListview = (ListView) findViewById(R.id.choice_email_receiver_detp_listView);
		tvOK= (TextView) findViewById(R.id.choice_email_receiver_dept_ok);
		if (selectedDeptList == null)
			selectedDeptList = new ArrayList<FunctionalDeptBean>();
		funcDeptData = new ArrayList<FunctionalDeptBean>();

		deptListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { // 记录选中状态
				// Reads the state before the tap; the flag is then inverted, so false here means
				// the row has just become selected and its department is added.
				boolean select = ChoiceEmailReceiverAdapter.getIsSelected().get(
						position);
				ChoiceEmailReceiverAdapter.getIsSelected().put(position, !select);
				deptAdapter.notifyDataSetChanged();
				// 记录被选中的部门
				if (select == false) {
					// selectedDeptList keeps tap order, which is the order that names and ids take
					// in the result strings.
					selectedDeptList.add(funcDeptData.get(position));
				} else {
					selectedDeptList.remove(funcDeptData.get(position));
				}
			}

		});
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				thisFinish();
				
			}
		});
		
		tvOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				thisFinish();
				
			}
		});
	}

	private Handler deptHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialogUtil.hideDialog();
			FunctionalDeptResult data = (FunctionalDeptResult) msg.obj;
			switch (msg.what) {
			case 0:
				// Replacing funcDeptData here matters because item clicks index into it by list
				// position.
				funcDeptData = data.data_list;
				deptAdapter = new ChoiceEmailReceiverAdapter(
						getApplicationContext(), funcDeptData);
				deptListview.setAdapter(deptAdapter);
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "获取数据失败，请返回重试",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// After thisFinish sets the result and finishes, the default back handling still runs as
		// well.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			thisFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void thisFinish() {
		Intent intent=new Intent();
		Bundle bundle = new Bundle();
		
		
		sbName=new StringBuilder();
		sbId=new StringBuilder();
		// For departments A (id 5) and B (id 8) the loop yields sbName "A,B," and sbId "5,2|8,2|".
		if(!selectedDeptList.isEmpty()){
			for(int i=0;i<selectedDeptList.size();i++){
				sbName.append(selectedDeptList.get(i).name).append(",");
				sbId.append(selectedDeptList.get(i).id).append(",").append(selectedTag).append("|");
			}
		}
		
		String r_name="";
		String r_id="";
		// Drops the trailing comma or bar, giving "A,B" and "5,2|8,2"; with nothing selected
		// sbName is empty, so both results stay empty strings.
		if(sbName.length()>1){
			r_name=sbName.substring(0, sbName.length() - 1);
			r_id=sbId.substring(0, sbId.length() - 1);
		}
		
		bundle.putString("r_name", r_name);
		
		bundle.putString("r_id", r_id);

		intent.putExtras(bundle);
		// Result code 1 is set on every exit path, including back, so the caller always receives
		// the current selection.
		setResult(1, intent);
		finish();
	}
}
