/*
 * Shows a screen with three preview sections, each with up to two rows, filled from three
 * background list requests that onCreate starts with the user's id, name and type from the "bjrd"
 * preferences. Each request reports back through its own Handler. The handler stores the result in
 * a field and calls AutoLoginUtil.autoLogin when the server reports a login timeout. Otherwise it
 * makes rows visible and fills them from the first two items. onClick later reads the same stored
 * results by row position to open a detail screen, and the three "gengduo" views open full-list
 * screens instead. The handlers are created on the main thread, so their messages run on its
 * looper after onCreate returns, by which time initView has assigned every view they touch.
 */
package com.calretro.bjrenda.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.ArticleListResult;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiResult;
import com.calretro.bjrenda.bean.DeptUndertakeResult;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetDaiBiaoLianLuoWenTiListTask;
import com.calretro.bjrenda.task.GetMyArticleListTask;
import com.calretro.bjrenda.task.newjianyi.GetNewJianYiListTask;
import com.calretro.bjrenda.util.AutoLoginUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

/**
 * 履职日志
 */
public class LvZhiRiZhiActivity extends Activity implements View.OnClickListener{

    /**
     * Calls finish() when tapped, through onClick.
     */
    private ImageView back;
    /**
     * Each of these opens the full-list screen for its section in onClick.
     */
    private TextView tvCanjiaGengduo,tvHuifuGengduo,tvYianGengduo;
    /**
     * Row containers. A handler makes a row visible only when its result holds an item at that
     * row's index (0 or 1), and tapping a row opens that item's detail screen.
     */
    private LinearLayout canjiaLL1,canjiaLL2,huifuLL1,huifuLL2,jianyiLL1,jianyiLL2;

    private TextView canjiaTitle1,canjiaTitle2,canjiaTime1,canjiaTime2,
            huifuTitle1,huifuTitle2,huifuTime1,huifuTime2,
            jianyiTitle1,jianyiTitle2,jianyiTime1,jianyiTime2;
    /**
     * Set to VISIBLE per row by JianYiHandler or deptHandler under their own rules. Nothing in
     * this class sets them back to hidden.
     */
    private ImageView jianyiXingxing1,jianyiXingxing2;
    private TextView jianyiAnswer1,jianyiAnswer2;

    /**
     * Shared client from MyOkHttp.getIntence(), handed to all three list tasks.
     */
    private OkHttpClient mClient;
    /**
     * Kept after the handler runs, because onClick reads data_list.get(0) or get(1) from it to
     * build the detail extras.
     */
    private ArticleListResult articleResult;
    private NewJianYiResult jianyiResult;
    /**
     * Only deptHandler assigns this, and it fills the same jianyi rows that JianYiHandler fills.
     */
    private DeptUndertakeResult deptResult;
    private DaiBiaoLianLuoWenTiResult huifuResult;

    /**
     * Read from preferences in onCreate, with id defaulting to 0 and userType to 1. They are sent
     * with the requests, compared against each jianyi item to decide the markers, and put into the
     * detail extras.
     */
    private int id, userType;
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lv_zhi_ri_zhi);

        mClient = MyOkHttp.getIntence();
        // The login data lives in the private "bjrd" preferences, under the keys "id", "name" and
        // "type".
        SharedPreferences sp = getSharedPreferences("bjrd", MODE_PRIVATE);
        id = sp.getInt("id", 0);
        name = sp.getString("name", "");
        userType = sp.getInt("type", 1);

        // When offline, only a toast appears and no task starts, so no row is revealed. initView
        // still runs, so the back view and the more views still respond.
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // 获取履职日志->参加学习活动列表
            GetMyArticleListTask task = new GetMyArticleListTask(Contants.GET_ARTICLE_MY,
                    mClient, mHandler, "", 1, 2);
            // The article list comes back to mHandler.
            task.execute();

            // 获取履职日志->征求建议列表
            GetNewJianYiListTask jianyiTask= new GetNewJianYiListTask(Contants.New_Jian_Yi_URL, mClient, JianYiHandler);
            // Parameters are set before execute so the request carries the user's name and id. The
            // result is delivered to JianYiHandler.
            jianyiTask.setParams("appgetcontentbyname", 1, "2", "","", "", "",name,id);
            jianyiTask.execute();

            // 获取履职日志->联系人民意愿列表
            GetDaiBiaoLianLuoWenTiListTask huifuTask = new GetDaiBiaoLianLuoWenTiListTask(Contants.DAIBIAOLIANLUO_WENTI_LIST,
                    mClient, huifuHandler, 1, 2, "", id, 1);
            // The user's id goes into this request, and the result is delivered to huifuHandler.
            huifuTask.execute();
        }

        // Runs after the tasks start. This is still in time, because their results are only
        // handled once onCreate has finished on the main thread.
        initView();

    }
    /*
 * 初始化 views
 */
    private void initView() {

        // initView binds every view the handlers and onClick use, then routes all taps to this
        // activity's onClick, which tells them apart by view id.
        back = (ImageView) findViewById(R.id.lvzhirizhi_back);
        tvCanjiaGengduo = (TextView) findViewById(R.id.lvzhirizhi_canjia_gengduo);
        tvHuifuGengduo = (TextView) findViewById(R.id.lvzhirizhi_huifu_gengduo);
        tvYianGengduo = (TextView) findViewById(R.id.lvzhirizhi_jian_yi_gengduo);
        canjiaTitle1 = (TextView) findViewById(R.id.lvzhirizhi_canjia_title_1);
        canjiaTitle2 = (TextView) findViewById(R.id.lvzhirizhi_canjia_title_2);
        canjiaTime1 = (TextView) findViewById(R.id.lvzhirizhi_canjia_time_1);
        canjiaTime2 = (TextView) findViewById(R.id.lvzhirizhi_canjia_time_2);

        huifuTitle1 = (TextView) findViewById(R.id.lvzhirizhi_huifu_title_1);
        huifuTitle2 = (TextView) findViewById(R.id.lvzhirizhi_huifu_title_2);
        huifuTime1 = (TextView) findViewById(R.id.lvzhirizhi_huifu_time_1);
        huifuTime2 = (TextView) findViewById(R.id.lvzhirizhi_huifu_time_2);
        jianyiTitle1 = (TextView) findViewById(R.id.lvzhirizhi_jian_yi_title_1);
        jianyiTitle2 = (TextView) findViewById(R.id.lvzhirizhi_jian_yi_title_2);
        jianyiTime1 = (TextView) findViewById(R.id.lvzhirizhi_jian_yi_time_1);
        jianyiTime2 = (TextView) findViewById(R.id.lvzhirizhi_jian_yi_time_2);

        jianyiAnswer1 = (TextView) findViewById(R.id.lvzhirizhi_jian_yi_answer_1);
        jianyiAnswer2 = (TextView) findViewById(R.id.lvzhirizhi_jian_yi_answer_2);

        jianyiXingxing1 = (ImageView) findViewById(R.id.lvzhirizhi_jian_yi_xingxing_1);
        jianyiXingxing2 = (ImageView) findViewById(R.id.lvzhirizhi_jian_yi_xingxing_2);

        canjiaLL1 = (LinearLayout) findViewById(R.id.lvzhirizhi_canjia_ll_1);
        canjiaLL2 = (LinearLayout) findViewById(R.id.lvzhirizhi_canjia_ll_2);
        huifuLL1 = (LinearLayout) findViewById(R.id.lvzhirizhi_huifu_ll_1);
        huifuLL2 = (LinearLayout) findViewById(R.id.lvzhirizhi_huifu_ll_2);
        jianyiLL1 = (LinearLayout) findViewById(R.id.lvzhirizhi_jianyi_ll_1);
        jianyiLL2 = (LinearLayout) findViewById(R.id.lvzhirizhi_jianyi_ll_2);

        tvCanjiaGengduo.setOnClickListener(this);
        tvHuifuGengduo.setOnClickListener(this);
        tvYianGengduo.setOnClickListener(this);
        canjiaLL1.setOnClickListener(this);
        canjiaLL2.setOnClickListener(this);
        huifuLL1.setOnClickListener(this);
        huifuLL2.setOnClickListener(this);
        jianyiLL1.setOnClickListener(this);
        jianyiLL2.setOnClickListener(this);

        back.setOnClickListener(this);

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0, which carries an ArticleListResult in obj, changes the screen. For what
            // 1, obj holds an error string.
            switch (msg.what) {
                case 0:
                    articleResult = (ArticleListResult) msg.obj;
                    // msg is null-checked before equals. On the login-timeout message, break skips
                    // the row filling and starts automatic login instead.
                    if(articleResult.msg!=null&&articleResult.msg.equals("登录超时")) {
                        AutoLoginUtil.autoLogin(LvZhiRiZhiActivity.this);
                        break;
                    }

                    // Item count decides how many rows appear. An empty list shows none, one item
                    // shows row 1, and three or more items still show only rows 1 and 2, from
                    // items 0 and 1.
                    if(articleResult.data_list.size() >= 1){
                        canjiaLL1.setVisibility(View.VISIBLE);
                        canjiaTitle1.setText(articleResult.data_list.get(0).title);
                        // substring(0, 10) keeps the first ten characters of add_time, so a value
                        // shaped yyyy-MM-dd HH:mm:ss shows as yyyy-MM-dd. add_time needs at least
                        // ten characters here.
                        canjiaTime1.setText(articleResult.data_list.get(0).add_time.substring(0,10));
                    }
                    if(articleResult.data_list.size() > 1){
                        canjiaLL2.setVisibility(View.VISIBLE);
                        canjiaTitle2.setText(articleResult.data_list.get(1).title);
                        canjiaTime2.setText(articleResult.data_list.get(1).add_time.substring(0,10));
                    }
                    break;
                case 1:
                    String errorMsg = (String) msg.obj;
                    break;
            }
        }
    };

    /**
     * Fills the jianyi rows from NewJianYiResult and decides each row's marker by user type.
     * Messages other than what 0 are ignored.
     */
    private Handler JianYiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    jianyiResult = (NewJianYiResult)msg.obj;
                    // On the login-timeout message, the rows are not filled and automatic login
                    // starts instead.
                    if(jianyiResult.msg!=null&&jianyiResult.msg.equals("登录超时")) {
                        AutoLoginUtil.autoLogin(LvZhiRiZhiActivity.this);
                        break;
                    }

                    // Any exception inside is printed and swallowed, such as a null field or an
                    // stime shorter than ten characters. Views set before the failing step keep
                    // their new values, and the rest stay as they were.
                    try{

                        if(!jianyiResult.data_list.isEmpty()){
                            jianyiLL1.setVisibility(View.VISIBLE);
                            // leader_ids is split on commas without trimming. For example, "5,12"
                            // becomes ["5", "12"], but "5, 12" yields " 12", which never equals
                            // "12".
                            String[] strREN = jianyiResult.data_list.get(0).leader_ids.split(",");

                            jianyiTitle1.setText(jianyiResult.data_list.get(0).anyou);
                            jianyiTime1.setText(jianyiResult.data_list.get(0).stime.substring(0,10));
                            jianyiAnswer1.setText(jianyiResult.data_list.get(0).wanhao);
                            // When userType is 1, the marker shows if the user's id, turned into a
                            // string, equals any entry. With id 12 and leader_ids "5,12", the
                            // second entry matches and the loop stops.
                            if (userType == 1) {
                                for (int m = 0; m < strREN.length; m++) {
                                    if (strREN[m].equals(id + "")) {
                                        jianyiXingxing1.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            } else {
                                // For any other user type, the marker shows when assignedtype is
                                // "1", or when the user's name equals jdlgw or jdgw. equals is
                                // called on the item's fields, so a null field jumps to the catch.
                                if (jianyiResult.data_list.get(0).assignedtype.equals("1")
                                        || jianyiResult.data_list.get(0).jdlgw.equals(name)
                                        || jianyiResult.data_list.get(0).jdgw.equals(name)) {
                                    jianyiXingxing1.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Row 2 uses item 1 under the same rules as row 1.
                        if(jianyiResult.data_list.size() > 1){
                            jianyiLL2.setVisibility(View.VISIBLE);
                            String[] strREN = jianyiResult.data_list.get(1).leader_ids.split(",");

                            jianyiTitle2.setText(jianyiResult.data_list.get(1).anyou);
                            jianyiTime2.setText(jianyiResult.data_list.get(1).stime.substring(0,10));
                            jianyiAnswer2.setText(jianyiResult.data_list.get(1).wanhao);
                            if (userType == 1) {
                                for (int n = 0; n < strREN.length; n++) {
                                    if (strREN[n].equals(id + "")) {
                                        jianyiXingxing2.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            } else {
                                if (jianyiResult.data_list.get(1).assignedtype.equals("1")
                                        || jianyiResult.data_list.get(1).jdlgw.equals(name)
                                        || jianyiResult.data_list.get(1).jdgw.equals(name)) {
                                    jianyiXingxing2.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Fills the same jianyi rows and markers from a DeptUndertakeResult, whose items sit one level
     * deeper in data_list.List. title, type_name and add_time fill the text, and AssignedType == 1
     * alone decides the marker, with no id or name check.
     */
    private Handler deptHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    deptResult = (DeptUndertakeResult)msg.obj;
                    if(deptResult.msg!=null&&deptResult.msg.equals("登录超时")) {
                        AutoLoginUtil.autoLogin(LvZhiRiZhiActivity.this);
                        break;
                    }

                    try{

                        // The try below catches failures here too, as in JianYiHandler, for
                        // example a null List or a short add_time.
                        if(!deptResult.data_list.List.isEmpty()){
                            jianyiLL1.setVisibility(View.VISIBLE);

                            jianyiTitle1.setText(deptResult.data_list.List.get(0).title);
                            jianyiTime1.setText(deptResult.data_list.List.get(0).add_time.substring(0,10));
                            jianyiAnswer1.setText(deptResult.data_list.List.get(0).type_name);
                            if (deptResult.data_list.List.get(0).AssignedType==1) {
                                jianyiXingxing1.setVisibility(View.VISIBLE);
                            }
                        }

                        if(deptResult.data_list.List.size() > 1){
                            jianyiLL2.setVisibility(View.VISIBLE);

                            jianyiTitle2.setText(deptResult.data_list.List.get(1).title);
                            jianyiTime2.setText(deptResult.data_list.List.get(1).add_time.substring(0,10));
                            jianyiAnswer2.setText(deptResult.data_list.List.get(1).type_name);
                            if (deptResult.data_list.List.get(1).AssignedType==1) {
                                jianyiXingxing2.setVisibility(View.VISIBLE);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Fills the huifu rows from the first two entries of data_list.List, using each entry's
     * context field as the row title. It has no try block, so a bad entry escapes the handler.
     */
    private Handler huifuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    huifuResult = (DaiBiaoLianLuoWenTiResult) msg.obj;

                    // On the login-timeout message, the rows are not filled and automatic login
                    // starts instead.
                    if(huifuResult.msg!=null&&huifuResult.msg.equals("登录超时")) {
                        AutoLoginUtil.autoLogin(LvZhiRiZhiActivity.this);
                        break;
                    }

                    // size() >= 1 shows row 1 and size() > 1 shows row 2. An empty list leaves
                    // both rows untouched.
                    if (huifuResult.data_list.List.size() >= 1) {
                        huifuLL1.setVisibility(View.VISIBLE);
                        huifuTitle1.setText(huifuResult.data_list.List.get(0).context);
                        huifuTime1.setText(huifuResult.data_list.List.get(0).add_time.substring(0, 10));
                    }

                    if (huifuResult.data_list.List.size() > 1) {
                        huifuLL2.setVisibility(View.VISIBLE);
                        huifuTitle2.setText(huifuResult.data_list.List.get(1).context);
                        huifuTime2.setText(huifuResult.data_list.List.get(1).add_time.substring(0, 10));
                    }

                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lvzhirizhi_back:
                finish();
                break;
            case R.id.lvzhirizhi_canjia_gengduo:
                startActivity(new Intent(LvZhiRiZhiActivity.this, XuexiYuandiActivity.class));
                break;
            case R.id.lvzhirizhi_canjia_ll_1:
                Intent intent_canjia = new Intent(LvZhiRiZhiActivity.this,ArticleDetailActivity.class);
                Bundle bundle_canjia1 = new Bundle();
                // The article id is turned into a string by concatenation and passed under
                // "article_id".
                bundle_canjia1.putString("article_id",articleResult.data_list.get(0).id+"");
                intent_canjia.putExtras(bundle_canjia1);
                startActivity(intent_canjia);
                break;
            case R.id.lvzhirizhi_canjia_ll_2:
                Intent intent_canjia2 = new Intent(LvZhiRiZhiActivity.this,ArticleDetailActivity.class);
                Bundle bundle_canjia2 = new Bundle();
                bundle_canjia2.putString("article_id",articleResult.data_list.get(1).id+"");
                intent_canjia2.putExtras(bundle_canjia2);
                startActivity(intent_canjia2);
                break;
            case R.id.lvzhirizhi_huifu_gengduo:
                Intent intent_huifu = new Intent(LvZhiRiZhiActivity.this, DaiBiaoLianLuoWenTiListActivity.class);
                Bundle bundle = new Bundle();
                // The full huifu list gets formType 0 along with the user's name and id.
                bundle.putInt("formType", 0);
                bundle.putString("name", name);
                bundle.putInt("member_id", id);
                intent_huifu.putExtras(bundle);
                startActivity(intent_huifu);

                break;
            case R.id.lvzhirizhi_huifu_ll_1:
                Intent intent_huifu1 = new Intent(LvZhiRiZhiActivity.this, DaiBiaoLianLuoWenTiDetailActivity.class);
                Bundle bundle_huifu1 = new Bundle();
                // question_id is the entry's int id. The "title" extra below holds the user's
                // name, not the entry's title.
                bundle_huifu1.putInt("question_id", huifuResult.data_list.List.get(0).id);
                bundle_huifu1.putInt("member_id", id);
                bundle_huifu1.putString("title", name);
                intent_huifu1.putExtras(bundle_huifu1);
                startActivity(intent_huifu1);

                break;
            case R.id.lvzhirizhi_huifu_ll_2:
                Intent intent_huifu2 = new Intent(LvZhiRiZhiActivity.this, DaiBiaoLianLuoWenTiDetailActivity.class);
                Bundle bundle_huifu2 = new Bundle();
                bundle_huifu2.putInt("question_id", huifuResult.data_list.List.get(1).id);
                bundle_huifu2.putInt("member_id", id);
                bundle_huifu2.putString("title", name);
                intent_huifu2.putExtras(bundle_huifu2);
                startActivity(intent_huifu2);

                break;
            case R.id.lvzhirizhi_jian_yi_gengduo:
                // Opens the full jianyi list. The "actionFrom" extra tells it where it was opened
                // from.
                Intent intent = new Intent(getApplicationContext(), NewJianYiBanLiActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("actionFrom", "lvzhi"); // 标记履职日志跳转
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
            case R.id.lvzhirizhi_jianyi_ll_1:
                Intent intent_jianyi1 = new Intent(LvZhiRiZhiActivity.this,New2JianYiDetailActivity.class);
                Bundle bundle_jianyi1 = new Bundle();
                // The detail screen gets four string extras from item 0: jcbtid, id, lx, and jlyd
                // under the key "ids".
                bundle_jianyi1.putString("jcbtid",jianyiResult.data_list.get(0).jcbtid);
                bundle_jianyi1.putString("id",jianyiResult.data_list.get(0).id);
                bundle_jianyi1.putString("lx",jianyiResult.data_list.get(0).lx);
                bundle_jianyi1.putString("ids",jianyiResult.data_list.get(0).jlyd);

                intent_jianyi1.putExtras(bundle_jianyi1);
                startActivity(intent_jianyi1);
                break;
            case R.id.lvzhirizhi_jianyi_ll_2:
                Intent intent_jianyi2= new Intent(LvZhiRiZhiActivity.this,New2JianYiDetailActivity.class);
                Bundle bundle_jianyi2 = new Bundle();
                // Same four extras as row 1, taken from item 1.
                bundle_jianyi2.putString("jcbtid",jianyiResult.data_list.get(1).jcbtid);
                bundle_jianyi2.putString("id",jianyiResult.data_list.get(1).id);
                bundle_jianyi2.putString("lx",jianyiResult.data_list.get(1).lx);
                bundle_jianyi2.putString("ids",jianyiResult.data_list.get(1).jlyd);

                intent_jianyi2.putExtras(bundle_jianyi2);
                startActivity(intent_jianyi2);
                break;
        }
    }

}
