/*
 * Shows the server page at LOCAL_IP + "/AjaxCommon/LiangCang.do" inside a WebView. Before loading,
 * synCookies copies the cookies the shared OkHttp client holds for that URL into the WebView
 * cookie store. Clicked links load in the same view, and a progress bar tracks loading until it
 * reaches 100.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class XiaoYuanChuFangActivity extends Activity {

    private WebView webView;
    private ProgressBar webBar;
    private ImageView back;
    private String webURL;
    private OkHttpClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xiao_yuan_chu_fang);

        mClient = MyOkHttp.getIntence();
        webURL = Contants.LOCAL_IP + "/AjaxCommon/LiangCang.do";

        webView = (WebView) this.findViewById(R.id.xiaoyuanchufang_webview);
        webBar = (ProgressBar) this.findViewById(R.id.xiaoyuanchufang_bar);
        back = (ImageView) findViewById(R.id.xiaoyuanchufang_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setInitialScale(100);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);// 显示放大缩小
        webView.getSettings().setSupportZoom(true);// 可以缩放
        webView.getSettings().setJavaScriptEnabled(true);// 启用js脚本
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 启用插件
        webView.getSettings().setUseWideViewPort(true);//适应预览

        // Cookies are copied before loadUrl so the first page request already carries them.
        synCookies(webURL);
        webView.loadUrl(webURL);// 应用内核，网页在应用中显示
        //覆写shouldOverrideUrlLoading实现内部显示网页
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 means loading finished; any lower value shows the bar and updates
                // it.
                if (newProgress == 100) {
                    webBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    webBar.setVisibility(View.VISIBLE);
                    webBar.setProgress(newProgress);
                }
            }
        });
    }

    public void synCookies(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All existing WebView cookies are cleared first, so only the client's cookies for this
        // URL remain.
        cookieManager.removeAllCookie();
        HttpUrl httpUrl = HttpUrl.parse(url);
        // The client's cookie jar returns the cookies it would send with a request to this URL.
        List<Cookie> list = mClient.cookieJar().loadForRequest(httpUrl);
        StringBuffer cookies = new StringBuffer();
        for (Cookie cookie : list) {
            String key = cookie.name();
            String value = cookie.value();
            // Cookies with an empty name or value are skipped.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                cookies.append(key + "=");
                cookies.append(value + ";");
            }
        }
        // Splitting "a=1;b=2;" yields "a=1" and "b=2", each set separately; with no cookies the
        // split gives one empty string, which is still passed to setCookie.
        String[] cookieStr = cookies.toString().split(";");
        for (int i = 0; i < cookieStr.length; i++) {
            cookieManager.setCookie(url, cookieStr[i]);
        }
        // Flushes the copied cookies to the WebView's store before the page loads.
        CookieSyncManager.getInstance().sync();
    }
}
