/*
 * Shows a paged, refreshable list of records fetched from Contants.New_Jian_Yi_URL, with a keyword
 * search and two drop-down filters, one for session and one for year. onCreateView reads the user
 * from shared preferences, starts one task for the session list and another for the first page,
 * then builds the views. Every list request goes through getDataList, whose task replies on
 * handler; handler replaces or extends dataList according to status. The search, the popups and
 * pull-to-refresh all change the shared fields page, status, jcbtid, kw and year, then ask for a
 * page with the current set.
 */
package com.calretro.bjrenda.fragment.newjianyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.activity.New2JianYiDetailActivity;
import com.calretro.bjrenda.adapter.newjianyi.JianYiJieCiAdapter;
import com.calretro.bjrenda.adapter.newjianyi.JianYiNianFenAdapter;
import com.calretro.bjrenda.adapter.newjianyi.NewJianYiBanLiAdapter;
import com.calretro.bjrenda.bean.newjianyi.JieCi;
import com.calretro.bjrenda.bean.newjianyi.JieCiResult;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiBean;
import com.calretro.bjrenda.bean.newjianyi.NewJianYiResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.task.newjianyi.GetNewJianYiJieCiTask;
import com.calretro.bjrenda.task.newjianyi.GetNewJianYiListTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;
import com.calretro.bjrenda.widget.PullToRefreshBase;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.OkHttpClient;

/**
 * Acts as the click listener for the back, session, year and search views wired in initView;
 * onClick dispatches on the view id.
 */
public class FragmentNewJiAn extends Fragment implements View.OnClickListener {

    private ImageView ivBack, ivJieci, ivNianfen;
    private TextView tvSearch;
    private EditText etSearch; //搜索框
    private RelativeLayout rlHead;
    /** 滑动刷新视图 */
    private PullToRefreshListView mPullToRefreshListView;
    /** okhttp 请求封装 */
    private OkHttpClient mClient;
    /** 加载对话框 */
    private DialogUtil dialogUtil;

    /** 页面来源 */
    private String actionFrom = "";
    /**
     * Built in initView with userType, so userType has to be read from preferences first, as
     * onCreateView does.
     */
    private NewJianYiBanLiAdapter adapter;

    /**   参数列表   **/
    /** 界次id */
    private String jcbtid = "";
    /** 关键字 */
    private String kw = "";
    /** 类型 */
    private String lx = "1";
    /** 读取类别 */
    private String lb = "";
    /** 页号 */
    private int page =1;
    /** 刷新类型 */
    private int status = 0;

    /**
     * Both come from the "bjrd" preferences; username stays empty unless the screen was opened
     * with actionFrom "lvzhi".
     */
    private int user_id = 0;
    private String username = "";
    /**
     * Rows behind the list, replaced by each first page and extended by each later page; the row
     * click handler reads from it.
     */
    private ArrayList<NewJianYiBean> dataList;
    /**
     * Stays null until jieciHandler gets a reply with what 0; while it is null, the session button
     * only shows a toast.
     */
    private ArrayList<JieCi> jieciList;
    /**
     * Built on the first opening of the year popup and reused after that.
     */
    private ArrayList<String> yearList;

    /** 界次、年份弹出框 */
    private PopupWindow popJieci, popNianfen;
    /** 界次、年份选择位置 */
    private int selectJieCiPosition = -1, selectYearPosition = -1;
    /** 年份 */
    private String year ="";
    /**
     * Applied to the root view in onCreateView so that it fills its container.
     */
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Read from preference key "type" with default 1 and handed to the list adapter.
     */
    private int userType;

    /** 获得建议list handler */
    private Handler handler = new Handler(){
        // Runs for every reply, success or not, so the refresh header and the loading dialog are
        // closed before the result is looked at.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPullToRefreshListView.onRefreshComplete();
            dialogUtil.hideDialog();
            switch (msg.what){
                case 0:
                    try {
                        NewJianYiResult result = (NewJianYiResult)msg.obj;
                        // status comes from onRefresh, and a first page (search, filter or pull-down)
                        // resets it to 0: 0 or 1 replaces the list, 2 appends to it.
                        switch (status){
                            case 0:
                            case 1:
                                if (result.data_list != null){
                                    dataList = result.data_list;
                                    adapter.setData(dataList);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 2:
                                dataList.addAll(result.data_list);
                                adapter.setData(dataList);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // what 1 means the task found nothing more; the list is left as it was and only a
                // toast is shown.
                case 1:
                    Toast.makeText(getActivity(),"没有更多数据", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /** 获得界次list */
    private Handler jieciHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Any other what value leaves jieciList unchanged, so it can stay null.
                    JieCiResult result = (JieCiResult)msg.obj;
                    jieciList = result.data_list;
                    break;
            }
        }
    };
    /** 获得建议列表 */
    private void getDataList(int page, String jcbtid, String kw, String year) {
        // A first page (a search, a filter pick or a pull-down) replaces the list.
        if (page == 1) {
            status = 0;
        }
        //  请求最新数据
        GetNewJianYiListTask task = new GetNewJianYiListTask(Contants.New_Jian_Yi_URL, mClient, handler);

        // Asks for 20 rows per page; lb and username select the query chosen in onCreateView,
        // while kw, jcbtid and year narrow it, with an empty string meaning no filter.
        task.setParams(lb, page, "20", jcbtid, lx, kw, year ,username, user_id);
        task.execute();
        dialogUtil.showDialog();
    }
    /** 监听上拉加载(2)，下拉刷新(1) */
    private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Example: after pages 1 to 3 have loaded, a pull-up gives type 2, page becomes 4 and
            // its rows are appended; a pull-down gives type 1, and page 1 replaces the list. Any
            // other type asks for the current page again.
            status =  mPullToRefreshListView.getRefreshType();
            Log.d("刷新", "onRefresh: status"+status);
            if (status == 2){
                page = page+1;
            }else if (status == 1)
                page = 1;
            getDataList(page, jcbtid, kw, year);
        }
    };
    /** 初始化view */
    private void initView(View v) {
        rlHead = (RelativeLayout) v.findViewById(R.id.fg_new_jianyi_head);
        ivBack = (ImageView) v.findViewById(R.id.fg_new_jianyi_back);
        ivJieci = (ImageView) v.findViewById(R.id.fg_new_jianyi_jieci);
        ivNianfen = (ImageView)v.findViewById(R.id.fg_new_jianyi_nianfen);
        etSearch = (EditText)v.findViewById(R.id.fg_new_jianyi_et_search);
        tvSearch = (TextView)v.findViewById(R.id.fg_new_jianyi_search);
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fg_new_jianyi_pullrefresh);
        adapter = new NewJianYiBanLiAdapter(getActivity(), userType);
        dataList = new ArrayList<>();

        adapter.setData(dataList);
        mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(mOnrefreshListener);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), New2JianYiDetailActivity.class);
                Bundle bundle = new Bundle();
                // Click positions run one ahead of dataList indexes, so position 1 opens
                // dataList.get(0); the detail screen gets the row's jcbtid, id and jlyd (as "ids")
                // plus the current lx.
                bundle.putString("jcbtid", dataList.get(position-1).jcbtid);
                bundle.putString("id", dataList.get(position-1).id);
                bundle.putString("lx", lx);
                bundle.putString("ids", dataList.get(position-1).jlyd);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ivBack.setOnClickListener(this);
        ivJieci.setOnClickListener(this);
        ivNianfen.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }
    /** 初始化popWindow ：界次 */
    private void initJieCiPop(final ArrayList<JieCi> jieciList){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_new_jianyi_jieci,null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the width and wraps its
        // height, and true makes it focusable. It is rebuilt each time it opens, so its highlight
        // always follows selectJieCiPosition.
        popJieci = new PopupWindow(view,-1,-2,true);
        popJieci.setAnimationStyle(R.style.AnimationFade);
        popJieci.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window brightness however the popup gets closed.
                setPopbgAlpha(1f);
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.pop_new_jianyi_jieci);
        final JianYiJieCiAdapter adapter = new JianYiJieCiAdapter(jieciList);
        adapter.setSelectPosition(selectJieCiPosition);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectJieCiPosition = position;
                adapter.setSelectPosition(selectJieCiPosition);
                adapter.notifyDataSetChanged();
                // Picking a session starts again from page 1 and keeps the current kw and year.
                jcbtid = jieciList.get(position).id;
                page = 1;
                getDataList(page, jcbtid, kw, year);
                if (popJieci.isShowing()){
                    popJieci.dismiss();
                    setPopbgAlpha(1f);
                }
            }
        });
        final TextView tvAll = (TextView) view.findViewById(R.id.pop_new_jianyi_all);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 stands for no session chosen: jcbtid is cleared, and the "all" row is drawn
                // highlighted the next time the popup is built.
                selectJieCiPosition = -1;
                adapter.setSelectPosition(selectJieCiPosition);
                adapter.notifyDataSetChanged();
                jcbtid = "";
                page = 1;
                getDataList(page, jcbtid, kw, year);
                if (popJieci.isShowing()){
                    popJieci.dismiss();
                    setPopbgAlpha(1f);
                }
            }
        });
        // "All" is drawn in color_lan when no session is chosen and in color_txt_hui when one is.
        if (selectJieCiPosition == -1){
            tvAll.setTextColor(getActivity().getResources().getColor(R.color.color_lan));
        }else {
            tvAll.setTextColor(getActivity().getResources().getColor(R.color.color_txt_hui));
        }
    }
    /** 初始化popWindow ：年份 */
    private void initYearPop(){
        if (yearList == null){
            yearList = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            int y = c.get(Calendar.YEAR);
            // Lists years from the current one down to 2012, newest first: with y the current
            // year, i runs from 0 to y-2012, giving y-2011 entries. y-i is computed before the
            // string concatenation, so each entry is the year's digits.
            for (int i = 0;i<=y-2012;i++){
                yearList.add(y-i+"");
            }
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_new_jianyi_jieci,null);
        // Fixed width of 200 pixels with a wrapped height; it reuses the session popup layout and
        // its view ids.
        popNianfen = new PopupWindow(view,200,-2,true);
        popNianfen.setAnimationStyle(R.style.AnimationFade);
        popNianfen.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopbgAlpha(1f);
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.pop_new_jianyi_jieci);
        final JianYiNianFenAdapter adapter = new JianYiNianFenAdapter(yearList);
        adapter.setSelectPosition(selectYearPosition);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectYearPosition = position;
                adapter.setSelectPosition(selectYearPosition);
                adapter.notifyDataSetChanged();
                page = 1;
                // The year text itself is sent as the filter, and position indexes into yearList,
                // so the adapter must show the list in the same order.
                year = yearList.get(position);
                getDataList(page, jcbtid, kw, year);
                if (popNianfen.isShowing()){
                    popNianfen.dismiss();
                    setPopbgAlpha(1f);
                }
            }
        });
        final TextView tvAll = (TextView) view.findViewById(R.id.pop_new_jianyi_all);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectYearPosition = -1;
                adapter.setSelectPosition(selectYearPosition);
                adapter.notifyDataSetChanged();
                year = "";
                page = 1;
                getDataList(page, jcbtid, kw, year);
                if (popNianfen.isShowing()){
                    popNianfen.dismiss();
                    setPopbgAlpha(1f);
                }
            }
        });
        if (selectYearPosition == -1){
            tvAll.setTextColor(getActivity().getResources().getColor(R.color.color_lan));
        }else {
            tvAll.setTextColor(getActivity().getResources().getColor(R.color.color_txt_hui));
        }
    }
    /**
     * 调节alpha值
     */
    private void setPopbgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // 0.5 dims the window while a popup is open and 1 restores it; every path that closes a
        // popup calls this with 1.
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fg_new_jianyi_back:
                getActivity().finish();
                break;
            case R.id.fg_new_jianyi_nianfen:   //年份筛选按钮
                // Each tap toggles the popup: if it is showing, the tap closes it; otherwise
                // initYearPop rebuilds it and it appears below the year icon, 20 pixels to the
                // right.
                if (popNianfen != null&&popNianfen.isShowing()){
                    popNianfen.dismiss();
                    setPopbgAlpha(1f);
                } else {
                    initYearPop();
                    popNianfen.showAsDropDown(ivNianfen, 20, 0);
                    setPopbgAlpha(0.5f);
                }
                break;
            case R.id.fg_new_jianyi_jieci:  //界次筛选按钮
                // The session popup can only open once jieciList has arrived, and it is shown
                // below the whole header row rather than the icon.
                if (popJieci != null&&popJieci.isShowing()){
                    popJieci.dismiss();
                    setPopbgAlpha(1f);
                }else if (jieciList != null){
                    initJieCiPop(jieciList);
                    popJieci.showAsDropDown(rlHead, 0, 0);
                    setPopbgAlpha(0.5f);
                }else {
                    Toast.makeText(getActivity(),"届次信息加载失败", Toast.LENGTH_LONG).show();
                }
                break;
            case  R.id.fg_new_jianyi_search:
                // A search covers every session, and so do the pages loaded after it; the
                // session highlight is kept.
                kw = etSearch.getText().toString();
                page = 1;
                jcbtid = "";
                getDataList(page, "", kw, year);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_yian,null);
        v.setLayoutParams(lp);
        // Expects the hosting activity's intent to carry extras with "actionFrom"; "lvzhi"
        // switches to the name-based query "appgetcontentbyname" and sends the stored name.
        actionFrom = getActivity().getIntent().getExtras().getString("actionFrom");
        //获取sp中本地数据
        SharedPreferences sp = getActivity().getSharedPreferences("bjrd", Context.MODE_PRIVATE);
        userType = sp.getInt("type", 1);
        user_id = sp.getInt("id",0);
        if (actionFrom.equals("lvzhi")){
            username = sp.getString("name","");
            lb = "appgetcontentbyname";
        }else {
            lb = "appgetcontent";
        }

        // mClient and dialogUtil must exist before the first getDataList, which uses both.
        mClient = MyOkHttp.getIntence();
        dialogUtil = new DialogUtil(getActivity());
        //加载界次信息
        GetNewJianYiJieCiTask jieCiTask = new GetNewJianYiJieCiTask(Contants.New_Jian_Yi_URL,mClient,jieciHandler);
        // Runs on AsyncTask's shared thread pool rather than its default serial executor, so it is
        // not queued behind tasks started with execute().
        jieCiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
        // 加载建议数据
        getDataList(page, jcbtid, kw, year);
        initView(v);
        return v;
    }
    /**  菜单不可见时隐藏视图  */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the root view while setMenuVisibility reports false and shows it again when it
        // reports true; before the view exists, nothing changes.
        if (getView() != null)
            getView().setVisibility(menuVisible? View.VISIBLE:View.GONE);
    }
}
