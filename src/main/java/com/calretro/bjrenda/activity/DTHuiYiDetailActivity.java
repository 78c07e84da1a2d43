/*
 * Shows one notice item fetched by id with MengTeGetDetailTask under "Getlist2" and renders its
 * HTML in a WebView with JavaScript and DOM storage on. It also downloads or opens attachments.
 * mHandler takes every task result. There, what 0 renders through Set_data, 1 reports failure and
 * closes, and 4 starts HttpDownloaderTask. What 2 falls through into 3 to open the saved file, and
 * -1 reports a failed download. Link taps that FileUtil.getWebPageType accepts load inside the
 * WebView, which the back key then walks back through. Other links go through the doc_data title
 * lookup and post 3 or 4.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DongTaiXinXiHuiYiDetail;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.HttpDownloaderTask;
import com.calretro.bjrenda.task.MengTeGetDetailTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.FileUtil;
import com.calretro.bjrenda.util.HtmlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 通知公告的详情，包括标题、时间、内容
 *
 */
public class DTHuiYiDetailActivity extends Activity {

	private TextView tvTitle, tvTime, tvHead;
	private WebView wvContent;
	private ImageView back;
	private String contentString="";
	private FileUtil fileUtil;//文件工具
	private String doc_link;//附件的地址，用来下载
	private String doc_title;//附件的名称
	private HashMap<String,String> doc_data;
	private String savePAth = "/files/" ;
	private int id;
	private DialogUtil dialogUtil;
	private HtmlUtil htmlUtil;//html工具，用来解析html中的<a>标签
	private int status=0;//判断是否已经点击了下载按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dthui_yi_detail);
		Intent intent=getIntent();
		// The cast unboxes the "id" extra, so a missing extra or a non-Integer value throws before
		// the task starts.
		id=(Integer) intent.getExtras().get("id");
		fileUtil=new FileUtil(getApplicationContext());
		htmlUtil = new HtmlUtil();
		dialogUtil=new DialogUtil(this);
		dialogUtil.setDialogCancelable(true);
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		}else{
			//网络环境正常，则获取数据
			MengTeGetDetailTask task=new MengTeGetDetailTask(mHandler, id,"Getlist2");
			task.execute();
			// The dialog is shown only when the task has been started; the handler hides it on the
			// first message.
			dialogUtil.showDialog();
		}
		initView();
	}

	private void initView() {
		tvTitle=(TextView) findViewById(R.id.DT_huiyi_title);
		tvTime=(TextView) findViewById(R.id.DT_huiyi_time);
		wvContent=(WebView) findViewById(R.id.DT_huiyi_content);
		back=(ImageView) findViewById(R.id.DT_huiyi_back);
		tvHead=(TextView) findViewById(R.id.DT_huiyi_head);
		tvHead.setText("通知公告");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}  
	
	//根据传过来的对象进行解析展示页面
	private void Set_data(DongTaiXinXiHuiYiDetail data) {
		tvTitle.setText(data.title);
		if(data.time!=null){
			// Keeps the first 10 characters of the time; a shorter string throws
			// StringIndexOutOfBoundsException.
			tvTime.setText(data.time.substring(0,10));
		}
		
		// Removes the legacy scheme and host from absolute links. contentString stays empty when no legacy
		// host is found.
		if(data.content.contains("http://legacy.portal.example")){
			contentString=data.content.replace("http://legacy.portal.example", "");
		}
		if(contentString.equals("")){
			contentString=data.content.replace("src=\"", "src=\"http://www.portal-main.example");
			contentString=contentString.replace("href=\"", "href=\"http://www.portal-main.example");
		}else{
			contentString=contentString.replace("src=\"", "src=\"http://www.portal-main.example");
			contentString=contentString.replace("href=\"", "href=\"http://www.portal-main.example");
		}
		WebSettings wSet = wvContent.getSettings();
		
		wSet.setDefaultFontSize(17);
		// JavaScript and DOM storage are enabled both for the loaded notice HTML and for pages
		// opened through its links.
		wSet.setJavaScriptEnabled(true);
		//启用DOM存储
		wSet.setDomStorageEnabled(true);
		wvContent.loadDataWithBaseURL(null,contentString,"text/html", "utf-8", null);
		
		//点击超链接时的处理
		wvContent.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Page links load inside this WebView and build the history that onKeyDown steps
				// back through; any other link is treated as an attachment.
				if (FileUtil.getWebPageType(url)){
					view.loadUrl(url);
				}else{
					try {
						//进行url解码，否则会出现中文乱码
						String newUrl = URLDecoder.decode(url, "UTF-8");
						//更改要下载的doc_link,为点击的新链接
						doc_link = url ;
						// The decoded URL is the doc_data key; doc_link keeps the raw URL for the
						// download, and fileNameOf reduces the title to a bare file name.
						doc_title = fileNameOf(doc_data.get(newUrl));
						//根据拿到的文件名，判断本地是否已经下载好了
						if(fileUtil.isFileExist(savePAth + doc_title)){
							mHandler.obtainMessage(3, null).sendToTarget();
						}else{
							mHandler.obtainMessage(4, null).sendToTarget();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Returning true in both branches keeps the WebView from loading the URL on its
				// own.
				return true;
			}

		});
		// Built from the rewritten HTML so its keys match tapped URLs that carry the main host.
		doc_data=htmlUtil.getdoc(contentString);
	}

	//只取附件名称中的文件名部分
	private static String fileNameOf(String title) {
		if (title == null) {
			return null;
		}
		// "docs/a.doc" gives "a.doc"; with neither separator both indexes are -1 and the whole
		// title is kept.
		return title.substring(Math.max(title.lastIndexOf('/'), title.lastIndexOf('\\')) + 1);
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Hidden for every message; case 4 shows the dialog again for the download.
			dialogUtil.hideDialog();
			switch(msg.what){
				//获取数据成功
				case 0:
					DongTaiXinXiHuiYiDetail data = (DongTaiXinXiHuiYiDetail) msg.obj;
					Set_data(data);
					break;
				//获取数据失败
				case 1:
					Toast.makeText(getApplicationContext(), R.string.error_getdata_failure, Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				// No break: a finished download continues into case 3 and opens the file.
				case 2:
					Toast.makeText(getApplicationContext(), R.string.tip_download_success, Toast.LENGTH_SHORT).show();
				//附件已下载至本地，点击打开
				case 3:
					Toast.makeText(getApplicationContext(), R.string.tip_open_doc, Toast.LENGTH_LONG).show();
					Intent intent2 = fileUtil.openFile(savePAth + doc_title);
					startActivityForResult(intent2, 0);
					break;
				//当前未下载附件
				case 4:
					status =1;
					dialogUtil.showDialog();
					Toast.makeText(getApplicationContext(), R.string.tip_download_doc, Toast.LENGTH_SHORT).show();
					// The downloader is given this same handler to report back to.
					new HttpDownloaderTask(mHandler, getApplicationContext(), doc_link, savePAth, doc_title).execute();
					break;
				case -1:
					Toast.makeText(getApplicationContext(), R.string.error_download_failure, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	
	
	@Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if((keyCoder == KeyEvent.KEYCODE_BACK) && wvContent.canGoBack()){
			//网页可以后退时先在网页内后退，而不是返回之前的activity
			wvContent.goBack(); 
			return true ;
		}
		// Back with no page history closes the activity before the default handling runs.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCoder, event);
    }

}
