/*
 * Shows the member list of one delegation passed in by the caller, filters it by name on request,
 * and opens a detail screen for a tapped member. onCreate reads the title and the serializable
 * member list from the intent extras, keeps the full list in data2 and the shown list in data,
 * then initView wires the list, the back icon and the search button. Searches filter data2, while
 * item clicks read data, so a click position indexes the list currently shown.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.bjrenda.MyApplication;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.adapter.ChatRoomMemberAdapter;
import com.calretro.bjrenda.bean.DaiBiaoHuDongUserBean;

import java.util.ArrayList;

public class ChatRoomMemberActivity extends AppCompatActivity {
    // 控件
    private ImageView ivBack;
    private TextView tvTitle, tvSearch;
    private ListView mListView;
    // 自定义适配器
    private ChatRoomMemberAdapter adapter;
    // 搜索
    private EditText etSearch;
    /**
     * data is the list currently handed to the adapter; data2 keeps the full list received, so
     * each new search, or an empty query, starts again from every member.
     */
    private ArrayList<DaiBiaoHuDongUserBean> data, data2;
    // 代表大组名
    private String delegationName;
    // 程序类
    private MyApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delegation_member);
        myApp = (MyApplication) getApplicationContext();
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with "delegation_name" and a serializable
        // ArrayList under "members"; the cast below relies on that type.
        delegationName = bundle.getString("delegation_name");
        data = (ArrayList<DaiBiaoHuDongUserBean>) bundle
                .getSerializable("members");
        data2 = data;
        adapter = new ChatRoomMemberAdapter(getApplicationContext());
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.delegation_member_back);
        tvTitle = (TextView) findViewById(R.id.delegation_member_title);
        mListView = (ListView) findViewById(R.id.delegation_member_listview);
        etSearch = (EditText) findViewById(R.id.delegation_member_et_search);
        tvSearch = (TextView) findViewById(R.id.delegation_member_search);

        tvTitle.setText(delegationName);
        adapter.setData(data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(getApplicationContext(), DaiBiaoHuDongMemberDetailActivity.class);
                Bundle bundle = new Bundle();
                // Reads from data, not data2, so after a search the position refers to the
                // filtered list the user sees.
                bundle.putString("name", data.get(position).name);
                bundle.putString("tel", data.get(position).tel);
                bundle.putString("duty", data.get(position).post);
                bundle.putString("delegation", data.get(position).delegationName);
                bundle.putString("group", data.get(position).groupName);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etInfo = etSearch.getText().toString();
                ArrayList<DaiBiaoHuDongUserBean> tempData = new ArrayList<DaiBiaoHuDongUserBean>();
                // 若字符串为空，则显示原来的数据列表
                int size = data2.size();
                // With an empty query the first pass restores the full list and breaks; with an
                // empty member list the loop never runs and the display stays as it is.
                for (int i = 0; i < size; i++) {
                    if (!"".equals(etInfo)) {
                        // Case-sensitive substring match on the name, e.g. the query "an" keeps
                        // "Zhang" but not "AN".
                        if (data2.get(i).name.contains(etInfo)) {
                            tempData.add(data2.get(i));
                        }
                    } else {
                        data = data2;
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (!"".equals(etInfo)) {
                    // When nothing matches, only a toast is shown; data and the displayed list
                    // keep their previous contents.
                    if (tempData.isEmpty()) {
                        Toast.makeText(getApplicationContext(),
                                "没有搜索到相关人员", Toast.LENGTH_LONG).show();
                    } else {
                        data = tempData;
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

}
