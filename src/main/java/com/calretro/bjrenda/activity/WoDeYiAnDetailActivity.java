/*
 * Detail form for one entry, with name, number and remark fields plus edit, delete and confirm
 * actions. The edit action toggles the three fields between editable and read-only and recolours
 * the confirm button to match. The text on the edit button is itself the mode flag.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretro.bjrenda.R;

public class WoDeYiAnDetailActivity extends Activity implements
		View.OnClickListener {
	private ImageView ivBack;
	private TextView tvXiugai, tvShanchu, tvQueding;
	private EditText etMingcheng, etBianhao, etBeizhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wo_de_yi_an_detail);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.wodeyi_an_detail_back);
		tvXiugai = (TextView) findViewById(R.id.wodeyi_an_detail_xiugai);
		tvShanchu = (TextView) findViewById(R.id.wodeyi_an_detail_shanchu);
		tvQueding = (TextView) findViewById(R.id.wodeyi_an_detail_queding);
		etMingcheng = (EditText) findViewById(R.id.wodeyi_an_detail_mingcheng);
		etBianhao = (EditText) findViewById(R.id.wodeyi_an_detail_bianhao);
		etBeizhu = (EditText) findViewById(R.id.wodeyi_an_detail_beizhu);

		ivBack.setOnClickListener(this);
		tvXiugai.setOnClickListener(this);
		tvShanchu.setOnClickListener(this);
		tvQueding.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back and edit views act on click here.
		switch (v.getId()) {
		case R.id.wodeyi_an_detail_back:
			finish();
			break;
		case R.id.wodeyi_an_detail_xiugai:
			// toggles between edit mode and read-only mode
			if ("修改".equals(tvXiugai.getText().toString())) {
				// These labels must match the literal compared above, or the toggle would always
				// take the same branch.
				tvXiugai.setText("取消");
				// Blue marks the confirm button as active in edit mode; grey at 379 restores the
				// idle look.
				tvQueding.setBackgroundColor(Color.parseColor("#56B1F6"));
				etMingcheng.setEnabled(true);
				etBianhao.setEnabled(true);
				etBeizhu.setEnabled(true);
			} else {
				tvXiugai.setText("修改");
				tvQueding.setBackgroundColor(Color.parseColor("#C6CCD3"));
				etMingcheng.setEnabled(false);
				etBianhao.setEnabled(false);
				etBeizhu.setEnabled(false);
			}

			break;
		}

	}
}
