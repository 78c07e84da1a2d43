package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.calretro.bjrenda.R;

/**
 * Shows the rich push page: the local html file whose path MyReceiver hands on as "rich_url".
 */
public class ShowRichPushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_rich_push);
        ((WebView) findViewById(R.id.rich_push_web)).loadUrl("file://" + getIntent().getStringExtra("rich_url"));
    }
}
