package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.calretro.bjrenda.R;

/**
 * Only shows the rich push layout and reads nothing from the intent.
 */
public class ShowRichPushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_rich_push);
    }
}
