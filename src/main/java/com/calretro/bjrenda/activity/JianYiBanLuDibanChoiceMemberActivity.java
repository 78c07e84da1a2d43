/*
 * Lets the user pick members from three sources (a leader list, a second list, and departments
 * shown as expandable groups of members) and hands the picks back to the calling screen. onCreate
 * reads the "j_id" extra and, when the network is up, starts a task that fetches the member lists
 * and reports to mHandler, which fills the three views. The click listeners on all three views add
 * or remove the tapped member in the shared selectMembers list. thisFinish, reached by the back
 * image or the back key, returns that list under "members" with result code 1 and closes the
 * screen.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.JianYiDuBanMembersAdapter;
import com.calretro.bjrenda.adapter.MyExpandableListViewAdapter;
import com.calretro.bjrenda.bean.JianYiDuBanDept;
import com.calretro.bjrenda.bean.JianYiDuBanMember;
import com.calretro.bjrenda.bean.JianYiDuBanMemberResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetJianYiDuBanMemberTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.DialogUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * 选择督办人界面
 *
 */
public class JianYiBanLuDibanChoiceMemberActivity extends AppCompatActivity {

    private ImageView ivBack;
    private ExpandableListView mExpListView;
    private ListView leaderListView, secondListView;
    private ArrayList<JianYiDuBanDept> deptDatas;
    private ArrayList<JianYiDuBanMember> leaderDatas, secondDatas;
    private MyExpandableListViewAdapter expAdapter;
    private JianYiDuBanMembersAdapter leaderAdapter, secondAdapter;
    /**
     * Group titles, one per department, in the same order as deptDatas; filled by the handler and
     * passed to the expandable adapter.
     */
    ArrayList<String> groupData = new ArrayList<String>();
    /**
     * Member names per department: childData.get(g).get(c) is the name of
     * deptDatas.get(g).members.get(c).
     */
    ArrayList<ArrayList<String>> childData = new ArrayList<ArrayList<String>>();
    /**
     * Checked flag per department member, with the same shape as childData; the child click
     * listener flips and reads it, and the same list is handed to the expandable adapter.
     */
    ArrayList<ArrayList<Boolean>> childCheckBox = new ArrayList<ArrayList<Boolean>>();
    /**
     * Members picked across all three views, in tap order; a member is added when checked and
     * removed when unchecked, and this list is what thisFinish returns.
     */
    private ArrayList<JianYiDuBanMember> selectMembers;
    private DialogUtil dialogUtil;
    private OkHttpClient mClient;
    /**
     * Id read from the "j_id" extra and sent, as a string, with the member-list request.
     */
    private int j_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_yi_ban_lu_duban_choice_member);
        // The starting intent must carry extras; a missing "j_id" reads as 0.
        j_id = getIntent().getExtras().getInt("j_id");

        mClient = MyOkHttp.getIntence();
        initView();
        dialogUtil = new DialogUtil(this);

        leaderDatas = new ArrayList<>();
        secondDatas = new ArrayList<>();
        deptDatas = new ArrayList<>();
        // The lists exist before any data arrives; the handler later replaces the three data lists
        // with the server's, while selectMembers is kept for the whole screen.
        selectMembers = new ArrayList<>();
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // The task reports through mHandler with what 0x00 and the result object, or 0x01 on
            // failure; the dialog shown next is hidden by the handler in either case.
            new GetJianYiDuBanMemberTask(Contants.GET_JIANYI_HUIFU_MEMBER_LIST, mClient, mHandler,
                j_id + "").execute();
            dialogUtil.showDialog();
        }


    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.duban_choice_member_back);
        leaderListView = (ListView) findViewById(R.id.duban_choice_member_leader_listView);
        secondListView = (ListView) findViewById(R.id.duban_choice_member_second_listView);
        mExpListView = (ExpandableListView) findViewById(R.id.duban_choice_member_dept_listView);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisFinish();
            }
        });

        leaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  当前行的选择框是否选中
                boolean currentIsChecked = leaderAdapter.getIsSelected().get(position);

                //用户选择反转，并且将操作后的值添加进集合
                leaderAdapter.getIsSelected().put(position, !currentIsChecked);

                //更新界面
                leaderAdapter.notifyDataSetChanged();

                // Was unchecked and is now checked, so the member is added; otherwise it is
                // removed. Position indexes leaderDatas directly because the adapter was built
                // from that list, and remove(Object) drops the first equal element, which is the
                // instance added earlier.
                if (!currentIsChecked) {
                    selectMembers.add(leaderDatas.get(position));
                } else {
                    selectMembers.remove(leaderDatas.get(position));
                }

            }
        });
        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  当前行的选择框是否选中
                boolean currentIsChecked = secondAdapter.getIsSelected().get(position);

                //用户选择反转，并且将操作后的值添加进集合
                secondAdapter.getIsSelected().put(position, !currentIsChecked);

                //更新界面
                secondAdapter.notifyDataSetChanged();

                // Same toggle as the leader list, but against secondDatas and secondAdapter; both
                // lists feed the one selectMembers list.
                if (!currentIsChecked) {
                    selectMembers.add(secondDatas.get(position));
                } else {
                    selectMembers.remove(secondDatas.get(position));
                }
            }
        });
        mExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view,
                int groupPosition, int childPosition, long id) {
                // The visible box in the tapped row is toggled directly, while the stored flag in
                // childCheckBox is flipped separately below, so the two must stay in step.
                CheckBox ck = (CheckBox) view.findViewById(R.id.multiple_checkbox);

                ck.toggle();

                if (childCheckBox.get(groupPosition).get(childPosition)) {

                    childCheckBox.get(groupPosition).set(childPosition, false);

                } else {
                    childCheckBox.get(groupPosition).set(childPosition, true);

                }
                // The new flag decides the list action: true adds deptDatas.get(g).members.get(c),
                // false removes it.
                if (childCheckBox.get(groupPosition).get(childPosition)) {
                    selectMembers.add(deptDatas.get(groupPosition).members.get(childPosition));
                } else {
                    selectMembers.remove(deptDatas.get(groupPosition).members.get(childPosition));
                }

                // Returning false reports the click as not consumed, so the ExpandableListView's
                // default child-click handling still runs.
                return false;
            }
        });


    }

    /**
     * Builds childCheckBox as one all-false list per group, sized from childData. It appends, so
     * the caller clears childCheckBox first; for groups of 3 and 2 members it yields
     * [[false,false,false],[false,false]].
     */
    private void initCheckBox() {
        for (int i = 0; i < groupData.size(); i++) {
            ArrayList<Boolean> childrenBoolean = new ArrayList<Boolean>();
            for (int j = 0; j < childData.get(i).size(); j++) {
                childrenBoolean.add(false);
            }
            childCheckBox.add(childrenBoolean);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key's press-down, the selection is returned and the screen finished, and the
        // event is then also passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            thisFinish();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回所选成员并关闭界面
     */
    private void thisFinish() {
        //返回用户所选的成员
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the whole list travels in the bundle; the caller reads it
        // back by the "members" key from the result with code 1.
        bundle.putSerializable("members", selectMembers);
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
        ActivityUtil.finishAnim(this);

    }

    /**
     * Created along with the activity, so messages are handled on the UI thread and may touch
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is hidden for every message, success or failure.
            dialogUtil.hideDialog();
            switch (msg.what) {
                case 0x00:
                    JianYiDuBanMemberResult mResult = (JianYiDuBanMemberResult) msg.obj;
                    // A result without an obj payload is reported as empty data, and no view is
                    // filled.
                    if (mResult.obj != null) {
                        leaderDatas = mResult.obj.leaders;
                        secondDatas = mResult.obj.secondeders;
                        deptDatas = mResult.obj.departments;

                        // An empty leader or second list gets no adapter, so its ListView stays
                        // blank and its click listener cannot fire.
                        if (!leaderDatas.isEmpty()) {
                            leaderAdapter = new JianYiDuBanMembersAdapter(getApplicationContext(),
                                leaderDatas);
                            leaderListView.setAdapter(leaderAdapter);
                        }

                        if (!secondDatas.isEmpty()) {
                            secondAdapter = new JianYiDuBanMembersAdapter(getApplicationContext(),
                                secondDatas);
                            secondListView.setAdapter(secondAdapter);
                        }
                        // Each department contributes a group title and a list of member names at
                        // matching indexes, so a child position maps back to
                        // deptDatas.get(group).members.get(child).
                        for (int i = 0; i < deptDatas.size(); i++) {
                            JianYiDuBanDept item = deptDatas.get(i);
                            groupData.add(item.name);
                            ArrayList<String> childNames = new ArrayList<>();
                            ArrayList<Boolean> childBoolen = new ArrayList<>();
                            for (int j = 0; j < item.members.size(); j++) {
                                childNames.add(item.members.get(j).name);
                                childBoolen.add(false);
                            }
                            childCheckBox.add(childBoolen);
                            childData.add(childNames);
                        }

                        // The flags appended in the loop are discarded and rebuilt by initCheckBox
                        // from groupData and childData, leaving every child unchecked.
                        childCheckBox.clear();
                        initCheckBox();

                        expAdapter = new MyExpandableListViewAdapter(
                            getApplicationContext(), groupData, childData,
                            childCheckBox);
                        mExpListView.setAdapter(expAdapter);
                        // No group arrow and no dividers are drawn.
                        mExpListView.setGroupIndicator(null);
                        mExpListView.setDivider(null);
                    } else {
                        Toast.makeText(getApplicationContext(), "数据为空", Toast.LENGTH_LONG).show();
                    }
                    break;

                case 0x01:
                    Toast.makeText(getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
