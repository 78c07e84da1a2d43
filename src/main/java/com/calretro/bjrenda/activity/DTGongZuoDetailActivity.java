/*
 * Shows one work-news item fetched by id with MengTeGetDetailTask under "Getlist4", renders its
 * HTML in a WebView, and downloads or opens linked attachments. Every task result arrives on
 * mHandler. There, what 0 renders the detail through Set_data, 1 reports failure and closes, and 4
 * starts HttpDownloaderTask. What 2 falls through into 3 to open the saved file, and -1 reports a
 * failed download. Tapping a link looks up the attachment title in doc_data, the link-to-title map
 * parsed from the rewritten HTML, and posts 3 or 4 depending on whether that file already exists
 * under savePAth.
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
 * 工作动态的详情
 *
 */
public class DTGongZuoDetailActivity extends Activity {

	private TextView tvTitle, tvTime, tvHead;
	private WebView wvContent;
	private ImageView back;
	private String contentString = "";
	private FileUtil fileUtil;//文件工具
	private String doc_link;//附件的地址，用来下载
	private String doc_title;//附件的名称
	private HashMap<String, String> doc_data;
	private String savePAth = "/files/";
	private int id;
	private DialogUtil dialogUtil;
	private HtmlUtil htmlUtil;//html工具，用来解析html中的<a>标签
	private int status = 0;//判断是否点击了下载按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dthui_yi_detail);
		Intent intent = getIntent();
		// The caller must put an int extra "id"; it selects which item the task fetches.
		id = intent.getExtras().getInt("id");
		fileUtil = new FileUtil(getApplicationContext());
		htmlUtil = new HtmlUtil();
		dialogUtil = new DialogUtil(this);
		dialogUtil.setDialogCancelable(true);
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
					Toast.LENGTH_SHORT).show();
		} else {
			// 网络环境正常，则获取数据
			MengTeGetDetailTask task = new MengTeGetDetailTask(mHandler, id,
					"Getlist4");
			task.execute();
			dialogUtil.showDialog();
		}
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.DT_huiyi_title);
		tvTime = (TextView) findViewById(R.id.DT_huiyi_time);
		wvContent = (WebView) findViewById(R.id.DT_huiyi_content);
		back = (ImageView) findViewById(R.id.DT_huiyi_back);
		tvHead = (TextView) findViewById(R.id.DT_huiyi_head);
		tvHead.setText("工作动态");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	// 根据传过来的对象进行解析展示页面
	private void Set_data(DongTaiXinXiHuiYiDetail data) {
		tvTitle.setText(data.title);
		if (data.time != null) {
			// Keeps only the first 10 characters of the time; a shorter string would throw
			// StringIndexOutOfBoundsException.
			tvTime.setText(data.time.substring(0, 10));
		}

		if (data.content.contains("http://legacy.portal.example")) {
			contentString = data.content.replace("http://legacy.portal.example", "");
		}
		// contentString is still empty when no legacy host was found, so the raw content becomes
		// the base for the src and href prefixing.
		if (contentString.equals("")) {
			contentString = data.content.replace("src=\"",
					"src=\"http://www.portal-main.example");
			contentString = contentString.replace("href=\"",
					"href=\"http://www.portal-main.example");
		} else {
			contentString = contentString.replace("src=\"",
					"src=\"http://www.portal-main.example");
			contentString = contentString.replace("href=\"",
					"href=\"http://www.portal-main.example");
		}
		
		wvContent.getSettings().setDefaultFontSize(17);
		wvContent.loadDataWithBaseURL(null, contentString, "text/html",
				"utf-8", null);

		// 点击超链接时的处理
		wvContent.setWebViewClient(new WebViewClient() {
			// Every tapped link is handled here and true is returned, so the WebView never
			// navigates away from the loaded content.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// 进行url解码，否则会出现中文乱码
					String newUrl = URLDecoder.decode(url, "UTF-8");
					// 更改要下载的doc_link,为点击的新链接
					doc_link = url;
					// doc_data is looked up with the decoded URL, while doc_link keeps the encoded
					// one for the download.
					doc_title = fileNameOf(doc_data.get(newUrl));
					// 根据拿到的文件名，判断本地是否已经下载好了
					if (fileUtil.isFileExist(savePAth + doc_title)) {
						mHandler.obtainMessage(3, null).sendToTarget();
					} else {
						mHandler.obtainMessage(4, null).sendToTarget();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		
		// Built from the rewritten HTML, so its keys carry the main host just as tapped URLs do.
		doc_data = htmlUtil.getdoc(contentString);
		
	}

	// 只取附件名称中的文件名部分
	private static String fileNameOf(String title) {
		if (title == null) {
			return null;
		}
		// Keeps the text after the last slash or backslash: "docs/a.doc" gives "a.doc", and a
		// title with neither keeps itself whole since both indexes are -1.
		return title.substring(Math.max(title.lastIndexOf('/'),
				title.lastIndexOf('\\')) + 1);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is hidden for every message; case 4 shows it again while the download
			// runs.
			dialogUtil.hideDialog();
			switch (msg.what) {
			// 获取数据成功
			case 0:
				DongTaiXinXiHuiYiDetail data = (DongTaiXinXiHuiYiDetail) msg.obj;
				Set_data(data);
				break;
			case 1:
				Toast.makeText(getApplicationContext(),
						R.string.error_getdata_failure, Toast.LENGTH_SHORT)
						.show();
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			// No break: after a finished download the file is opened at once by case 3.
			case 2:
				Toast.makeText(getApplicationContext(),
						R.string.tip_download_success, Toast.LENGTH_SHORT)
						.show();
			case 3:
				Toast.makeText(getApplicationContext(), R.string.tip_open_doc,
						Toast.LENGTH_LONG).show();
				Intent intent2 = fileUtil.openFile(savePAth + doc_title);
				startActivityForResult(intent2, 0);
				break;
			case 4:
				status = 1;
				dialogUtil.showDialog();
				Toast.makeText(getApplicationContext(),
						R.string.tip_download_doc, Toast.LENGTH_SHORT).show();
				new HttpDownloaderTask(mHandler, getApplicationContext(),
						doc_link, savePAth, doc_title).execute();
				break;
			case -1:
				Toast.makeText(getApplicationContext(),
						R.string.error_download_failure, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};


	
}
