/*
 * Robolectric tests for the chat room picker, a chat room, its member list and member detail, the
 * big-picture viewer and the online service screens, run against the stub Backend from
 * Ui.backend(). Most tests log in through Ui.login, open a screen, and act on it with Ui.click,
 * Ui.type and Ui.pull. They then check results in views, in the intents Ui.started returns and in
 * the backend's JSON arrays. The picker test edits one seeded member and puts the old value back
 * in a finally block. The shown and unique helpers turn a chat's list into message beans and check
 * that no message id repeats.
 */
package com.calretro.bjrenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.calretro.bjrenda.activity.ChatRoomMemberActivity;
import com.calretro.bjrenda.activity.DaiBiaoHuDongActivity;
import com.calretro.bjrenda.activity.DaiBiaoHuDongChoiceChatRoomActivity;
import com.calretro.bjrenda.activity.DaiBiaoHuDongMemberDetailActivity;
import com.calretro.bjrenda.activity.DelegationMemberActivity;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.activity.OnlineChatActivity;
import com.calretro.bjrenda.activity.OnlineChatLogActivity;
import com.calretro.bjrenda.activity.ShowBigImgActivity;
import com.calretro.bjrenda.bean.DaiBiaoHuDongBean;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoDaiBiaoBean;
import com.calretro.bjrenda.widget.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Stub server data. setUp takes it afresh from Ui.backend() before each test, and tests read,
     * add and edit its JSON records directly.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.backend();
    }

    /** The chat room the picker opens for one of its rows. */
    private Intent room(int rowId) {
        DaiBiaoHuDongChoiceChatRoomActivity picker = Robolectric.buildActivity(DaiBiaoHuDongChoiceChatRoomActivity.class).setup().get();
        // The row is clicked only after the team row is shown, that is, once the picker has filled
        // its rooms.
        Ui.until(() -> picker.findViewById(R.id.choice_chat_room_ll_team).getVisibility() == android.view.View.VISIBLE);
        Ui.click(picker, rowId);
        // Returns the intent the click started, which callers pass to Ui.open to build the chat
        // screen.
        return Ui.started();
    }

    @Test
    public void pickARoomHandsItsOwnTitleAndAudience() {
        Ui.login("zhangsan", "123456");
        DaiBiaoHuDongChoiceChatRoomActivity picker = Robolectric.buildActivity(DaiBiaoHuDongChoiceChatRoomActivity.class).setup().get();
        // The team name appearing shows that the picker's data has arrived, so the other two names
        // are read only after it.
        Ui.until(() -> "第一代表组".equals(Ui.text(picker, R.id.choice_chat_room_team)));
        assertEquals("全体代表", Ui.text(picker, R.id.choice_chat_room_all));
        assertEquals("第一代表团", Ui.text(picker, R.id.choice_chat_room_group));
        Ui.click(picker, R.id.choice_chat_room_team);
        Bundle team = Ui.started().getExtras();
        // The team room is opened as type 3, with the team's own name as title and 1 as
        // audience_id. The delegation room instead carries its two members as a serializable list.
        assertEquals(3, team.getInt("type"));
        assertEquals("第一代表组", team.getString("title"));
        assertEquals(1, team.getInt("audience_id"));
        Ui.click(picker, R.id.choice_chat_room_group);
        Bundle group = Ui.started().getExtras();
        assertEquals("第一代表团", group.getString("title"));
        assertEquals(2, ((ArrayList<?>) group.getSerializable("members")).size());

        // a member in a team but in no delegation gets the team room
        com.google.gson.JsonObject wangwu = backend.find("members", "account", "wangwu");
        // Setting delegationId to 0 takes wangwu out of any delegation while he keeps his team.
        // The finally block sets it back to 2.
        wangwu.addProperty("delegationId", 0);
        try {
            // Preferences are cleared before logging in as a second user, so the next login starts
            // from empty preferences.
            Ui.prefs().edit().clear().commit();
            Ui.login("wangwu", "123456");
            DaiBiaoHuDongChoiceChatRoomActivity noDelegation = Robolectric.buildActivity(DaiBiaoHuDongChoiceChatRoomActivity.class).setup().get();
            Ui.until(() -> "第三代表组".equals(Ui.text(noDelegation, R.id.choice_chat_room_team)));
            Ui.click(noDelegation, R.id.choice_chat_room_team);
            assertEquals("第三代表组", Ui.started().getExtras().getString("title"));
        } finally {
            wangwu.addProperty("delegationId", 2);
        }
    }

    /**
     * Collects the message beans behind a chat's list, skipping header rows. With one header and
     * an adapter count of 11, indexes 1 to 10 give ten beans. Before the adapter is set it returns
     * an empty list, so conditions polled through it can run from the start.
     */
    private ArrayList<DaiBiaoHuDongBean> shown(DaiBiaoHuDongActivity chat) {
        ListView lv = ((PullToRefreshListView) chat.findViewById(R.id.daibiaohudong_pullrefresh)).getRefreshableView();
        ArrayList<DaiBiaoHuDongBean> out = new ArrayList<DaiBiaoHuDongBean>();
        if (lv.getAdapter() == null) {
            return out;
        }
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            out.add((DaiBiaoHuDongBean) lv.getAdapter().getItem(i));
        }
        return out;
    }

    /**
     * Set.add returns false for an id already present, so ids 5, 6, 5 fail at the third bean. An
     * empty list counts as unique.
     */
    private static boolean unique(ArrayList<DaiBiaoHuDongBean> list) {
        Set<Integer> ids = new HashSet<Integer>();
        for (DaiBiaoHuDongBean b : list) {
            if (!ids.add(b.id)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void chatShowsPollsPullsOlderAndSendsTextAndPictureOnce() throws Exception {
        Ui.login("zhangsan", "123456");
        DaiBiaoHuDongActivity chat = Ui.open(room(R.id.choice_chat_room_all));
        try {
            // The room's history must have arrived before an oldest id can be taken.
            Ui.until(() -> shown(chat).size() >= 10);
            // This is the oldest shown id, and a later pull down must bring a smaller one.
            int first = shown(chat).get(0).id;
            // someone else writes: the poll brings it
            JsonObject other = new JsonObject();
            // A message from another member (form_id 2) is written straight into the backend with
            // a fresh id. Only the chat's own refreshing can bring it onto the screen.
            other.addProperty("id", backend.nextId("messages"));
            other.addProperty("room", "all");
            other.addProperty("msg_type", 0);
            other.addProperty("form_id", 2);
            other.addProperty("form_name", "李四");
            other.addProperty("msg", "大家好");
            other.addProperty("add_time", Backend.now());
            backend.arr("messages").add(other);
            Ui.until(() -> "大家好".equals(shown(chat).get(shown(chat).size() - 1).msg));
            // older ones by pulling down, and the poll goes on without showing any twice
            Ui.pull(chat.findViewById(R.id.daibiaohudong_pullrefresh), true);
            Ui.until(() -> shown(chat).get(0).id < first);
            // The real-time sleep plus idle lets further refresh rounds run after the pull. That
            // way a message fetched both by the pull and by a later round would be seen by the
            // uniqueness check.
            Thread.sleep(2500);
            Ui.idle(200);
            assertTrue(unique(shown(chat)));

            Ui.click(chat, R.id.daibiaohudong_fasong);
            // An empty input is refused with a toast.
            assertEquals("发送内容不能为空", Ui.toast());
            Ui.type(chat, R.id.daibiaohudong_content, "收到，谢谢");
            Ui.click(chat, R.id.daibiaohudong_fasong);
            Ui.until(() -> "收到，谢谢".equals(shown(chat).get(shown(chat).size() - 1).msg));
            // After a successful send the input box is emptied.
            assertEquals("", Ui.text(chat, R.id.daibiaohudong_content));

            // Write storage is granted before the picture is picked.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Ui.pickPicture(chat, R.id.daibiaohudong_choice_img, 0, Activity.RESULT_OK);
            // The last row becomes a type 1 message, whose file_src is checked below to lie under
            // /Upload/. The sleep again leaves time for refresh rounds before checking for
            // repeats.
            Ui.until(() -> shown(chat).get(shown(chat).size() - 1).msg_type == 1);
            Thread.sleep(2500);
            Ui.idle(200);
            assertTrue(unique(shown(chat)));
            String picture = shown(chat).get(shown(chat).size() - 1).file_src;
            assertTrue(picture.startsWith("/Upload/"));
            // taking a photo with the phone state refused opens no camera and closes the chat
            Ui.photoWithPhoneStateRefused(chat, R.id.daibiaohudong_choice_img);
        } finally {
            // Closes the chat through its back button even when an assertion above failed.
            Ui.click(chat, R.id.daibiaohudong_back);
        }
    }

    @Test
    public void aGroupMessageIsReadBackFromTheGroupRoom() {
        Ui.login("zhangsan", "123456");
        DaiBiaoHuDongActivity chat = Ui.open(room(R.id.choice_chat_room_team));
        try {
            // The team room's first bean must be its seeded message.
            Ui.until(() -> !shown(chat).isEmpty());
            assertEquals("本组下周集中学习", shown(chat).get(0).msg);
            Ui.type(chat, R.id.daibiaohudong_content, "好的");
            Ui.click(chat, R.id.daibiaohudong_fasong);
            Ui.until(() -> "好的".equals(shown(chat).get(shown(chat).size() - 1).msg));
        } finally {
            Ui.click(chat, R.id.daibiaohudong_back);
        }
    }

    @Test
    public void roomMembersSearchOpenAndDialOrText() {
        Ui.login("zhangsan", "123456");
        DaiBiaoHuDongActivity chat = Ui.open(room(R.id.choice_chat_room_all));
        // The member button and then the back button are clicked. Ui.next then gives the member
        // screen that the first click started.
        Ui.click(chat, R.id.daibiaohudong_member);
        Ui.click(chat, R.id.daibiaohudong_back);
        ChatRoomMemberActivity members = Ui.next();
        ListView list = members.findViewById(R.id.delegation_member_listview);
        // Three members are listed. A search for 赵 finds none and shows a toast, and a search for
        // 王 narrows the list to one.
        assertEquals(3, list.getAdapter().getCount());
        Ui.type(members, R.id.delegation_member_et_search, "赵");
        Ui.click(members, R.id.delegation_member_search);
        assertEquals("没有搜索到相关人员", Ui.toast());
        Ui.type(members, R.id.delegation_member_et_search, "王");
        Ui.click(members, R.id.delegation_member_search);
        assertEquals(1, list.getAdapter().getCount());
        // This list has no header, so position 0 is the first member.
        list.performItemClick(null, 0, 0);
        DaiBiaoHuDongMemberDetailActivity detail = Ui.next();
        assertEquals("王五", Ui.text(detail, R.id.daibiaohudong_member_name));
        Ui.click(detail, R.id.daibiaohudong_member_do_tel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.update_ok).performClick();
        Intent dial = Ui.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
        Ui.click(detail, R.id.daibiaohudong_member_sms);
        Intent sms = Ui.started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000003", sms.getDataString());
    }

    @Test
    public void delegationMembersDialTheNumberThatIsTapped() {
        // One member is built by hand with three different numbers, so each tapped field can be
        // told apart in the dialog.
        DaiBiaoLianLuoDaiBiaoBean m = new DaiBiaoLianLuoDaiBiaoBean();
        m.name = "李四";
        m.tel = "13800000002";
        m.offic_tel = "010-60000002";
        m.virtual_tel = "60200002";
        ArrayList<DaiBiaoLianLuoDaiBiaoBean> list = new ArrayList<DaiBiaoLianLuoDaiBiaoBean>();
        list.add(m);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelegationMemberActivity.class)
                .putExtra("delegation_name", "第一代表团").putExtra("members", list);
        DelegationMemberActivity screen = Ui.open(intent);
        ListView lv = screen.findViewById(R.id.delegation_member_listview);
        // getView with a null view inflates a fresh row each time. Tapping its office number shows
        // that number in the latest dialog's update_message, and the virtual number tap then shows
        // its own.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_daibiaolianluo_office_tel).performClick();
        TextView number = ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.update_message);
        assertEquals("010-60000002", number.getText().toString());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_daibiaolianluo_virtual_tel).performClick();
        number = ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.update_message);
        assertEquals("60200002", number.getText().toString());
    }

    @Test
    public void aChatPictureOpensBigAndALongPressSavesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImgActivity.class)
                .putExtra("img_url", "/Upload/slide1.png");
        ShowBigImgActivity big = Ui.open(intent);
        Ui.idle(500);
        android.view.View photo = big.findViewById(R.id.show_big_img);
        long t = android.os.SystemClock.uptimeMillis();
        // The press is held through 800 ms of idle time before the up event at t + 800, long
        // enough to count as a long press. That long press opens the dialog whose first item is
        // 保存图片 (save picture).
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        Ui.idle(800);
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存图片", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        // The toast reads 图片已保存到 followed by the file path. The substring removes that prefix so
        // the saved file can be checked as non-empty.
        Ui.until(() -> Ui.toast() != null && Ui.toast().startsWith("图片已保存到"));
        assertTrue(new java.io.File(Ui.toast().substring("图片已保存到".length())).length() > 0);
    }

    @Test
    public void onlineServiceGetsATokenAndItsLogShowsTheUsersLines() {
        Ui.login("zhangsan", "123456");
        // Tokens are counted beforehand, so the one issued when the service opens sits at index
        // tokens.
        int tokens = backend.arr("tokens").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.main_online_chat);
        OnlineChatActivity service = Ui.next();
        Ui.until(() -> backend.arr("tokens").size() == tokens + 1);
        // The new token belongs to member 1, the logged-in zhangsan.
        assertEquals(1, backend.arr("tokens").get(tokens).getAsJsonObject().get("member_id").getAsInt());
        Ui.click(service, R.id.online_chat_question);
        OnlineChatLogActivity log = Ui.next();
        PullToRefreshListView list = log.findViewById(R.id.online_chat_log_pullrefresh);
        Ui.until(() -> Ui.rows(list) == 2);
        // Adapter item 1 is the first line after the header.
        String first = (String) list.getRefreshableView().getAdapter().getItem(1);
        assertTrue(first.contains("请问代表证怎么补办？"));
        // Pulling down again reloads rather than appends, so the count stays at 2.
        Ui.pull(list, true);
        Ui.idle(300);
        assertEquals(2, Ui.rows(list));
    }
}
