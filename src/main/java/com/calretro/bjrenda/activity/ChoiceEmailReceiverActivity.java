/*
 * Lets the user pick email recipients from two sources, shown as pages of a ViewPager: a flat list
 * of functional departments on page 0 and an expandable list of congress groups and members on
 * page 1. The department list is requested as soon as the screen opens; the congress data is
 * requested only when page 1 is shown while congressResult is still null, by tab click or swipe.
 * Both results arrive through Handlers that build the adapters. Taps toggle check state and add or
 * remove the bean in selectedDeptList or selectedCongressList, and thisFinish, reached from the
 * back icon or back key, joins those selections into name and id strings returned to the caller.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.ChoiceEmailReceiverAdapter;
import com.calretro.bjrenda.adapter.MyExpandableListViewAdapter;
import com.calretro.bjrenda.adapter.ViewPagerAdapter;
import com.calretro.bjrenda.bean.CongressChildBean;
import com.calretro.bjrenda.bean.CongressGroupBean;
import com.calretro.bjrenda.bean.CongressResult;
import com.calretro.bjrenda.bean.FunctionalDeptBean;
import com.calretro.bjrenda.bean.FunctionalDeptResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetCongressInfoTask;
import com.calretro.bjrenda.task.GetFunctionalDeptTask;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class ChoiceEmailReceiverActivity extends AppCompatActivity {

    // 控件
    private ImageView ivBack;
    private TextView tvDept, tvCongress;
    // viewpager
    private ViewPager pager;
    // dept数据
    private ArrayList<FunctionalDeptBean> funcDeptData;
    private ListView deptListview;
    // congress数据
    private ExpandableListView congressListview;
    // deptAdapter
    private ChoiceEmailReceiverAdapter deptAdapter;
    // congressAdapter
    private MyExpandableListViewAdapter expAdapter;
    // view对象
    View deptView, congressView;
    // viewPager所用对象
    List<View> viewList;
    // okHttpClient
    private OkHttpClient mClient;
    // DialogUtil
    private DialogUtil dialogUtil;
    // sbName and id
    private StringBuilder sbName, sbId;
    /**
     * Stays null until the first congress response, and that null is what lets a tab or page
     * change start the congress request.
     */
    private CongressResult congressResult = null;
    ArrayList<String> groupData = new ArrayList<String>();
    /**
     * groupData holds group names and childData the member names per group; childCheckBox mirrors
     * childData element by element, so childCheckBox.get(g).get(c) is the check state of
     * congressResult.data_list.get(g).MemberList.get(c).
     */
    ArrayList<ArrayList<String>> childData = new ArrayList<ArrayList<String>>();
    // 用来存储多选框状态的数组
    ArrayList<ArrayList<Boolean>> childCheckBox = new ArrayList<ArrayList<Boolean>>();
    private String selectedTag = "2";// 1表示代表会，2表示职能部门
    /**
     * Both selection lists are created in initDeptView and initCongressView during onCreate, so
     * thisFinish can rely on them being non-null.
     */
    private ArrayList<CongressChildBean> selectedCongressList = null;
    private ArrayList<FunctionalDeptBean> selectedDeptList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        setContentView(R.layout.activity_choice_email_reciver);
        mClient = MyOkHttp.getIntence();
        // The network check only decides whether to start the department request; the views are
        // built either way.
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接",
                    Toast.LENGTH_SHORT).show();
        } else {
            new GetFunctionalDeptTask(Contants.GET_FUNCTIONAL_DEPT, mClient,
                    deptHandler).execute();
        }
        initView();
        initDeptView();
        initCongressView();
        dialogUtil = new DialogUtil(this);
        // The dialog stays up until deptHandler receives a message, which hides it for both the
        // success and the failure case.
        dialogUtil.showDialog();
    }

    /**
     * Relies on dialogUtil being set, which onCreate does right after starting the request.
     */
    private Handler deptHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogUtil.hideDialog();
            // The cast happens before the switch, so msg.obj must be a FunctionalDeptResult or
            // null for every what value.
            FunctionalDeptResult mFuncDeptResult = (FunctionalDeptResult) msg.obj;
            switch (msg.what) {
                case 0:
                    // Replaces the empty placeholder list from initDeptView; the click listener
                    // reads funcDeptData by position, so it must be the same list the adapter
                    // shows.
                    funcDeptData = mFuncDeptResult.data_list;
                    deptAdapter = new ChoiceEmailReceiverAdapter(
                            getApplicationContext(), funcDeptData);
                    deptListview.setAdapter(deptAdapter);
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "获取数据失败，请返回重试",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }

        ;
    };

    private Handler congressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    congressResult = (CongressResult) msg.obj;
                    // Names are collected only while groupData is empty, so a repeated response
                    // does not append duplicate groups, though congressResult is still replaced.
                    if (groupData.isEmpty()) {
                        // Walks data_list in order, so group index i in groupData, childData and
                        // childCheckBox matches data_list index i.
                        for (int i = 0; i < congressResult.data_list.size(); i++) {
                            ArrayList<String> temp = new ArrayList<String>();
                            ArrayList<Boolean> checkBoxList = new ArrayList<Boolean>();
                            CongressGroupBean mCongressGroupBean = congressResult.data_list
                                    .get(i);
                            groupData.add(mCongressGroupBean.Name);
                            for (int j = 0; j < mCongressGroupBean.MemberList
                                    .size(); j++) {
                                temp.add(mCongressGroupBean.MemberList.get(j).Name);
                                checkBoxList.add(false);
                            }
                            childCheckBox.add(checkBoxList);
                            childData.add(temp);
                        }
                    }
                    // 初始化多选框状态，全不选中
                    childCheckBox.clear();
                    // The per-group lists built in the loop above are dropped by the clear, and
                    // initCheckBox rebuilds one all-false list per group from groupData and
                    // childData, so every response starts with nothing checked.
                    initCheckBox();
                    expAdapter = new MyExpandableListViewAdapter(
                            getApplicationContext(), groupData, childData,
                            childCheckBox);
                    congressListview.setAdapter(expAdapter);
                    // 用来清除GroupIndicator
                    congressListview.setGroupIndicator(null);
                    // 清除分割线
                    congressListview.setDivider(null);
                    break;
            }
        }

        ;
    };

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.choice_email_back);
        viewList = new ArrayList<View>();
        deptView = findViewById(R.id.choice_email_id_dept);
        congressView = findViewById(R.id.choice_email_id_congress);
        tvDept = (TextView) findViewById(R.id.container_choice_email_dept);
        tvCongress = (TextView) findViewById(R.id.container_choice_email_congress);
        tvDept.setOnClickListener(listener);
        tvCongress.setOnClickListener(listener);
        ivBack.setOnClickListener(listener);
        viewList.add(deptView);
        viewList.add(congressView);
        // 构造适配器
        pager = (ViewPager) findViewById(R.id.container_choice_email_viewpager);
        // Drops any child views the layout put inside the pager before the adapter supplies page 0
        // (departments) and page 1 (congress) from viewList.
        pager.removeAllViews();
        pager.setAdapter(new ViewPagerAdapter(viewList));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int selectedViewId) {
                // Repeats the tab styling of the click listener so swiping and tapping leave the
                // same tab highlighted and the same selectedTag.
                if (selectedViewId == 0) {
                    tvDept.setBackgroundResource(R.mipmap.toptabbar_select_active);
                    tvDept.setTextColor(getResources().getColor(
                            R.color.color_lan));
                    tvCongress.setBackgroundDrawable(null);
                    tvCongress.setTextColor(getResources().getColor(
                            R.color.color_txt_hui));
                    // 1表示代表会，2表示职能部门
                    selectedTag = "2";
                    if (!NetUtil.isNetConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "网络不可用，请检查网络设置",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (selectedViewId == 1) {
                    tvCongress.setBackgroundResource(R.mipmap.toptabbar_select_active);
                    tvCongress.setTextColor(getResources().getColor(
                            R.color.color_lan));
                    tvDept.setBackgroundDrawable(null);
                    tvDept.setTextColor(getResources().getColor(
                            R.color.color_txt_hui));
                    selectedTag = "1";
                    if (!NetUtil.isNetConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "请求错误，请检查网络连接",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Only a visit made before any congress response starts a request; once
                        // congressResult is set, returning to page 1 reuses the built list.
                        if (congressResult == null) {
                            if (!NetUtil
                                    .isNetConnected(getApplicationContext())) {
                                Toast.makeText(getApplicationContext(),
                                        "网络不可用，请检查网络连接", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                new GetCongressInfoTask(
                                        Contants.GET_CONGRESS_INFO, mClient,
                                        congressHandler).execute();
                            }
                        }
                    }
                }
            }
        });
    }

    private void initDeptView() {
        // Guarded so an existing selection list is kept if this runs again.
        if (selectedDeptList == null) {
            selectedDeptList = new ArrayList<FunctionalDeptBean>();
        }
        deptListview = (ListView) deptView
                .findViewById(R.id.functional_dept_listView);
        // Empty placeholder until deptHandler assigns the fetched list; until then the list has no
        // rows to click.
        funcDeptData = new ArrayList<FunctionalDeptBean>();
        deptListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 将CheckBox的选中状况记录下来
                boolean b = ChoiceEmailReceiverAdapter.getIsSelected().get(
                        position);
                ChoiceEmailReceiverAdapter.getIsSelected().put(position, !b);
                deptAdapter.notifyDataSetChanged();
                // b is the state before the tap: false means the row has just been checked, so its
                // bean is added; true means it has just been unchecked, so it is removed.
                // remove(Object) drops the first equal entry, and the same instance was added, so
                // it is found.
                if (!b) {
                    selectedDeptList.add(funcDeptData.get(position));
                } else {
                    selectedDeptList.remove(funcDeptData.get(position));
                }
            }
        });
    }

    private void initCongressView() {
        if (selectedCongressList == null) {
            selectedCongressList = new ArrayList<CongressChildBean>();
        }
        congressListview = (ExpandableListView) congressView
                .findViewById(R.id.congress_ex_listview);
        congressListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Toggles the row's visible CheckBox at once; the stored state below is flipped
                // separately so that the two stay in step.
                CheckBox cb = (CheckBox) v.findViewById(R.id.multiple_checkbox);
                // 切换checkbox的选中状态
                cb.toggle();
                if (childCheckBox.get(groupPosition).get(childPosition)) {
                    childCheckBox.get(groupPosition)
                            .set(childPosition, false);
                } else {
                    childCheckBox.get(groupPosition).set(childPosition, true);
                }
                // Reads the state just written, e.g. a first tap on member 2 of group 0 sets
                // childCheckBox.get(0).get(2) to true and adds data_list.get(0).MemberList.get(2);
                // a second tap sets it false and removes that bean.
                if (childCheckBox.get(groupPosition).get(childPosition)) {
                    selectedCongressList.add(congressResult.data_list.get(
                            groupPosition).MemberList.get(childPosition));
                } else {
                    selectedCongressList.remove(congressResult.data_list.get(
                            groupPosition).MemberList.get(childPosition));
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }

    // 初始化CheckBox的选择
    private void initCheckBox() {
        // Appends to childCheckBox, so it must be empty first, as congressHandler ensures; each
        // inner list gets one false per entry of childData.get(i).
        for (int i = 0; i < groupData.size(); i++) {
            ArrayList<Boolean> temp = new ArrayList<Boolean>();
            for (int j = 0; j < childData.get(i).size(); j++) {
                temp.add(false);
            }
            childCheckBox.add(temp);
        }
    }

    /**
     * Handles the two tab labels and the back icon; the tab cases move the pager with
     * setCurrentItem and repeat the styling, selectedTag and congress-request logic of
     * onPageSelected.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.container_choice_email_dept:
                    tvDept.setBackgroundResource(R.mipmap.toptabbar_select_active);
                    tvDept.setTextColor(getResources().getColor(
                            R.color.color_lan));
                    tvCongress.setBackgroundDrawable(null);
                    tvCongress.setTextColor(getResources().getColor(
                            R.color.color_txt_hui));
                    // setCurrentItem also triggers onPageSelected when the page actually changes.
                    pager.setCurrentItem(0);
                    // 1表示代表会，2表示职能部门
                    selectedTag = "2";
                    if (!NetUtil.isNetConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "网络不可用，请检查网络设置",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.container_choice_email_congress:
                    tvCongress.setBackgroundResource(R.mipmap.toptabbar_select_active);
                    tvCongress.setTextColor(getResources().getColor(
                            R.color.color_lan));
                    tvDept.setBackgroundDrawable(null);
                    tvDept.setTextColor(getResources().getColor(
                            R.color.color_txt_hui));
                    pager.setCurrentItem(1);
                    selectedTag = "1";
                    if (!NetUtil.isNetConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "请求错误，请检查网络连接",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (congressResult == null) {
                            if (!NetUtil
                                    .isNetConnected(getApplicationContext())) {
                                Toast.makeText(getApplicationContext(),
                                        "网络不可用，请检查网络连接", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                new GetCongressInfoTask(
                                        Contants.GET_CONGRESS_INFO, mClient,
                                        congressHandler).execute();
                            }
                        }
                    }
                    break;
                case R.id.choice_email_back:
                    thisFinish();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through thisFinish so the current selection is returned as the result.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            thisFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 将选择的结果显示在上一页面
    private void thisFinish() {
        // Fresh builders on every call, so text from an earlier call never carries into the
        // result.
        sbName = new StringBuilder();
        sbId = new StringBuilder();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (!selectedDeptList.isEmpty()) {
            for (int i = 0; i < selectedDeptList.size(); i++) {
                sbName.append(selectedDeptList.get(i).name).append(",");
                // Each id is tagged with its source, ",2" for a department and ",1" for a congress
                // member, and every entry ends with "|"; departments always come before congress
                // members.
                sbId.append(selectedDeptList.get(i).id).append(",2").append("|");
            }
        }
        if (!selectedCongressList.isEmpty()) {
            for (int i = 0; i < selectedCongressList.size(); i++) {
                sbName.append(selectedCongressList.get(i).Name).append(",");
                sbId.append(selectedCongressList.get(i).ID).append(",1")
                        .append("|");
            }
        }
        // 防止StringBuilder越界
        String inputName = "";
        String inputId = "";
        // Cuts the trailing separator from both strings, e.g. department "A" with id 5 plus member
        // "B" with id 9 give "A,B," and "5,2|9,1|", trimmed to "A,B" and "5,2|9,1"; with nothing
        // selected both extras stay empty strings.
        if (sbName.length() > 1) {
            inputName = sbName.substring(0, sbName.length() - 1);
            inputId = sbId.substring(0, sbId.length() - 1);
        }
        bundle.putString("r_name", inputName);
        bundle.putString("r_id", inputId);
        intent.putExtras(bundle);
        // Result code 1 with extras "r_name" and "r_id" is what the calling screen receives in
        // onActivityResult.
        setResult(1, intent);
        finish();
    }
}
