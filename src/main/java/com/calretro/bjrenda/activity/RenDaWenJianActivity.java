/*
 * Shows a meeting detail page and opens documents linked from it. onCreate reads h_id and method,
 * and MengTeGetDetailTask loads the detail behind a progress dialog and posts it to mHandler.
 * Set_data then rewrites the detail's HTML links and loads it into the WebView. When a link is
 * tapped, it is matched to a document title from HtmlUtil.getdoc. A file already under /files/ is
 * opened; otherwise HttpDownloaderTask downloads it and reports back to the same handler, with
 * doc_link and doc_title carrying the tapped document between the WebView client and the handler.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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

public class RenDaWenJianActivity extends AppCompatActivity {

	private int id;
	/**
	 * contentString starts empty, and Set_data relies on that to tell whether the document host
	 * prefix was stripped.
	 */
	private String doc_link, method, contentString = "";
	private TextView tvTitle, tvHead, tvTime;
	private WebView wvContent;
	private String doc_title;
	private ImageView back;
	private HashMap<String, String> doc_data;
	private FileUtil fileUtil;
	private HtmlUtil htmlUtil;
	private DialogUtil dialogUtil;
	/**
	 * Relative folder passed to FileUtil and HttpDownloaderTask; the existence check in the link
	 * handler uses the same /files/ prefix.
	 */
	private String savePAth = "/files/";
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉信息栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dthui_yi_detail);
		Bundle bu = getIntent().getExtras();
		id = bu.getInt("h_id");
		method = bu.getString("method");
		fileUtil = new FileUtil(getApplicationContext());
		htmlUtil = new HtmlUtil();
		dialogUtil = new DialogUtil(RenDaWenJianActivity.this);
		initView();
		if (!NetUtil.isNetConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			new MengTeGetDetailTask(mHandler, id, method).execute(new Void[0]);
			dialogUtil.showDialog();
		}
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.DT_huiyi_title);
		tvTime = (TextView) findViewById(R.id.DT_huiyi_time);
		wvContent = (WebView) findViewById(R.id.DT_huiyi_content);
		back = (ImageView) findViewById(R.id.DT_huiyi_back);
		tvHead = (TextView) findViewById(R.id.DT_huiyi_head);
		// method must be present in the extras; GetDirectorMeetingDetail gets one heading and any
		// other value gets the other.
		if (method.equals("GetDirectorMeetingDetail")) {
			tvHead.setText("主任会议");
		} else {
			tvHead.setText("常务会会议");
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

	}

	private void Set_data(DongTaiXinXiHuiYiDetail dt) {
		tvTitle.setText(dt.title);
		if (dt.time != null) {
			tvTime.setText(dt.time.substring(0, 10));
		}
		// Content that holds the document host has that host removed first; the prefixing below
		// then makes every src and href point at the portal host.
		if (dt.content.contains("http://docs.example")) {
			contentString = dt.content.replace("http://docs.example", "");
		}
		// If nothing was stripped, or stripping left an empty string, the prefixing starts from
		// the raw content instead.
		if (contentString.equals("")) {
			contentString = dt.content.replace("src=\"", "src=\"http://www.portal.example");
			contentString = contentString.replace("href=\"", "href=\"http://www.portal.example");
		} else {
			contentString = contentString.replace("src=\"", "src=\"http://www.portal.example");
			contentString = contentString.replace("href=\"", "href=\"http://www.portal.example");
		}
		wvContent.getSettings().setDefaultFontSize(17);
		// The base URL is null, so the pages the WebView shows rely on the absolute src and href
		// values built above.
		wvContent.loadDataWithBaseURL(null, contentString, "text/html", "utf-8", null);
		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// doc_link keeps the raw, still-encoded URL for the download, while the
					// decoded form is used as the map key.
					String u_r_l = URLDecoder.decode(url, "UTF-8");
					doc_link = url;
					// Lookup uses the decoded URL. A link missing from doc_data gives a null
					// title, and is ignored like an unsafe one.
					doc_title = doc_data.get(u_r_l);
					// Titles holding a path separator, "." or "..", and missing titles, are
					// dropped so the file stays directly under /files/.
					if (!isPlainFileName(doc_title)) {
						return true;
					}
					if (fileUtil.isFileExist("/files/" + doc_title)) {
						// Message 3 opens the file and message 4 downloads it; the handler reads
						// the doc_title and doc_link set just above.
						mHandler.obtainMessage(3, null).sendToTarget();
					} else {
						mHandler.obtainMessage(4, null).sendToTarget();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Returning true keeps every tapped link from loading inside the WebView,
				// including a link whose decoding throws.
				return true;
			}
		});
		// The link-to-title map is built from the rewritten HTML, so its keys are the absolute
		// link forms that taps are matched against.
		doc_data = htmlUtil.getdoc(contentString);
	}

	/**
	 * Accepts a non-null name that has no slash or backslash and is not . or ..; e.g. report.doc
	 * passes, while a/b.doc and .. fail.
	 */
	private static boolean isPlainFileName(String name) {
		if (name == null) {
			return false;
		}
		return !name.contains("/") && !name.contains("\\") && !name.equals("..") && !name.equals(".");
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Every message hides the progress dialog first, including 4, which then shows it
			// again for the download.
			dialogUtil.hideDialog();
			switch (msg.what) {

			case -1:
				Toast.makeText(getApplicationContext(), R.string.error_download_failure, Toast.LENGTH_SHORT).show();
				break;

			case 0:
				DongTaiXinXiHuiYiDetail dt = (DongTaiXinXiHuiYiDetail) msg.obj;
				Set_data(dt);
				break;
			// A failed detail load shows a toast and closes the screen with a fade.
			case 1:
				Toast.makeText(getApplicationContext(), R.string.error_getdata_failure, Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			// A finished download shows its toast and then falls through into case 3, which opens
			// the saved file.
			case 2:
				Toast.makeText(getApplicationContext(), R.string.tip_download_success, Toast.LENGTH_SHORT).show();

			case 3:
				Toast.makeText(getApplicationContext(), R.string.tip_open_doc, Toast.LENGTH_LONG).show();
				Intent intent = fileUtil.openFile(savePAth + doc_title);
				startActivityForResult(intent, 0);
				break;

			case 4:
				// After starting the download task, case 4 falls into default, so nothing else
				// runs.
				status = 1;
				dialogUtil.showDialog();
				Toast.makeText(getApplicationContext(), R.string.tip_download_doc, Toast.LENGTH_SHORT).show();
				new HttpDownloaderTask(mHandler, getApplicationContext(), doc_link, savePAth, doc_title)
						.execute(new Void[0]);
			default:
				break;
			}

		}
	};
}
