/*
 * Shows one article fetched by its id, together with its comments, and lets the user like or reply
 * to comments, publish a comment, open attachment images full size and open documents linked from
 * the article body. onCreate starts GetArticleDetailTask, whose result reaches mHandler, which
 * stores it in reuslt and fills the views through showData. Taps on comment rows come back through
 * click, which records likePosition or commentPosition; likeHandler and commentHandler then use
 * those indexes into reuslt's comment list. Those handlers assume reuslt has already been loaded.
 * Links in the HTML body are sent to downloadHandler, which either opens a saved copy or downloads
 * it first.
 */
package com.calretro.bjrenda.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.ArticleCommentAdapter;
import com.calretro.bjrenda.bean.ArticleDetailResult;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetArticleDetailTask;
import com.calretro.bjrenda.task.HttpDownloaderTask;
import com.calretro.bjrenda.task.PublishArticleCommentTask;
import com.calretro.bjrenda.task.XianChangQingKuangLikeTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.FileUtil;
import com.calretro.bjrenda.util.HtmlUtil;
import com.calretro.bjrenda.util.MyBitmapCache;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.view.JustifyTextView;
import com.calretro.bjrenda.view.ListViewInScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleDetailActivity extends AppCompatActivity implements ArticleCommentAdapter.CallBack, View.OnClickListener {
    private OkHttpClient mClient;
    private ImageLoader loader;
    private RequestQueue myQueue;
    private TextView tvTitle, tvUserName, tvCount;
    private JustifyTextView tvTxtContent;
    private WebView webView;
    private ImageView ivBack, imageView1, imageView2, imageView3;
    private TextView tvOk;
    private EditText etContent;
    private ListViewInScrollView mListview;
    private ArticleCommentAdapter adapter;
    private HtmlUtil htmlUtil;
    private ArticleDetailResult reuslt;
    /**
     * Request code passed to requestPermissions for the storage permission.
     */
    private int premissionCode = 1;
    private FileUtil fileUtil;
    private DialogUtil dialogUtil;
    //存储打开的文档链接
    private HashMap<String, String> doc_data;
    private String doc_link;
    //打开文档的标题
    private String doc_title = "";
    //保存到本地的路径
    private String savePAth = "/files/";
    private String article_id, imgUrls;
    /**
     * Logged-in user id read from preferences; 0 (the default when the key is missing) is treated
     * as not logged in by click.
     */
    private int u_id;
    private String contentString = "";
    private int status = 1;
    /**
     * Gets the detail result on the initial load and after each published comment. The dialog is
     * hidden for every message, but the views are only filled when what is 0 and the comment list
     * is non-null, so a failed load leaves the screen as it was.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            if (msg.what == 0) {
                reuslt = (ArticleDetailResult) msg.obj;
                if (reuslt.obj.comments != null)
                    showData(reuslt);
            }
        }

        ;
    };
    /**
     * Drives opening linked documents: 3 opens a saved copy, 4 starts a download, 2 reports
     * success and then opens the file, -1 reports a failed download, and 1 shows an error and
     * closes the screen.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialogUtil.hideDialog();
            switch (msg.what) {
                case -1:
                    Toast.makeText(getApplicationContext(), R.string.error_download_failure, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    status = 1;
                    dialogUtil.showDialog();
                    Toast.makeText(getApplicationContext(), R.string.tip_download_doc, Toast.LENGTH_SHORT).show();
                    //开始下载
                    new HttpDownloaderTask(downloadHandler, getApplicationContext(), doc_link, savePAth, doc_title).execute();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), R.string.tip_download_success, Toast.LENGTH_SHORT).show();
                    // fall through: open the downloaded document
                case 3:
                    Toast.makeText(getApplicationContext(), R.string.tip_open_doc, Toast.LENGTH_LONG).show();
                    // fileUtil.openFile builds the Intent for the saved file at savePAth +
                    // doc_title, which is the same path checked in the link handler.
                    Intent intent = fileUtil.openFile(savePAth + doc_title);
                    startActivityForResult(intent, 0);
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), R.string.error_getdata_failure, Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_article_detail);
        // The caller must put an "article_id" string extra; it is later parsed as an int when a
        // comment is published, so it must hold a decimal integer.
        article_id = getIntent().getExtras().getString("article_id");
        mClient = MyOkHttp.getIntence();
        SharedPreferences share = getSharedPreferences("bjrd", MODE_PRIVATE);
        u_id = share.getInt("id", 0);
        initView();
        //Android 6.0以上手机运行时获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // On API 23 and up, write permission is asked for here when it is not granted yet.
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, premissionCode);
        }
        // These helpers are created before the detail request starts, because mHandler calls
        // dialogUtil.hideDialog as soon as a reply arrives.
        fileUtil = new FileUtil(ArticleDetailActivity.this);
        myQueue = Volley.newRequestQueue(this);
        loader = new ImageLoader(myQueue, new MyBitmapCache());
        htmlUtil = new HtmlUtil();
        dialogUtil = new DialogUtil(this);
        dialogUtil.setDialogCancelable(true);
        // When offline no request is sent and the loading dialog is never shown, so the screen
        // stays empty.
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            new GetArticleDetailTask(Contants.GET_ARTICLE_DETAIL, mClient, mHandler, article_id).execute();
            dialogUtil.showDialog();
        }
    }

    /**
     * Binds the views and click listeners; it runs before anything else in onCreate because
     * showData and the handlers later use these views and the adapter.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.xuexiyuandi_detail_back);
        tvTitle = (TextView) findViewById(R.id.xuexiyuandi_detail_title);
        webView = (WebView) findViewById(R.id.xuexiyuandi_detail_content);
        tvTxtContent = (JustifyTextView) findViewById(R.id.xuexiyuandi_detail_txt_content);
        tvUserName = (TextView) findViewById(R.id.xuexiyuandi_detail_username);
        tvCount = (TextView) findViewById(R.id.xuexiyuandi_detail_huifu_count);
        mListview = (ListViewInScrollView) findViewById(R.id.xuexiyuandi_detail_listview);
        etContent = (EditText) findViewById(R.id.xuexiyuandi_detail_edit);
        tvOk = (TextView) findViewById(R.id.xuexiyuandi_detail_fabu);
        imageView1 = (ImageView) findViewById(R.id.xuexiyuandi_detail_img_1);
        imageView2 = (ImageView) findViewById(R.id.xuexiyuandi_detail_img_2);
        imageView3 = (ImageView) findViewById(R.id.xuexiyuandi_detail_img_3);
        ivBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        // The activity is passed as the callback, so taps inside comment rows reach click.
        adapter = new ArticleCommentAdapter(getApplicationContext(), this);
    }

    /**
     * Fills the header, reply count and comment list, then picks how to render the body: when the
     * article's user_id is 0 the content is HTML shown in the WebView after getNewContent,
     * otherwise it is plain text in the justified TextView.
     */
    private void showData(final ArticleDetailResult result) {
        tvUserName.setText(result.obj.article.user_name);
        tvTitle.setText(result.obj.article.title);
        tvCount.setText("共" + result.obj.comments.size() + "条回复");
        adapter.setData(result.obj.comments);
        mListview.setAdapter(adapter);
        if (result.obj.article.user_id == 0) {
            webView.setVisibility(View.VISIBLE);
            contentString = getNewContent(result.obj.article.content);
            WebSettings settings = webView.getSettings();
            settings.setDefaultFontSize(18);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setSupportZoom(true);
            settings.setLoadsImagesAutomatically(true);
            webView.loadDataWithBaseURL(null, contentString, "text/html", "utf-8", null);
            // Handles every link tap itself and returns true, so the WebView never navigates away;
            // the decoded URL is only used to find the title in doc_data, while the raw URL is
            // what gets downloaded.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        String urlStr = URLDecoder.decode(url, "UTF-8");
                        doc_link = url;
                        doc_title = fileNameOf(doc_data.get(urlStr));
                        // If the document was saved before, message 3 opens it right away;
                        // otherwise message 4 shows the dialog and downloads it first.
                        if (fileUtil.isFileExist(savePAth + doc_title)) {
                            downloadHandler.obtainMessage(3, null).sendToTarget();
                        } else {
                            downloadHandler.obtainMessage(4, null).sendToTarget();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            doc_data = htmlUtil.getdoc(contentString);
        } else {
            tvTxtContent.setVisibility(View.VISIBLE);
            tvTxtContent.setText(result.obj.article.content);
        }
        // Attachments are a "|"-separated list of image paths, and imgUrls keeps the same list
        // with commas for the image browser. For example, "a.jpg|b.jpg" gives two visible images
        // and imgUrls "a.jpg,b.jpg".
        if (result.obj.article.attachments != null) {
            imgUrls = result.obj.article.attachments.replace("|", ",");
            // The pipe must be escaped because split takes a regex. An empty attachments string
            // splits to one empty entry, which the length-1 branch skips, and four or more entries
            // match no branch, so no image is loaded.
            String[] imgs = result.obj.article.attachments.split("\\|");
            if (imgs.length == 1) {
                if (!imgs[0].equals("")) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.INVISIBLE);
                    imageView3.setVisibility(View.INVISIBLE);
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                            imageView1, R.drawable.ic_stub, R.drawable.ic_error);
                    if (imgs[0].contains("http://") || imgs[0].contains("https://"))
                        loader.get(imgs[0], listener);
                    else loader.get(Contants.LOCAL_IP + imgs[0], listener);
                }
            } else if (imgs.length == 2) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.INVISIBLE);
                ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(
                        imageView1, R.drawable.ic_stub, R.drawable.ic_error);
                ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(
                        imageView2, R.drawable.ic_stub, R.drawable.ic_error);
                if (imgs[0].contains("http://") || imgs[0].contains("https://")) {
                    loader.get(imgs[0], listener1);
                    loader.get(imgs[1], listener2);
                } else {
                    loader.get(Contants.LOCAL_IP + imgs[0], listener1);
                    loader.get(Contants.LOCAL_IP + imgs[1], listener2);
                }
            } else if (imgs.length == 3) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.VISIBLE);
                ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(
                        imageView1, R.drawable.ic_stub, R.drawable.ic_error);
                ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(
                        imageView2, R.drawable.ic_stub, R.drawable.ic_error);
                ImageLoader.ImageListener listener3 = ImageLoader.getImageListener(
                        imageView3, R.drawable.ic_stub, R.drawable.ic_error);
                if (imgs[0].contains("http://") || imgs[0].contains("https://")) {
                    loader.get(imgs[0], listener1);
                    loader.get(imgs[1], listener2);
                    loader.get(imgs[2], listener3);
                } else {
                    loader.get(Contants.LOCAL_IP + imgs[0], listener1);
                    loader.get(Contants.LOCAL_IP + imgs[1], listener2);
                    loader.get(Contants.LOCAL_IP + imgs[2], listener3);
                }
            }
        }

    }

    /**
     * Keeps only the part after the last '/' or '\\', so a title cannot point outside savePAth.
     * For example, "docs\\a/b.doc" gives "b.doc"; with no separator, max(-1, -1) + 1 = 0 keeps the
     * whole title. "." and ".." become "_." and "_..", and null passes through as null.
     */
    private static String fileNameOf(String title) {
        if (title == null) return null;
        String name = title.substring(Math.max(title.lastIndexOf('/'), title.lastIndexOf('\\')) + 1);
        if (name.equals(".") || name.equals("..")) return "_" + name;
        return name;
    }

    /**
     * Index in reuslt.obj.comments of the comment being replied to; -1 means a top-level comment.
     * It is reset to -1 after a successful publish.
     */
    private int commentPosition = -1;

    @Override
    public void click(View v) {
        String tag = (String) v.getTag();
        if (tag.contains("点赞,")) {
            if (u_id == 0) {
                Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
            } else {
                String[] li = tag.split(",");
                int comment_id = Integer.parseInt(li[1]);
                // Stored so likeHandler knows which list entry to update when the server answers.
                likePosition = Integer.parseInt(li[2]);
                if (!NetUtil.isNetConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    new XianChangQingKuangLikeTask(Contants.XIANCHANG_LIKE, likeHandler, mClient, comment_id, u_id, 2).execute();
                }
            }
        } else if (tag.contains("评论,")) {
            String[] lis = tag.split(",");
            commentPosition = Integer.parseInt(lis[1]);
            etContent.setFocusable(true);
            // Pre-fills "@name:" and puts the cursor at the end, so the reply text follows the
            // mention.
            etContent.setText("@" + reuslt.obj.comments.get(commentPosition).member_name + ":");
            etContent.setSelection(etContent.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xuexiyuandi_detail_back:
                finish();
                ActivityUtil.finishAnim(this);
                break;
            // Publishes the text in the input box as a comment on this article. An empty text is
            // rejected before any request is sent.
            case R.id.xuexiyuandi_detail_fabu:
                String content = etContent.getText().toString();
                int artitcle_id = Integer.parseInt(article_id);
                if (content.equals("")) {
                    Toast.makeText(getApplicationContext(), "评论内容不能为空", Toast.LENGTH_LONG).show();
                } else {
                    int parent_id = 0;
                    // -1 means no comment was picked, giving a top-level comment with parent_id 0.
                    // Otherwise the reply's parent is the picked comment.
                    if (commentPosition == -1) {
                        parent_id = 0;
                    } else parent_id = reuslt.obj.comments.get(commentPosition).id;
                    if (!NetUtil.isNetConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                    } else {
                        new PublishArticleCommentTask(Contants.SAVE_ARTICLE_COMMENT, commentHandler, mClient,
                                content, artitcle_id, parent_id).execute();
                    }
                }
                break;
            case R.id.xuexiyuandi_detail_img_1:
                bigImg(0);
                break;
            case R.id.xuexiyuandi_detail_img_2:
                bigImg(1);
                break;
            case R.id.xuexiyuandi_detail_img_3:
                bigImg(2);
                break;
        }
    }

    /**
     * Opens the image browser with a string of the tapped index followed by the comma-joined URLs.
     * For example, pos 1 with imgUrls "a.jpg,b.jpg" sends "1,a.jpg,b.jpg".
     */
    private void bigImg(int pos) {
        Intent intent = new Intent(getApplicationContext(), BrowseMultipleImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("img_url", pos + "," + imgUrls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private int likePosition;
    /**
     * A successful like response toggles the local state without reloading. For example, m_like 5
     * with my_like 0 becomes 6 with my_like 1, and a second tap turns it back to 5 and 0.
     */
    private Handler likeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                NormalDealResult result = (NormalDealResult) msg.obj;
                if (result.success) {
                    if (reuslt.obj.comments.get(likePosition).my_like == 0) {
                        reuslt.obj.comments.get(likePosition).m_like++;
                        reuslt.obj.comments.get(likePosition).my_like = 1;
                    } else {
                        reuslt.obj.comments.get(likePosition).m_like--;
                        reuslt.obj.comments.get(likePosition).my_like = 0;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

    };
    /**
     * On success the input and reply target are cleared, the keyboard is closed and the detail is
     * fetched again, so the list and reply count show the new comment. If the server rejects it,
     * its msg is shown; code 1 means the request itself failed.
     */
    private Handler commentHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NormalDealResult obj = (NormalDealResult) msg.obj;
                    if (obj.success) {
                        Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG).show();
                        etContent.setText("");
                        commentPosition = -1;
                        ActivityUtil.closeKeybord(etContent, getApplicationContext());
                        if (!NetUtil.isNetConnected(getApplicationContext())) {
                            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
                        } else {
                            new GetArticleDetailTask(Contants.GET_ARTICLE_DETAIL, mClient, mHandler, article_id).execute();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), obj.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "评论失败，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Parses the HTML with Jsoup and sets width 100% and height auto on each img that has a
     * non-empty title attribute, so those images fit the WebView width. The result is the whole
     * serialized document, and if any exception is thrown the input is returned unchanged.
     */
    public static String getNewContent(String htmltext) {
        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                if (!element.attr("title").equals("")) {
                    element.attr("width", "100%").attr("height", "auto");
                }
            }
            return doc.toString();
        } catch (Exception e) {
            return htmltext;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
