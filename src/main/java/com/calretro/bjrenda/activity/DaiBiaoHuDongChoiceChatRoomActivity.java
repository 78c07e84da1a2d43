/*
 * Lists the chat rooms returned by the server and opens the one tapped. onCreate starts
 * GetChatRoomTask with the shared OkHttp client, and its reply comes back on mHandler. The handler
 * stores the result and lets showData fill up to three fixed rows, one for each room type 1, 2 and
 * 3, each with its title and an unread badge. Tapping a row looks the room up again by type with
 * roomOfType and passes its type, title, audience_id and member list to DaiBiaoHuDongActivity.
 * Without network only a toast appears and no rows are filled.
 */
package com.calretro.bjrenda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.calretro.bjrenda.R;
import com.calretro.bjrenda.bean.DaiBiaoHuDongChatRoomBean;
import com.calretro.bjrenda.bean.DaiBiaoHuDongChatRoomResult;
import com.calretro.bjrenda.contant.Contants;
import com.calretro.bjrenda.http.NetUtil;
import com.calretro.bjrenda.task.GetChatRoomTask;
import com.calretro.bjrenda.util.ActivityUtil;
import com.calretro.bjrenda.util.MyOkHttp;

import okhttp3.OkHttpClient;

public class DaiBiaoHuDongChoiceChatRoomActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llAll, llGroup, llTeam;
    private ImageView ivBack;
    private TextView tvAll, tvGroup, tvTeam;

    private OkHttpClient mClient;

    /**
     * Set only by mHandler when what is 0; showData, roomOfType and the row clicks all read its
     * data_list.
     */
    private DaiBiaoHuDongChatRoomResult result; // 聊天室

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 0 carries a parsed result and 1 signals a failed request; other codes are
            // ignored. A result whose success is false shows the server's msg instead of any rows.
            switch (msg.what) {
                case 0:
                    result = (DaiBiaoHuDongChatRoomResult) msg.obj;
                    if (result.success) {
                        showData();
                    } else {
                        Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dai_biao_hu_dong_choice_chat_room);
        mClient = MyOkHttp.getIntence();
        if (!NetUtil.isNetConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // No loading dialog is shown here, so the rows simply appear once the reply is
            // handled.
            new GetChatRoomTask(Contants.HUDONG_CHAT_ROOM, mClient, mHandler).execute();
        }
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.choice_chat_room_back);
        tvAll = (TextView) findViewById(R.id.choice_chat_room_all);
        tvGroup = (TextView) findViewById(R.id.choice_chat_room_group);
        tvTeam = (TextView) findViewById(R.id.choice_chat_room_team);
        llAll = (LinearLayout) findViewById(R.id.choice_chat_room_ll_all);
        llGroup = (LinearLayout) findViewById(R.id.choice_chat_room_ll_group);
        llTeam = (LinearLayout) findViewById(R.id.choice_chat_room_ll_team);

        ivBack.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvGroup.setOnClickListener(this);
        tvTeam.setOnClickListener(this);
    }

    private void showData() {
        // Entries are matched by type alone: 1 fills the all row, 2 the group row and 3 the team
        // row, and other types are skipped. A row whose type never appears keeps its layout
        // visibility. If two entries share a type, the later title stays on the row and
        // showUnreadMsg runs again for that view.
        for (int i = 0; i < result.data_list.size(); i++) {
            if (1 == result.data_list.get(i).type) {
                llAll.setVisibility(View.VISIBLE);// 显示出来
                tvAll.setText(result.data_list.get(i).title);
                // unread_count becomes text through string concatenation, so a count of 7 becomes
                // "7".
                showUnreadMsg(tvAll, result.data_list.get(i).unread_count + "");
            } else if (2 == result.data_list.get(i).type) {
                llGroup.setVisibility(View.VISIBLE);// 显示出来
                tvGroup.setText(result.data_list.get(i).title);
                showUnreadMsg(tvGroup, result.data_list.get(i).unread_count + "");
            } else if (3 == result.data_list.get(i).type) {
                llTeam.setVisibility(View.VISIBLE);// 显示出来
                tvTeam.setText(result.data_list.get(i).title);
                showUnreadMsg(tvTeam, result.data_list.get(i).unread_count + "");
            }
        }
    }

    /**
     * The room of the given type (1 all, 2 group, 3 team), matched as showData matches it, since
     * a member may have only some of them.
     */
    private DaiBiaoHuDongChatRoomBean roomOfType(int type) {
        // Scans in server order and returns the first entry of that type.
        for (DaiBiaoHuDongChatRoomBean room : result.data_list) {
            if (room.type == type) {
                return room;
            }
        }
        // Reached when data_list has no entry of the requested type.
        return null;
    }

    private void showUnreadMsg(View targetView, String text) {
        // A new BadgeView is made on each call and bound to the given view with the given text.
        BadgeView badge = new BadgeView(getApplicationContext());
        badge.setTargetView(targetView);
        badge.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The three room rows each open DaiBiaoHuDongActivity with the same four extras and differ
        // only in the type looked up. Each case assumes result has been loaded and holds a room of
        // that type.
        switch (v.getId()) {
            case R.id.choice_chat_room_back:
                finish();
                ActivityUtil.finishAnim(DaiBiaoHuDongChoiceChatRoomActivity.this);
                break;
            case R.id.choice_chat_room_all:
                Intent intent_all = new Intent(getApplicationContext(), DaiBiaoHuDongActivity.class);
                Bundle bundle_all = new Bundle();
                DaiBiaoHuDongChatRoomBean room_all = roomOfType(1);
                bundle_all.putInt("type", 1);
                bundle_all.putString("title", room_all.title);
                bundle_all.putInt("audience_id", room_all.audience_id);
                // member_list travels as a Serializable under "members", so its runtime type must
                // be serializable for the bundle to carry it.
                bundle_all.putSerializable("members", room_all.member_list);
                intent_all.putExtras(bundle_all);
                startActivity(intent_all);
                break;
            case R.id.choice_chat_room_group:
                Intent intent_group = new Intent(getApplicationContext(), DaiBiaoHuDongActivity.class);
                Bundle bundle_group = new Bundle();
                DaiBiaoHuDongChatRoomBean room_group = roomOfType(2);
                bundle_group.putInt("type", 2);
                bundle_group.putString("title", room_group.title);
                bundle_group.putInt("audience_id", room_group.audience_id);
                bundle_group.putSerializable("members", room_group.member_list);
                intent_group.putExtras(bundle_group);
                startActivity(intent_group);
                break;
            case R.id.choice_chat_room_team:
                Intent intent_team = new Intent(getApplicationContext(), DaiBiaoHuDongActivity.class);
                Bundle bundle_team = new Bundle();
                DaiBiaoHuDongChatRoomBean room_team = roomOfType(3);
                bundle_team.putInt("type", 3);
                bundle_team.putString("title", room_team.title);
                bundle_team.putInt("audience_id", room_team.audience_id);
                bundle_team.putSerializable("members", room_team.member_list);
                intent_team.putExtras(bundle_team);
                startActivity(intent_team);
                break;
            default:
                break;
        }
    }
}
