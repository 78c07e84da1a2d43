/*
 * Shows a fixed layout without a title bar and closes when the back view is tapped. It reads no
 * intent data and loads nothing.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calretro.bjrenda.R;

/**
 * 财政监督
 */
public class CaiZhengJianDuDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_caizheng);
		findViewById(R.id.caizheng_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
