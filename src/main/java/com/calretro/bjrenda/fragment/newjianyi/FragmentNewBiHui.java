/*
 * Shows a paged list of records fetched over OkHttp, filtered by a category id, a keyword and a
 * year, and opens a detail screen for a tapped row. Every list request goes through getDataList,
 * whose task replies to handler. handler replaces the rows on a first page and appends them on a
 * load-more refresh, steered by the shared fields page and status. Category choices come from a
 * separate task via jieciHandler, while years are generated locally. Each filter popup is rebuilt
 * on every opening, and any pick resets to page 1 and refetches; jcbtid, kw and year keep the
 * current filters so pull refreshes reuse them.
 */
package com.calretro.bjrenda.fragment.newjianyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

public class FragmentNewBiHui extends Fragment implements View.OnClickListener {
    private String actionFrom = "";

    private DialogUtil dialogUtil;
    private ArrayList<NewJianYiBean> dataList;
    private ArrayList<JieCi> jieciList;
    private NewJianYiBanLiAdapter adapter;
    private OkHttpClient mClient;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Match-parent layout params applied to the inflated root view in onCreateView.
     */
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Type code sent with every list request and also passed to the detail screen as "lx".
     */
    private String lx = "3";
    /**
     * 接口名称 appgetcontent 或 appgetcontentbyname
     */
    private String lb = "";
    /**
     * 当前页
     */
    private int page = 1;

    /**
     * Tells handler how to apply the next reply: 0 and 1 replace dataList, 2 appends to it.
     * onRefresh sets it from the refresh type, and getDataList forces it to 0 whenever page is 1.
     */
    private int status = 0;
    /**
     * Read from the "type" preference (default 1) and handed to the row adapter.
     */
    private int userType;
    private int user_id = 0;
    /**
     * Filled from the "name" preference only on the "lvzhi" path; otherwise it is sent as "".
     */
    private String username = "";
    private EditText etSearch;
    private TextView tvSearch;
    private ImageView ivBack, ivJieci, ivNianfen;
    /**
     * 届次类别
     */
    private String jcbtid = "";
    /**
     * Keyword taken from the search box when search is tapped; "" sends no keyword.
     */
    private String kw = "";

    /**
     * Built on the first opening of the year popup and reused after that.
     */
    private ArrayList<String> yearList;
    /**
     * "" means no year filter; the popup's all entry sets it back to "".
     */
    private String year = "";
    private RelativeLayout rlHead;
    private PopupWindow popJieci;
    private PopupWindow popNianfen;
    /**
     * Runs for every list reply. It first stops the refresh spinner and hides the loading dialog,
     * whatever the outcome. what 0 carries a NewJianYiResult, and what 1 shows a failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPullToRefreshListView.onRefreshComplete();
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0:

                    try {
                        NewJianYiResult result = (NewJianYiResult) msg.obj;
                        // Replacing keeps the old rows when data_list is null. An append with a
                        // null data_list throws inside the try and is only printed, so the rows
                        // stay as they were.
                        switch (status) {
                            case 0:
                                if (result.data_list != null) {
                                    dataList = result.data_list;
                                    adapter.setData(dataList);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 1:
                                if (result.data_list != null) {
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
                case 1:
                    Toast.makeText(getActivity(), "数据加载失败，请稍后重试", Toast.LENGTH_LONG).show();
                    break;

            }

        }
    };
    /**
     * Stores the category list for the category popup. Only what 0 is handled, so after a failed
     * request jieciList stays null and the category button shows a toast instead of a popup.
     */
    private Handler jieciHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    JieCiResult r = (JieCiResult) msg.obj;
                    jieciList = r.data_list;
                    break;
            }

        }
    };
    private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh type 2 moves on to the next page and type 1 restarts at page 1; any other
            // type refetches the current page unchanged.
            status = mPullToRefreshListView.getRefreshType();
            switch (status) {
                case 2:
                    page++;
                    break;
                case 1:
                    page = 1;
                    break;
            }
            getDataList(page, jcbtid, kw, year);
        }
    };

    /**
     * Starts the request for one page of rows with the given filters and shows the loading dialog,
     * which handler hides again. contentLx is sent as the category id, so callers pass jcbtid or
     * "".
     */
    private void getDataList(int page, String contentLx, String keyWords, String year) {
        // A first page (a search, a filter pick or a pull-down) replaces the list.
        if (page == 1) {
            status = 0;
        }

        GetNewJianYiListTask getListTask = new GetNewJianYiListTask(Contants.New_Jian_Yi_URL, mClient, handler);
        // Page size is fixed at 20 and sent as a string; lb picks the endpoint variant.
        getListTask.setParams(lb, page, 20 + "", contentLx, lx, keyWords, year, username, user_id);
        getListTask.execute();
        dialogUtil.showDialog();
    }

    /**
     * Row marked in the category popup, kept across rebuilds; -1 means all categories, which
     * colours the all entry blue.
     */
    private int selectJieCiPosition = -1;

    /**
     * Builds a new category popup from list on every opening and restores the marked row. Picking
     * a row or the all entry stores the choice in jcbtid, goes back to page 1, refetches, and
     * closes the popup.
     */
    private void initJieCiPop(final ArrayList<JieCi> list) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_new_jianyi_jieci, null);
        popJieci = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popJieci.setAnimationStyle(R.style.AnimationFade);
        // Restores full window brightness however the popup closes, including a tap outside it.
        popJieci.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setPopbgAlpha(1);

            }
        });
        ListView lv = (ListView) v.findViewById(R.id.pop_new_jianyi_jieci);
        final JianYiJieCiAdapter jieCiAdapter = new JianYiJieCiAdapter(list);
        jieCiAdapter.setSelectPosition(selectJieCiPosition);
        lv.setAdapter(jieCiAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                jcbtid = list.get(position).id;
                selectJieCiPosition = position;
                jieCiAdapter.setSelectPosition(selectJieCiPosition);
                jieCiAdapter.notifyDataSetChanged();
                getDataList(page, jcbtid, kw, year);
                if (popJieci.isShowing()) {
                    popJieci.dismiss();
                    setPopbgAlpha(1);
                }
            }
        });
        TextView tvAll = (TextView) v.findViewById(R.id.pop_new_jianyi_all);
        tvAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                jcbtid = "";
                page = 1;
                selectJieCiPosition = -1;
                jieCiAdapter.setSelectPosition(selectJieCiPosition);
                jieCiAdapter.notifyDataSetChanged();
                getDataList(page, jcbtid, kw, year);
                if (popJieci.isShowing()) {
                    popJieci.dismiss();
                    setPopbgAlpha(1);
                }
            }
        });
        if (selectJieCiPosition == -1) {
            tvAll.setTextColor(getActivity().getResources().getColor(R.color.color_lan));
        } else {
            tvAll.setTextColor(getActivity().getResources().getColor(R.color.color_txt_hui));
        }

    }

    /**
     * Binds the header views and attaches the adapter over an empty dataList, the refresh listener
     * and the click handlers.
     */
    private void initView(View v) {
        rlHead = (RelativeLayout) v.findViewById(R.id.fg_new_jianyi_head);
        ivBack = (ImageView) v.findViewById(R.id.fg_new_jianyi_back);
        ivJieci = (ImageView) v.findViewById(R.id.fg_new_jianyi_jieci);
        ivNianfen = (ImageView) v.findViewById(R.id.fg_new_jianyi_nianfen);
        etSearch = (EditText) v.findViewById(R.id.fg_new_jianyi_et_search);
        tvSearch = (TextView) v.findViewById(R.id.fg_new_jianyi_search);
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fg_new_jianyi_pullrefresh);

        adapter = new NewJianYiBanLiAdapter(getActivity(), userType);
        dataList = new ArrayList<NewJianYiBean>();
        adapter.setData(dataList);
        mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(mOnrefreshListener);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), New2JianYiDetailActivity.class);
                Bundle b = new Bundle();
                // position - 1 maps the tapped row to dataList, so row 1 opens dataList[0]. Extras
                // carry the record's category id, its id, lx, and its jlyd under "ids".
                b.putString("jcbtid", dataList.get(position - 1).jcbtid);
                b.putString("id", dataList.get(position - 1).id);
                b.putString("lx", lx);
                b.putString("ids", dataList.get(position - 1).jlyd);
                intent.putExtras(b);
                startActivity(intent);
            }

        });
        ivBack.setOnClickListener(this);
        ivJieci.setOnClickListener(this);
        ivNianfen.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }

    private int selectYearPosition = -1;

    /**
     * Works like initJieCiPop, but for years: a pick sets year, and the all entry clears it to "".
     */
    private void initYearPop() {

        if (yearList == null) {
            yearList = new ArrayList<String>();
            Calendar date = Calendar.getInstance();
            int currentYear = date.get(Calendar.YEAR);
            // Counts years back to 2012 inclusive. For a current year eight past 2012, temp is 8
            // and the list holds nine entries, newest first.
            int temp = currentYear - 2012;
            for (int i = 0; i <= temp; i++) {
                String s = currentYear - i + "";
                yearList.add(s);
            }
        }

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_new_jianyi_jieci, null);
        // Fixed width of 200 pixels rather than full width.
        popNianfen = new PopupWindow(v, 200, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popNianfen.setAnimationStyle(R.style.AnimationFade);
        popNianfen.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setPopbgAlpha(1);

            }
        });
        ListView lv = (ListView) v.findViewById(R.id.pop_new_jianyi_jieci);
        final JianYiNianFenAdapter yearaAdapter = new JianYiNianFenAdapter(yearList);
        yearaAdapter.setSelectPosition(selectYearPosition);
        lv.setAdapter(yearaAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                year = yearList.get(position);
                selectYearPosition = position;
                yearaAdapter.setSelectPosition(selectYearPosition);
                yearaAdapter.notifyDataSetChanged();
                getDataList(page, jcbtid, kw, year);
                if (popNianfen.isShowing()) {
                    popNianfen.dismiss();
                    setPopbgAlpha(1);
                }
            }
        });
        TextView tvAll = (TextView) v.findViewById(R.id.pop_new_jianyi_all);
        tvAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                year = "";
                page = 1;
                selectYearPosition = -1;
                yearaAdapter.setSelectPosition(selectYearPosition);
                yearaAdapter.notifyDataSetChanged();
                getDataList(page, jcbtid, kw, year);
                if (popNianfen.isShowing()) {
                    popNianfen.dismiss();
                    setPopbgAlpha(1);
                }
            }
        });
        if (selectYearPosition == -1) {
            tvAll.setTextColor(getActivity().getResources().getColor(R.color.color_lan));
        } else {
            tvAll.setTextColor(getActivity().getResources().getColor(R.color.color_txt_hui));
        }

    }

    /**
     * 设置背景透明度 1为完全不透明，0为完全透明
     */
    private void setPopbgAlpha(float f) {
        // Changes the attributes of the whole activity window. The popup openers pass 0.5 to dim
        // it, and every dismiss path passes 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = f;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity, and each filter button toggles its popup. Search
        // refetches page 1 with the typed keyword.
        switch (v.getId()) {
            case R.id.fg_new_jianyi_back:
                getActivity().finish();
                break;
            case R.id.fg_new_jianyi_jieci:
                if (popJieci != null && popJieci.isShowing()) {
                    popJieci.dismiss();
                    setPopbgAlpha(1);
                } else {
                    // jieciList stays null until jieciHandler receives a successful reply.
                    if (jieciList != null) {
                        initJieCiPop(jieciList);
                        popJieci.showAsDropDown(rlHead, 0, 0);
                        setPopbgAlpha(0.5f);
                    } else {
                        Toast.makeText(getActivity(), "届次获取失败", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.fg_new_jianyi_nianfen:
                if (popNianfen != null && popNianfen.isShowing()) {
                    popNianfen.dismiss();
                    setPopbgAlpha(1);
                } else {
                    initYearPop();
                    popNianfen.showAsDropDown(ivNianfen, 20, 0);
                    setPopbgAlpha(0.5f);
                }

                break;
            case R.id.fg_new_jianyi_search:
                // Sends an empty category for this request only. jcbtid keeps its value, so a
                // later refresh or year pick filters by that category again.
                kw = etSearch.getText().toString();
                page = 1;
                getDataList(page, "", kw, year);
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_yian, null);
        view.setLayoutParams(lp);

        // The client and dialog helper must exist before getDataList runs below, since it uses
        // both.
        mClient = MyOkHttp.getIntence();
        dialogUtil = new DialogUtil(getActivity());
        // actionFrom must be present in the activity's intent extras. "lvzhi" switches to the
        // by-name endpoint and sends the stored user name.
        actionFrom = getActivity().getIntent().getExtras().getString("actionFrom");
        SharedPreferences sp = getActivity().getSharedPreferences("bjrd", Context.MODE_PRIVATE);
        userType = sp.getInt("type", 1);
        user_id = sp.getInt("id", 0);
        if (actionFrom.equals("lvzhi")) {
            username = sp.getString("name", "");
            lb = "appgetcontentbyname";
        } else {
            lb = "appgetcontent";
        }

        // Both requests start before initView creates the adapter and list view. The handlers were
        // created on the main thread, so they process replies only after this method returns, and
        // by then initView has run.
        getDataList(page, jcbtid, kw, year);
        GetNewJianYiJieCiTask jieciTask = new GetNewJianYiJieCiTask(Contants.New_Jian_Yi_URL, mClient,
                jieciHandler);
        jieciTask.execute();
        initView(view);
        return view;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        // Shows the root view only while the host marks this fragment's menu visible, and sets it
        // to GONE otherwise.
        super.setMenuVisibility(visible);
        if (this.getView() != null) {
            this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
