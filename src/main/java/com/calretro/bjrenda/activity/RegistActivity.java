/*
 * Shows the activity_regist layout; no views are wired up here.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calretro.bjrenda.R;

public class RegistActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
	}

}
