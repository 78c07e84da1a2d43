/*
 * Shows the static activity_hui_yi_detail layout in a window without a title bar; it reads no
 * extras and sets no listeners.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.calretro.bjrenda.R;

public class HuiYiDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hui_yi_detail);
    }
}
