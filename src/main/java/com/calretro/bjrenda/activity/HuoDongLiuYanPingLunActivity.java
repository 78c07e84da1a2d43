/*
 * Shows one activity's name, HTML body and up to three images, the names of users who liked it,
 * and its comment list, and lets the user post a new comment. onCreate reads the activity id from
 * the intent and the user id from preferences, then starts two independent tasks whose results
 * arrive on memberHandler and pinglunHandler. pinglunHandler fills the page and stores
 * activity_id, which the post request uses. Posting goes through a confirmation dialog and
 * XianChangQingKuangTask, which reports to mHandler. On success, mHandler fetches the comment list
 * again through pinglunHandler.
 */
package com.calretro.bjrenda.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.LiuyanPinglunAdapter;
import com.calretro.bjrenda.bean.HuoDongXianChangBean;
import com.calretro.bjrenda.bean.LiuyanPinglunResult;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.bean.ZanResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetHuoDongLiuyanPinglunListTask;
import com.calretro.bjrenda.task.GetHuoDongZanMembersTask;
import com.calretro.bjrenda.task.XianChangQingKuangTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyBitmapCache;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.view.ListViewInScrollView;

import okhttp3.OkHttpClient;

/**
 * 功能：活动留言评论页面
 */
public class HuoDongLiuYanPingLunActivity extends AppCompatActivity {

    private ImageView ivBack;
    private TextView tvUsername;
    private WebView wbContent;
    private ImageView ivImg1;
    private ImageView ivImg2;
    private ImageView ivImg3;

    private TextView tvLikeUserList;
    private TextView tvPinglun;
    private ListViewInScrollView mListView;
    private LiuyanPinglunAdapter adapter;

    private EditText etPinglun;
    private TextView tvOk;

    private DialogUtil dialogUtil;

    /**
     * Read from the intent's "id" extra and passed unchanged to the like, comment-list and post
     * tasks.
     */
    private String id;      //活动ID
    /**
     * 0 when no user id has been saved.
     */
    private int u_id;       //用户ID

    /**
     * Image paths produced by splitting the comma-separated file_list in showData.
     */
    private String[] imgUrlList;         //活动图片urlList
    private RequestQueue myQueue;
    private ImageLoader loader;
    private OkHttpClient mClient;

    /**
     * Set only when a comment list arrives in pinglunHandler; until then it is null, and a post
     * sends that value.
     */
    private String activity_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_huo_dong_liu_yan_ping_lun);

        // The starting intent must carry extras, since getExtras() returns null when there are
        // none and this line would then throw.
        id = getIntent().getExtras().getString("id");
        u_id = this.getSharedPreferences("bjrd",MODE_PRIVATE).getInt("id",0);

        //实例化网络连接MyQueue对象
        myQueue = Volley.newRequestQueue(getApplicationContext());
        // Volley image loader over this activity's own queue, caching bitmaps through
        // MyBitmapCache; showData uses it for the three image views.
        loader = new ImageLoader(myQueue, new MyBitmapCache());
        mClient = MyOkHttp.getIntence();

        // Views are bound before any task starts, so the handlers always find their views set.
        initView();

        dialogUtil = new DialogUtil(this);
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),"网络不可用，请检查网络连接",Toast.LENGTH_SHORT).show();
        } else {
            //得到点赞用户数据列表
            new GetHuoDongZanMembersTask(Contants.GET_HUODONG_LIKE_MEMBERS, mClient,memberHandler, id, 1).execute();
            //得到活动评论列表
            new GetHuoDongLiuyanPinglunListTask(Contants.GET_HUODONG_PINGLUN_LIST, mClient, pinglunHandler, id).execute();
        }
    }

    private Handler memberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled; any other message is ignored.
            if (msg.what == 0) {    //点赞用户列表
                ZanResult obj = (ZanResult) msg.obj;
                // Names are joined with a comma after each one, and the last comma is cut off,
                // e.g. "a,b," becomes "a,b". An empty list leaves the text as it was.
                if (!obj.data_list.isEmpty()) {
                    StringBuilder builder = new StringBuilder("");
                    for (int i = 0; i < obj.data_list.size(); i++) {
                        builder.append(obj.data_list.get(i).member_name).append(",");
                    }
                    tvLikeUserList.setText(builder.substring(0, builder.length() - 1));
                }
            }
        }
    };

    private Handler pinglunHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {    //用户评论列表
                LiuyanPinglunResult result = (LiuyanPinglunResult) msg.obj;
                //显示评论数量
                tvPinglun.setText("评论 (" + result.data_list.size() + ")");
                activity_id = result.obj.activity_id+"";
                showData(result.obj);
                // When the list is empty, the old adapter stays, so a refetch that returns nothing
                // leaves the earlier comments on screen.
                if (!result.data_list.isEmpty()) {
                    adapter = new LiuyanPinglunAdapter(getApplicationContext(), result.data_list);
                    mListView.setAdapter(adapter);
                }
            }
        }
    };
    /**
     * 初始化控件
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.huodong_liuyan_pinglun_back);
        tvUsername = (TextView) findViewById(R.id.huodong_liuyan_pinglun_username);
        wbContent = (WebView) findViewById(R.id.huodong_liuyan_pinglun_content);
        ivImg1 = (ImageView) findViewById(R.id.huodong_liuyan_pinglun_img_1);
        ivImg2 = (ImageView) findViewById(R.id.huodong_liuyan_pinglun_img_2);
        ivImg3 = (ImageView) findViewById(R.id.huodong_liuyan_pinglun_img_3);

        tvLikeUserList = (TextView) findViewById(R.id.huodong_liuyan_pinglun_dianzan);
        tvPinglun = (TextView) findViewById(R.id.huodong_liuyan_pinglun_comment);
        mListView = (ListViewInScrollView) findViewById(R.id.huodong_liuyan_pinglun_liuyan);

        etPinglun = (EditText) findViewById(R.id.huodong_liuyan_pinglun_edit);
        tvOk = (TextView) findViewById(R.id.huodong_liuyan_pinglun_ok);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The comment is read and checked only when the user confirms in the dialog.
                showDialog();

            }
        });

    }

    private void showData(HuoDongXianChangBean result) {
        //显示活动数据
        tvUsername.setText(result.name);
        // Prefixes the fixed host to every src=" attribute, so relative image paths in the HTML
        // body can load. remark must not be null here.
        String bodyContent = result.remark.replace("src=\"","src=\"http://bjrd.example");
        WebSettings settings = wbContent.getSettings();
        settings.setDefaultFontSize(17);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With a null base URL, the page can load only the absolute addresses produced by the
        // rewrite above.
        wbContent.loadDataWithBaseURL(null, bodyContent, "text/html", "utf-8", null);

        //获取所有活动图片的list
        if (result.file_list!=null){
            imgUrlList = result.file_list.split(",");
        }else{
            // A missing file_list is treated as one empty path, which the length-1 branch below
            // skips.
            imgUrlList = new String[]{""};
        }

        // Only lengths 1 to 3 match a branch. With a single empty path, or more than three paths,
        // no image loads and the views keep their layout visibility.
        if (imgUrlList.length == 1){
            if (!"".equals(imgUrlList[0])){
                // The listener shows ic_stub while the image loads and ic_error if it fails; each
                // full URL is LOCAL_IP plus the path.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivImg1, R.drawable.ic_stub, R.drawable.ic_error);
                loader.get(Contants.LOCAL_IP + imgUrlList[0], listener);

                ivImg1.setVisibility(View.VISIBLE);
                ivImg2.setVisibility(View.INVISIBLE);
                ivImg3.setVisibility(View.INVISIBLE);
            }

        }else if (imgUrlList.length == 2){
            ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(ivImg1, R.drawable.ic_stub, R.drawable.ic_error);
            loader.get(Contants.LOCAL_IP + imgUrlList[0], listener1);
            ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(ivImg2, R.drawable.ic_stub, R.drawable.ic_error);
            loader.get(Contants.LOCAL_IP + imgUrlList[1], listener2);

            ivImg1.setVisibility(View.VISIBLE);
            ivImg2.setVisibility(View.VISIBLE);
            ivImg3.setVisibility(View.INVISIBLE);
        }else if (imgUrlList.length == 3){
            ivImg1.setVisibility(View.VISIBLE);
            ivImg2.setVisibility(View.VISIBLE);
            ivImg3.setVisibility(View.VISIBLE);
            ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(ivImg1, R.drawable.ic_stub, R.drawable.ic_error);
            loader.get(Contants.LOCAL_IP + imgUrlList[0], listener1);
            ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(ivImg2, R.drawable.ic_stub, R.drawable.ic_error);
            loader.get(Contants.LOCAL_IP + imgUrlList[1], listener2);
            ImageLoader.ImageListener listener3 = ImageLoader.getImageListener(ivImg3, R.drawable.ic_stub, R.drawable.ic_error);
            loader.get(Contants.LOCAL_IP + imgUrlList[2], listener3);
        }
    }

    /**
     * A new dialog is built on each call. Its content is set after show(), once the dialog has
     * built its own content, so the custom layout replaces it.
     */
    protected synchronized void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.layout_dialog_update);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the dialog span the full screen width and fit its content in height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView tvtitle = (TextView) window.findViewById(R.id.update_title);
        tvtitle.setText("确定发布评论？");
        TextView btnOk = (TextView) window.findViewById(R.id.update_ok);
        TextView btnCancel = (TextView) window.findViewById(R.id.update_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = etPinglun.getText().toString();
                // Only an exactly empty string is rejected, and the return keeps the dialog open;
                // whitespace-only text goes through.
                if(content.equals("")){
                    Toast.makeText(getApplicationContext(),"评论内容不能为空",Toast.LENGTH_LONG).show();
                    return;
                }else{
                    if (!NetUtil.isNetConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(),"网络不可用，请检查网络连接",Toast.LENGTH_SHORT).show();
                    }else{
                        dialogUtil.showDialog();
                        // The result is reported to mHandler, which hides the loading dialog shown
                        // just before.
                        new XianChangQingKuangTask(Contants.XIANCHANG_QINGKUANG,mClient,mHandler,activity_id,u_id,"",content,id).execute();
                    }
                }
                // The dialog closes both after the offline toast and after the post task starts.
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the loading dialog for any message, but only what 0 is acted on.
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    NormalDealResult obj = (NormalDealResult) msg.obj;
                    // On success, the input is cleared and the comment list is fetched again.
                    // pinglunHandler then redraws the whole page, including the count and the
                    // images.
                    if (obj.success) {   //评论成功
                        Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG).show();
                        etPinglun.setText("");
                        if (!NetUtil.isNetConnected(getApplicationContext())) {
                            Toast.makeText(getApplicationContext(),"网络不可用，请检查网络连接",Toast.LENGTH_SHORT).show();
                        } else {
                            //重新获取评论列表
                            new GetHuoDongLiuyanPinglunListTask(Contants.GET_HUODONG_PINGLUN_LIST, mClient, pinglunHandler, id).execute();
                        }

                    } else {//其他情况
                        // On failure, the server's message is shown as it came; the input text is
                        // kept so the user can retry.
                        Toast.makeText(getApplicationContext(), obj.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
}
