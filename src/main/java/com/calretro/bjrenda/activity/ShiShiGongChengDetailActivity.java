/*
 * Shows one project document's title and its comment thread, lets the user post a comment, and
 * downloads or opens the document. The extras read in onCreate drive everything: pid selects the
 * comments for the list and add tasks, pTitle names the local file, and pPath is appended to the
 * server address for the download. Three handlers split the async results: mHandler fills the
 * comment list, addHandler reloads that list through mHandler after a successful post, and
 * loadHandler reacts to download outcomes. Each handler first hides the shared progress dialog
 * that was shown when a task started from onCreate or a click.
 */
package com.calretro.bjrenda.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.ShiShiGongChengDetailCommentAdapter;
import com.calretro.bjrenda.bean.GongChengCommentBean;
import com.calretro.bjrenda.bean.GongChengCommentResult;
import com.calretro.bjrenda.bean.NormalDealResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GongChengAddCommentTask;
import com.calretro.bjrenda.task.HttpDownloaderTask;
import com.calretro.bjrenda.task.ShiShiGongChengCommentTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.FileUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class ShiShiGongChengDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvFileName;
    private TextView tvCommentNum;
    private RecyclerView mRecyclerView;
    private EditText etComment;
    private TextView tvSend;
    private ShiShiGongChengDetailCommentAdapter adapter;
    private DialogUtil dialogUtil;
    private OkHttpClient mClient;
    /**
     * Replaced wholesale by the list in each comment result; never appended to locally.
     */
    private ArrayList<GongChengCommentBean> dataList;
    private String pid;
    /**
     * 父级标题
     */
    private String pTitle;
    /**
     * 文档路径（link）---下载用
     */
    private String pPath;

    private FileUtil fileUtil;
    private String doc_link;
    private String doc_title;
    private int status = 0;
    /**
     * Folder prefix for local copies; a document path is built as savePAth + title, e.g. "/files/"
     * + "report.pdf" gives "/files/report.pdf", which is handed to fileUtil for the existence
     * check and for opening.
     */
    private String savePAth = "/files/";
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    GongChengCommentResult result = (GongChengCommentResult) msg.obj;
                    // An empty result leaves the adapter and the count label as they were. Three
                    // comments, for example, give the label "全部评论(3)".
                    dataList = result.data_list.List;
                    if (!dataList.isEmpty()) {
                        adapter.setDataList(dataList);
                        adapter.notifyDataSetChanged();
                        tvCommentNum.setText("全部评论(" + dataList.size() + ")");

                    }
                    break;
                case 1:
                    // what == 1 is the comment task's failure code; the current list stays on
                    // screen.
                    Toast.makeText(getApplicationContext(), "获取评论失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private Handler addHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    NormalDealResult result = (NormalDealResult) msg.obj;
                    if (result.success) {
                        //获取数据
                        new ShiShiGongChengCommentTask(Contants.GONGCHENG_COMMENT_LIST, mHandler, mClient, pid).execute();
                        etComment.setText("");
                    } else {
                        // On failure the server's message is shown and the typed text is kept so
                        // it can be sent again.
                        Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "评论失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Codes from HttpDownloaderTask: 0 shows a data error and closes this screen with a fade; 2
     * reports a finished download and opens the file; 3 only opens the file; -1 reports a failed
     * download and keeps the screen open.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:
                    Toast.makeText(getApplicationContext(), R.string.error_getdata_failure, Toast.LENGTH_SHORT).show();
                    ShiShiGongChengDetailActivity.this.finish();
                    ShiShiGongChengDetailActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), R.string.tip_download_success, Toast.LENGTH_SHORT).show();
                    Toast.makeText(getApplicationContext(), R.string.tip_open_doc, Toast.LENGTH_LONG).show();
                    // 打开文件
                    Intent openfileIntent = fileUtil.openFile(savePAth + doc_title);
                    startActivityForResult(openfileIntent, 0);
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), R.string.tip_open_doc, Toast.LENGTH_LONG).show();
                    // 打开文件
                    Intent openIntent = fileUtil.openFile(savePAth + doc_title);
                    startActivityForResult(openIntent, 0);
                    break;
                case -1:
                    Toast.makeText(getApplicationContext(), R.string.error_download_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_shi_gong_cheng_detail);

        // The three extras sent by the list screen are required; without any extras getExtras
        // returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        pid = bundle.getString("pid");
        pTitle = bundle.getString("title");
        pPath = bundle.getString("path");
        // initView must run after pTitle is read, because it writes the title into tvFileName.
        initView();
        mClient = MyOkHttp.getIntence();
        fileUtil = new FileUtil(getApplicationContext());
        dialogUtil = new DialogUtil(this);
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            //获取数据
            new ShiShiGongChengCommentTask(Contants.GONGCHENG_COMMENT_LIST, mHandler, mClient, pid).execute();
            dialogUtil.showDialog();
        }
        dataList = new ArrayList<>();
        // The adapter starts empty; mHandler fills it through setDataList when the comment result
        // arrives.
        adapter = new ShiShiGongChengDetailCommentAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);

    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.gongcheng_detail_back);
        tvFileName = (TextView) findViewById(R.id.gongcheng_detail_file);
        tvCommentNum = (TextView) findViewById(R.id.gongcheng_detail_comment_num);
        mRecyclerView = (RecyclerView) findViewById(R.id.gongcheng_detail_recycler_view);
        etComment = (EditText) findViewById(R.id.gongcheng_detail_comment_edit);
        tvSend = (TextView) findViewById(R.id.gongcheng_detail_comment_send);

        tvFileName.setText(pTitle);
        ivBack.setOnClickListener(this);
        tvFileName.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gongcheng_detail_back:
                finish();
                break;

            case R.id.gongcheng_detail_comment_send:
                String comment = etComment.getText().toString();
                // Only an exactly empty string is rejected; text of spaces alone is still sent.
                if (comment.equals("")) {
                    Toast.makeText(getApplicationContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                new GongChengAddCommentTask(Contants.GONGCHENG_COMMENT_ADD, mClient, addHandler, pid, comment).execute();
                dialogUtil.showDialog();
                break;
            case R.id.gongcheng_detail_file:

                // Runtime permission checks apply from Android 6.0 on; earlier versions grant
                // storage access at install, so the file is handled directly. Request code 2004
                // links the request to onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2004);
                    } else {
                        createFile2SD();
                    }
                } else {
                    createFile2SD();
                }
                break;
            default:
                break;
        }
    }

    private void createFile2SD() {
        // An existing local copy is opened at once with no network use; otherwise the document is
        // downloaded and loadHandler opens it when done.
        if (fileUtil.isFileExist(savePAth + pTitle)) {
            // 打开文件
            Intent intent = fileUtil.openFile(savePAth + pTitle);
            startActivity(intent);
        } else {
            status = 1;
            doc_title = pTitle;
            dialogUtil.showDialog();
            Toast.makeText(this, R.string.tip_download_doc, Toast.LENGTH_SHORT).show();
            // The URL is LOCAL_IP + "/" + pPath, so a pPath of "doc/a.pdf" is fetched from
            // LOCAL_IP/doc/a.pdf. The file is saved under savePAth as pTitle, so the next tap
            // finds it through isFileExist.
            new HttpDownloaderTask(loadHandler, getApplicationContext(), Contants.LOCAL_IP + "/" + pPath, savePAth, pTitle).execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because exactly one permission is requested; once it is
        // granted, the same download-or-open step runs as if the title had been tapped again.
        if (requestCode == 2004) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "请在应用管理中打开“手机读写”访问权限！", Toast.LENGTH_LONG).show();
            } else {
                createFile2SD();
            }
        }

    }
}
