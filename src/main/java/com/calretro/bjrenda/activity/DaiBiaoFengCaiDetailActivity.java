/*
 * Shows one detail record as HTML. The int "id" extra selects the record,
 * GetDaiBiaoFengCaiDetailTask fetches it with the shared OkHttp client, and the task's reply comes
 * back on mHandler. The handler hides the progress dialog and loads the returned content into a
 * WebView that initView builds. Without network only a toast appears, no request is made, and the
 * WebView stays empty.
 */
package com.calretro.bjrenda.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DaiBiaoFengCaiDetailResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetDaiBiaoFengCaiDetailTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

public class DaiBiaoFengCaiDetailActivity extends AppCompatActivity {

    private ImageView ivBack;
    private LinearLayout llContainer;// 富文本需要放入的容器

    /**
     * Created on the main thread, so its messages are handled there; none can run before onCreate
     * returns, and by then initView has set mWebView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden for every message, so a reply whose what is not 0 also ends the spinner.
            dialogUtil.hideDialog();
            super.handleMessage(msg);
            if (0 == msg.what) {
                DaiBiaoFengCaiDetailResult detailResult = (DaiBiaoFengCaiDetailResult) msg.obj;
                // A null base URL means relative links in the HTML resolve against about:blank.
                mWebView.loadDataWithBaseURL(null, detailResult.obj.content, "text/html", "UTF-8", null);
            }
        }
    };

    private OkHttpClient mClient;
    private DialogUtil dialogUtil;
    private int id;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dai_biao_feng_cai_detail);
        // Throws if the activity starts with no extras; a missing "id" key reads as 0.
        id = getIntent().getExtras().getInt("id");
        mClient = MyOkHttp.getIntence();
        dialogUtil = new DialogUtil(this);
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // The request starts before initView runs, which is fine because the reply cannot be
            // handled until this method has returned.
            new GetDaiBiaoFengCaiDetailTask(Contants.GET_DemeanourDetail, mClient, mHandler, id).execute();
            dialogUtil.showDialog();
        }
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.daibiaofengcai_detail_back);
        llContainer = (LinearLayout) findViewById(R.id.daibiaofengcai_detail_container);
        mWebView = new WebView(getApplicationContext());
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        llContainer.addView(mWebView);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityUtil.finishAnim(DaiBiaoFengCaiDetailActivity.this);
            }
        });
    }

}
