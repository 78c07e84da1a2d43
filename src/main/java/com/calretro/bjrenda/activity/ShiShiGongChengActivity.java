/*
 * Shows a list of project entries fetched from the server and opens a detail screen for the tapped
 * entry. onCreate starts ShiShiGongChengTask with mHandler only when the network check passes, and
 * shows a progress dialog while it runs. The task's result comes back through mHandler, which
 * hides the dialog, stores the list in data and attaches the filled adapter to the list view. The
 * data field is shared between the handler and the item click listener, which reads the tapped
 * row's id, title and path and passes them as the extras "pid", "title" and "path".
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.GongChengAdapter;
import com.calretro.bjrenda.bean.GongChengInfo;
import com.calretro.bjrenda.bean.GongChengResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.ShiShiGongChengTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class ShiShiGongChengActivity extends Activity {
    private ImageView back;
    private ListView mListview;
    private GongChengAdapter adapter;
    private ArrayList<GongChengInfo> data;
    private DialogUtil dialogUtil;
    private OkHttpClient mClient;
    /**
     * Only what == 0 is acted on; any other code still hides the dialog but leaves the list
     * untouched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dialogUtil.hideDialog();
            switch (msg.what){
                case 0:
                    GongChengResult result = (GongChengResult) msg.obj;
                    // A "登录超时" (login timeout) message means the session expired: autoLogin is
                    // started and the method returns before data or the adapter is replaced.
                    if (result.msg!=null&&result.msg.equals("登录超时")){
                        AutoLoginUtil.autoLogin(ShiShiGongChengActivity.this);
                        return;
                    }
                    data = result.data_list;
                    adapter.setData(data);
                    // The adapter is attached only when a result arrives, so until then, or when
                    // offline, the list view has no adapter and shows nothing.
                    mListview.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shi_shi_gong_cheng);

        //返回按钮
        back = (ImageView) findViewById(R.id.gongchengjinzhan_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //创建客户端
        mClient = MyOkHttp.getIntence();
        adapter = new GongChengAdapter(this);
        dialogUtil = new DialogUtil(this);

        // When offline, only a toast is shown; no task starts and no dialog is shown.
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            //获取数据
            new ShiShiGongChengTask(Contants.GONGCHENG_LIST_URL, mHandler, mClient).execute();
            dialogUtil.showDialog();

        }
        mListview = (ListView) findViewById(R.id.gongchengjinzhan_listview);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShiShiGongChengActivity.this, ShiShiGongChengDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes data as last set by the handler. The id is turned into a
                // String by appending "", so an id of 12 becomes "12", which the detail screen
                // reads back with getString.
                bundle.putString("pid", data.get(position).id + "");
                bundle.putString("title",data.get(position).p_title);
                bundle.putString("path",data.get(position).p_path);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
