/*
 * Fetches one item by id, makes the src and href links in its HTML absolute on the portal host,
 * and shows it in a WebView. A fetch task started in onCreate reports to mHandler, which fills the
 * views through Set_data. A link tapped in the page is then looked up in doc_data. The named file
 * is opened from savePAth if it exists there, or downloaded first. In mHandler, DOCUMENT_ABSENT
 * starts the download, and DOWNLOAD_SUCCESS falls through to the same open step as DOCUMENT_EXIST.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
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
 * 手机报详情
 */
public class DTShouJiDetailActivity extends Activity {

	// 任务与下载回调使用的消息码
	private static final int DOWNLOAD_FAILURE = -1;
	private static final int SUCCESS = 0;
	private static final int FAILURE = 1;
	private static final int DOWNLOAD_SUCCESS = 2;
	private static final int DOCUMENT_EXIST = 3;
	private static final int DOCUMENT_ABSENT = 4;

	/**
	 * Taken from the launching Intent's "id" extra, so the cast and unboxing need that extra to be
	 * present as an Integer.
	 */
	private int id;
	
	private ImageView back;
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvHead;
	private WebView wvContent;

	private DialogUtil dialogUtil;
	private String contentString="";
	private HtmlUtil htmlUtil;
	/**
	 * Maps a UTF-8-decoded link URL to the file name it is saved under. It is built from the
	 * rewritten HTML at the end of Set_data.
	 */
	private HashMap<String, String> doc_data;
	
	private FileUtil fileUtil ;

	private String savePAth = "/files/";
	/**
	 * Both are set on each link tap and read later by mHandler, so the handler acts on the most
	 * recently tapped link.
	 */
	private String doc_link;
	private String doc_title;
	
	private int status=0;//开始下载文件后置为1
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dthui_yi_detail);	

		Bundle extras = getIntent().getExtras();
		id = (Integer)extras.get("id");
		fileUtil = new FileUtil(getApplicationContext());
		htmlUtil = new HtmlUtil();
		dialogUtil = new DialogUtil(this);
		dialogUtil.setDialogCancelable(true);
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		} else {
			// Handler messages are queued on the main thread. The result is therefore handled only
			// after onCreate returns, when initView has already found the views Set_data fills.
			// Without a network, nothing is fetched and the page stays blank.
			new MengTeGetDetailTask(mHandler, id, "Getlist6").execute();
			dialogUtil.showDialog();
		}
		initView();
	}
	
	private void initView(){
		tvTitle = (TextView)findViewById(R.id.DT_huiyi_title);
		tvTime = (TextView)findViewById(R.id.DT_huiyi_time);
		wvContent = (WebView)findViewById(R.id.DT_huiyi_content);
		back = (ImageView)findViewById(R.id.DT_huiyi_back);
		tvHead = (TextView)findViewById(R.id.DT_huiyi_head);
		
		tvHead.setText("手机报");
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				DTShouJiDetailActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	
   private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Every message hides the dialog, including a download result that follows the dialog
			// being shown again for DOCUMENT_ABSENT.
			dialogUtil.hideDialog();
			switch (msg.what) {
			case FAILURE:
				Toast.makeText(getApplicationContext(), R.string.error_getdata_failure, Toast.LENGTH_SHORT).show();
				finish();
				DTShouJiDetailActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;

			case SUCCESS:
				DongTaiXinXiHuiYiDetail shouJiBaoDetail = (DongTaiXinXiHuiYiDetail)msg.obj;
				Set_data(shouJiBaoDetail);
				break;
				
		        case DOWNLOAD_SUCCESS :
		        	Toast.makeText(getApplicationContext(), R.string.tip_download_success,Toast.LENGTH_SHORT).show();
		        	// 下载成功后继续打开文档
					
		        case DOCUMENT_EXIST:
				Toast.makeText(getApplicationContext(), R.string.tip_open_doc,Toast.LENGTH_LONG).show();		
				Intent intent = fileUtil.openFile(savePAth+doc_title);				 
				startActivityForResult(intent, 0);
				break;
				
		        case DOWNLOAD_FAILURE :
		        	Toast.makeText(getApplicationContext(), R.string.error_download_failure, Toast.LENGTH_SHORT).show();		       	
				break;
				
		        case DOCUMENT_ABSENT :		
		    		status=1;
		    		dialogUtil.showDialog();
		    		Toast.makeText(getApplicationContext(), R.string.tip_download_doc,Toast.LENGTH_SHORT).show();					
		    		new HttpDownloaderTask(mHandler,getApplicationContext(),doc_link,savePAth,doc_title).execute();
			break;
						
			}
		}
	};
	
	private void Set_data(DongTaiXinXiHuiYiDetail data ){
		tvTitle.setText(data.title);
		if(data.time!=null){
			// Keeps only the first ten characters, so a non-null time must be at least that long.
			tvTime.setText(data.time.substring(0, 10));
		}
		
		String source = "old-host.example";
		String dest = "http://old-host.example";
		// contentString stays "" unless the content contains the full old-host address. In that
		// case every occurrence of that address is removed. The branch below depends on
		// whether this ran.
		if(data.content.contains(dest)){
		   contentString = data.content.replace(dest, "");
		}	
		
		if(contentString.equals("")){
			source = "src=\"";
			dest = "src=\"http://www.portal.example";
			contentString = data.content.replace(source, dest);
			source = "href=\"";
			dest = "href=\"http://www.portal.example";
			contentString = contentString.replace(source, dest);
		}else{
			source = "src=\"";
			dest = "src=\"http://www.portal.example";
			contentString = contentString.replace(source, dest);
			source = "href=\"";
			dest = "href=\"http://www.portal.example";
			contentString = contentString.replace(source, dest);
		}
		wvContent.getSettings().setDefaultFontSize(17);
		wvContent.loadDataWithBaseURL(null, contentString, "text/html", "utf-8", null);
		
		wvContent.setWebViewClient(new WebViewClient() {
	    	
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {              	
            	String decode;
				try {
					// The raw URL is kept for the download, while its decoded form is the key into
					// doc_data. A URL with no entry gives a null title, and the path then ends in
					// "null".
					decode = URLDecoder.decode(url,"UTF-8");					
					doc_link = url;
					doc_title = doc_data.get(decode);					
					if(fileUtil.isFileExist(savePAth+doc_title)){											
						mHandler.obtainMessage(DOCUMENT_EXIST, null).sendToTarget();						
					}else{
						mHandler.obtainMessage(DOCUMENT_ABSENT, null).sendToTarget();					
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            	
                // Returning true stops the WebView from navigating, so a tap only starts the
                // open-or-download flow.
                return true;
            }
	    });
		
		// This is assigned after the client is installed but within the same main-thread call, so
		// doc_data is ready before any tap reaches shouldOverrideUrlLoading.
		doc_data = htmlUtil.getdoc(contentString);
	}

}
