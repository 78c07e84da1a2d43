/*
 * Robolectric tests of the mail feature: composing and sending, saving, searching, editing,
 * sending and deleting drafts, inbox paging, search and unread badges, and a reply thread that is
 * finished, rated and forwarded. Each test drives real activities and checks the result in the
 * Backend's JSON arrays (mails, handlers, members), which it also edits directly to set up state.
 * Helpers open the mail screen through the hub's button, find list rows by their text, locate the
 * visible box, and drive the receiver picker, handing its result back to the screen that opened
 * it. Tests that change shared records restore them in finally blocks.
 */
package com.calretro.bjrenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calretro.bjrenda.activity.ChoiceEmailReceiverDeptActivity;
import com.calretro.bjrenda.activity.DealEmailActivity;
import com.calretro.bjrenda.activity.EmailActivity;
import com.calretro.bjrenda.activity.EmailDetailActivity;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.activity.NewEmailDetailActivity;
import com.calretro.bjrenda.bean.NewEmailBean;
import com.calretro.bjrenda.bean.TempEmailBean;
import com.calretro.bjrenda.widget.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MailTest {

    private Backend backend;

    @Before
    public void setUp() {
        // Taken fresh in every setup; the tests read and change this object's arrays directly.
        backend = Ui.backend();
        // Grants storage and camera so the app's checks for these two permissions pass in the
        // picture flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** The mail screen as the hub opens it. */
    private ActivityController<EmailActivity> openMail() {
        // The mail screen is built from the intent the hub actually started, so it gets whatever
        // the hub puts on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.main_email);
        return Ui.build(Ui.started());
    }

    /** The position of the first row of the list that shows the text, or -1. */
    private static int rowWith(ListView list, String text) {
        // Every row is inflated fresh with no convertView, and the match is on a substring, so the
        // first row whose texts contain the given text wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Ui.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void pickRow(EmailActivity mail, String name) {
        ListView left = mail.findViewById(R.id.email_left_list);
        int i = rowWith(left, name);
        if (i < 0) {
            throw new AssertionError("no row " + name);
        }
        // The found position is passed as both position and id.
        left.performItemClick(left.getAdapter().getView(i, null, left), i, i);
        Ui.idle(100);
    }

    private static String badge(EmailActivity mail, String name) {
        ListView left = mail.findViewById(R.id.email_left_list);
        int i = rowWith(left, name);
        // Returns what is left of the row's texts once the name is removed and the result trimmed,
        // or null if no row shows the name.
        return i < 0 ? null : Ui.texts(left.getAdapter().getView(i, null, left)).replace(name, "").trim();
    }

    /** The visible list of the shown mail box. */
    private static PullToRefreshListView box(EmailActivity mail) {
        android.view.ViewGroup container = mail.findViewById(R.id.email_container);
        // The first VISIBLE child of the container counts as the shown box; the pull list is
        // looked up inside it.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return container.getChildAt(i).findViewById(R.id.fg_email_pullrefresh);
            }
        }
        throw new AssertionError("no box shown");
    }

    /** Picks departments in the receiver picker that the compose or edit screen opened. */
    private static void pickReceivers(Activity from, String... names) {
        // Must be called right after the click that started the picker for a result, since it
        // reads the next activity started for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        ChoiceEmailReceiverDeptActivity picker = Ui.open(forResult.intent);
        ListView list = picker.findViewById(R.id.choice_email_receiver_detp_listView);
        // Rows are read only once the list has an adapter.
        Ui.until(() -> list.getAdapter() != null);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (Ui.texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                    // Every row containing a name is clicked, not just the first, and the click
                    // passes no view.
                    list.performItemClick(null, i, i);
                }
            }
        }
        Ui.click(picker, R.id.choice_email_receiver_dept_ok);
        // The picker's result intent is delivered to the caller with result code 1.
        shadowOf(from).receiveResult(forResult.intent, 1, shadowOf(picker).getResultIntent());
    }

    private JsonObject mailTitled(String title) {
        // The loop does not stop at a match, so the last mail with the title is returned, or null
        // if there is none.
        JsonObject found = null;
        for (JsonElement e : backend.arr("mails")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    private JsonObject handlerOf(JsonObject mail) {
        for (JsonElement e : backend.arr("handlers")) {
            // The first handler whose mail_id equals the mail's id is returned, or null if none
            // matches.
            if (e.getAsJsonObject().get("mail_id").getAsInt() == mail.get("id").getAsInt()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void composeWithReceiversAndAPictureAndSend() throws Exception {
        Ui.login("zhangsan", "123456");
        EmailActivity mail = openMail().get();
        // Sending with no receivers yet only produces the receiver toast.
        shadowOf(mail).clickMenuItem(R.id.toolbar_send);
        assertEquals("请选择邮件接收人", Ui.toast());
        // the receiver picker opened offline stays usable
        Ui.offline(() -> {
            Ui.open(new Intent(RuntimeEnvironment.getApplication(), ChoiceEmailReceiverDeptActivity.class));
            assertEquals("网络不可用，请检查网络连接", Ui.toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
        Ui.click(mail, R.id.fg_new_email_choice_receiver);
        pickReceivers(mail, "教委", "环保局");
        // The chosen departments appear comma-joined in the order picked.
        assertEquals("教委,环保局", Ui.text(mail, R.id.fg_new_email_receiver));
        shadowOf(mail).clickMenuItem(R.id.toolbar_send);
        // With receivers but no title, the title check is what fails next.
        assertEquals("邮件主题不能为空", Ui.toast());
        Ui.type(mail, R.id.fg_new_email_title, "学校周边交通问题");
        Ui.type(mail, R.id.fg_new_email_content, "上下学时段拥堵严重。");
        // a slot picked twice keeps the second picture, and a cancelled crop adds none
        Ui.pickPicture(mail, R.id.fg_new_email_img_1, 0xFF3366CC, Activity.RESULT_OK);
        Ui.pickPicture(mail, R.id.fg_new_email_img_1, 0xFF3366CC, Activity.RESULT_OK);
        Ui.pickPicture(mail, R.id.fg_new_email_img_2, 0xFF3366CC, Activity.RESULT_CANCELED);
        shadowOf(mail).clickMenuItem(R.id.toolbar_send);
        Ui.until(() -> "操作成功".equals(Ui.toast()));
        Ui.until(mail::isFinishing);
        JsonObject sent = mailTitled("学校周边交通问题");
        // State 0 marks a sent mail and -1 a draft. Two OK picks on one slot plus a cancelled pick
        // give exactly 1 attachment.
        assertEquals(0, sent.get("state").getAsInt());
        assertEquals(1, sent.getAsJsonArray("attachments").size());
        assertEquals(2, sent.getAsJsonArray("receivers").size());
        // the mail screen closes while a mail is on its way
        ActivityController<EmailActivity> closing = openMail();
        EmailActivity second = closing.get();
        Ui.click(second, R.id.fg_new_email_choice_receiver);
        pickReceivers(second, "教委");
        Ui.type(second, R.id.fg_new_email_title, "离开前寄出");
        Ui.type(second, R.id.fg_new_email_content, "内容");
        shadowOf(second).clickMenuItem(R.id.toolbar_send);
        // The screen is destroyed right after send; polling the backend shows the mail still
        // arrives.
        closing.pause().stop().destroy();
        Ui.until(() -> mailTitled("离开前寄出") != null);
        Ui.idle(500);
        // taking a photo with the phone state refused opens no camera and closes the screen
        Ui.photoWithPhoneStateRefused(openMail().get(), R.id.fg_new_email_img_1);
    }

    @Test
    public void draftsAreSavedSearchedEditedKeepTheirPicturesSentAndDeleted() throws Exception {
        Ui.login("lisi", "123456");
        EmailActivity compose = openMail().get();
        Ui.click(compose, R.id.fg_new_email_choice_receiver);
        pickReceivers(compose, "教委");
        Ui.type(compose, R.id.fg_new_email_title, "草稿：社区养老");
        Ui.pickPicture(compose, R.id.fg_new_email_img_1, 0xFF3366CC, Activity.RESULT_OK);
        shadowOf(compose).clickMenuItem(R.id.toolbar_save);
        Ui.until(compose::isFinishing);
        // Saving with the save item stores the mail with state -1.
        assertEquals(-1, mailTitled("草稿：社区养老").get("state").getAsInt());

        ActivityController<EmailActivity> mailScreen = openMail();
        EmailActivity mail = mailScreen.get();
        pickRow(mail, "草稿箱");
        PullToRefreshListView drafts = box(mail);
        Ui.until(() -> Ui.rows(drafts) >= 1);
        // The search box and its OK button are siblings of the list inside its parent.
        android.widget.EditText search = (android.widget.EditText) ((View) drafts.getParent()).findViewById(R.id.fg_email_et_search);
        search.setText("养老");
        ((View) drafts.getParent()).findViewById(R.id.fg_email_tv_ok).performClick();
        Ui.until(() -> Ui.rows(drafts) == 1);
        // Position 1 is clicked for the single match; every list click in these tests uses the
        // same offset.
        drafts.getRefreshableView().performItemClick(null, 1, 1);
        EmailDetailActivity detail = Ui.next();
        Ui.idle(300);
        assertEquals("草稿：社区养老", Ui.text(detail, R.id.email_detail_title));

        // edit and save: the draft keeps the picture it shows, and the user is back on the drafts
        Ui.click(detail, R.id.email_detail_edit);
        // The detail screen is already finishing when the edit screen opens, so saving returns to
        // the drafts list.
        assertTrue(detail.isFinishing());
        DealEmailActivity edit = Ui.next();
        Ui.idle(500);
        // Cancelling a crop on the slot that shows the draft's picture keeps that picture, so the
        // draft still has 1 attachment.
        Ui.pickPicture(edit, R.id.fg_new_email_img_1, 0xFF3366CC, Activity.RESULT_CANCELED);
        Ui.type(edit, R.id.fg_new_email_title, "草稿：社区养老服务");
        Ui.click(edit, R.id.fg_new_email_ok);
        Ui.until(edit::isFinishing);
        JsonObject draft = mailTitled("草稿：社区养老服务");
        assertEquals(-1, draft.get("state").getAsInt());
        assertEquals(1, draft.getAsJsonArray("attachments").size());

        // taking a photo with the phone state refused opens no camera and closes the screen
        Ui.photoWithPhoneStateRefused(Ui.open(edit.getIntent()), R.id.fg_new_email_img_1);

        // the drafts list shows the edit; the draft is sent from its detail as edited
        mailScreen.pause().resume();
        ListView rows = drafts.getRefreshableView();
        // A one-element array lets the lambda store the found position for the click that follows.
        int[] edited = {-1};
        Ui.until(() -> (edited[0] = rowWith(rows, "草稿：社区养老服务")) >= 0);
        rows.performItemClick(null, edited[0], edited[0]);
        EmailDetailActivity again = Ui.next();
        Ui.idle(300);
        Ui.click(again, R.id.email_detail_send);
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.update_ok).performClick();
        Ui.until(again::isFinishing);
        assertEquals(0, mailTitled("草稿：社区养老服务").get("state").getAsInt());
        // A handler record for the mail exists once the draft has been sent.
        assertNotNull(handlerOf(draft));
        // The detail's bean is reused as a template; its ID is then pointed at a new draft
        // inserted straight into the backend.
        TempEmailBean bean = (TempEmailBean) again.getIntent().getExtras().getSerializable("bean");

        // a draft is deleted from its detail
        JsonObject doomed = new JsonObject();
        doomed.addProperty("id", backend.nextId("mails"));
        bean.ID = doomed.get("id").getAsInt();
        doomed.addProperty("title", "要删除的草稿");
        doomed.addProperty("content", "");
        doomed.add("attachments", new com.google.gson.JsonArray());
        doomed.add("receivers", new com.google.gson.JsonArray());
        doomed.addProperty("sender", "m2");
        doomed.addProperty("state", -1);
        backend.arr("mails").add(doomed);
        EmailDetailActivity toDelete = Ui.open(new Intent(RuntimeEnvironment.getApplication(), EmailDetailActivity.class)
                .putExtra("tag", "temp").putExtra("bean", bean));
        // Offline, the confirmed delete shows the network toast and closes the dialog; the online
        // delete that follows removes the mail.
        Ui.offline(() -> {
            Ui.click(toDelete, R.id.email_detail_delete);
            ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.update_ok).performClick();
            assertEquals("网络不可用，请检查网络连接", Ui.toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
        Ui.click(toDelete, R.id.email_detail_delete);
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.update_ok).performClick();
        Ui.until(toDelete::isFinishing);
        assertTrue(!backend.arr("mails").contains(doomed));
    }

    @Test
    public void draftsLogInAgainAndLoadWhenTheSessionHasExpired() {
        // the stored password, sent again, keeps its special characters
        JsonObject member = backend.find("members", "account", "zhangsan");
        // The password holds &, a space and #; it is stored on the member and used to log in, and
        // the finally block restores it.
        member.addProperty("pwd", "a&b #1");
        Ui.login("zhangsan", "a&b #1");
        JsonObject draft = new JsonObject();
        draft.addProperty("id", backend.nextId("mails"));
        draft.addProperty("title", "超时后的草稿");
        draft.addProperty("content", "");
        draft.addProperty("add_time", Backend.now());
        draft.add("attachments", new com.google.gson.JsonArray());
        draft.add("receivers", new com.google.gson.JsonArray());
        draft.addProperty("sender", "m1");
        draft.addProperty("state", -1);
        backend.arr("mails").add(draft);
        EmailActivity mail = openMail().get();
        // Sessions expire after the mail screen is open but before the drafts are requested, so
        // loading them needs a fresh login.
        backend.expireSessions();
        pickRow(mail, "草稿箱");
        PullToRefreshListView drafts = box(mail);
        try {
            Ui.until(() -> Ui.rows(drafts) >= 1);
        } finally {
            member.addProperty("pwd", "123456");
            backend.arr("mails").remove(draft);
        }
    }

    @Test
    public void inboxPagesSearchesAndShowsUnreadCounts() {
        Ui.login("huanbao", "123456");
        // one mail was opened and has an unread reply
        JsonObject opened = backend.find("handlers", "handlerid", 22);
        opened.addProperty("read_time", Backend.now());
        opened.addProperty("receiver_unread", 1);
        EmailActivity mail;
        PullToRefreshListView inbox;
        try {
            mail = openMail().get();
            // Polls until the inbox badge is digits only.
            Ui.until(() -> badge(mail, "收件箱").matches("\\d+"));
            pickRow(mail, "收件箱");
            inbox = box(mail);
            // The first page holds 20 rows.
            Ui.until(() -> Ui.rows(inbox) == 20);
        } finally {
            opened.add("read_time", com.google.gson.JsonNull.INSTANCE);
            opened.addProperty("receiver_unread", 0);
        }
        int unread = Integer.parseInt(badge(mail, "收件箱"));
        assertTrue(unread >= 22);
        // a row that showed the replies' badge, reused for a mail never opened, hides it
        android.widget.ListAdapter rows = inbox.getRefreshableView().getAdapter();
        // The row built for position 1 shows the reply badge; the same view passed back as
        // convertView for position 2 must hide it.
        View row = rows.getView(1, null, inbox.getRefreshableView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_email_list_unread_num).getVisibility());
        rows.getView(2, row, inbox.getRefreshableView());
        assertEquals(View.GONE, row.findViewById(R.id.item_email_list_unread_num).getVisibility());
        Ui.pull(inbox, false);
        // At least 22 rows after this pull shows that more rows were loaded.
        Ui.until(() -> Ui.rows(inbox) >= 22);
        // a search after loading more replaces the list, and loading more keeps to the search
        View panel = (View) inbox.getParent();
        ((android.widget.EditText) panel.findViewById(R.id.fg_email_et_search)).setText("建议21");
        panel.findViewById(R.id.fg_email_tv_ok).performClick();
        // The search narrows the list to one row, and a later pull still leaves exactly one.
        Ui.until(() -> Ui.rows(inbox) == 1);
        Ui.pull(inbox, false);
        Ui.idle(500);
        assertEquals(1, Ui.rows(inbox));
        inbox.getRefreshableView().performItemClick(null, 1, 1);
        NewEmailDetailActivity detail = Ui.next();
        Ui.until(() -> "关于道路维修的建议21".equals(Ui.text(detail, R.id.new_email_detail_title)));
        EmailActivity back = openMail().get();
        // Opening the mail lowers the inbox badge by one, for example from 23 to 22.
        Ui.until(() -> badge(back, "收件箱").equals("" + (unread - 1)));
        // the mail screen closes while the inbox fails to reload
        ActivityController<EmailActivity> closing = openMail();
        pickRow(closing.get(), "收件箱");
        // Passes if pulling and destroying the screen while the inbox request fails throws
        // nothing.
        Ui.serverFails("/AjaxMail/InMailList.do", () -> {
            Ui.pull(box(closing.get()), true);
            closing.pause().stop().destroy();
            Ui.idle(500);
        });
    }

    @Test
    public void aThreadIsRepliedFinishedRatedAndForwarded() {
        // a member's mail to the education department
        Ui.login("wangwu", "123456");
        JsonObject mail = sendTo("请尽快答复：校车安全", "101,2");
        int handlerid = handlerOf(mail).get("handlerid").getAsInt();

        // the department reads it and replies
        Ui.prefs().edit().clear().commit();
        Ui.login("jiaowei", "123456");
        // While ReplyList.do fails, sending a reply shows the fetch-failure toast.
        Ui.serverFails("/AjaxMail/ReplyList.do", () -> {
            NewEmailDetailActivity failed = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NewEmailDetailActivity.class)
                    .putExtra("handlerid", handlerid));
            Ui.idle(300);
            Ui.type(failed, R.id.new_email_detail_et, "已收到");
            Ui.click(failed, R.id.new_email_detail_send);
            assertEquals("获取数据失败，请重试", Ui.toast());
        });
        NewEmailDetailActivity dept = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NewEmailDetailActivity.class)
                .putExtra("handlerid", handlerid));
        Ui.until(() -> "请尽快答复：校车安全".equals(Ui.text(dept, R.id.new_email_detail_title)));
        Ui.click(dept, R.id.new_email_detail_send);
        // An empty reply is refused with a toast.
        assertEquals("发送内容不能为空", Ui.toast());
        Ui.type(dept, R.id.new_email_detail_et, "已安排专人检查。");
        Ui.click(dept, R.id.new_email_detail_send);
        // The one reply shows in the thread, and the finish button is then visible.
        Ui.until(() -> ((ListView) dept.findViewById(R.id.new_email_detail_list)).getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, dept.findViewById(R.id.new_email_detail_finish).getVisibility());
        Ui.click(dept, R.id.new_email_detail_finish);
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.update_ok).performClick();
        // Confirming finish sets the handler's state to 1.
        Ui.until(() -> handlerOf(mail).get("state").getAsInt() == 1);
        dept.finish();

        // the member sees the reply, and rates the finished mail
        Ui.prefs().edit().clear().commit();
        Ui.login("wangwu", "123456");
        EmailActivity box = openMail().get();
        pickRow(box, "已发送");
        PullToRefreshListView sent = box(box);
        Ui.until(() -> Ui.rows(sent) >= 1);
        // The sender sees the handler's bean at position 1, with the one reply unread and the
        // state finished.
        NewEmailBean row = (NewEmailBean) sent.getRefreshableView().getAdapter().getItem(1);
        assertEquals(handlerid, row.handlerid);
        assertEquals(1, row.UnReadNum);
        assertEquals(1, row.state);
        sent.getRefreshableView().performItemClick(null, 1, 1);
        NewEmailDetailActivity member = Ui.next();
        Ui.until(() -> member.findViewById(R.id.new_email_detail_check_pj).getVisibility() == View.VISIBLE);
        ListView thread = member.findViewById(R.id.new_email_detail_list);
        assertEquals(1, thread.getAdapter().getCount());
        Ui.click(member, R.id.new_email_detail_check_pj);
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) rate.getWindow().findViewById(R.id.dialog_evaluate_rb_2)).setChecked(true);
        rate.getWindow().findViewById(R.id.dialog_evaluate_ok).performClick();
        Ui.until(() -> "评价结果:基本满意".equals(Ui.text(member, R.id.new_email_detail_pj_result)));
        assertEquals(1, handlerOf(mail).get("evaluation").getAsInt());

        // and forwards it to another department
        Ui.click(member, R.id.new_email_detail_relay);
        DealEmailActivity forward = Ui.next();
        assertEquals("请尽快答复：校车安全", Ui.text(forward, R.id.fg_new_email_title));
        Ui.click(forward, R.id.fg_new_email_choice_receiver);
        pickReceivers(forward, "环保局");
        Ui.click(forward, R.id.fg_new_email_ok);
        Ui.until(forward::isFinishing);
        // Two mails with the title show the forward was stored as a new mail record.
        int copies = 0;
        for (JsonElement e : backend.arr("mails")) {
            if (e.getAsJsonObject().get("title").getAsString().equals("请尽快答复：校车安全")) {
                copies++;
            }
        }
        assertEquals(2, copies);
    }

    /** Sends a mail through the compose screen. */
    private JsonObject sendTo(String title, String receiverIds) {
        EmailActivity mail = openMail().get();
        Ui.click(mail, R.id.fg_new_email_choice_receiver);
        pickReceivers(mail, "教委");
        Ui.type(mail, R.id.fg_new_email_title, title);
        Ui.type(mail, R.id.fg_new_email_content, "内容：" + title);
        shadowOf(mail).clickMenuItem(R.id.toolbar_send);
        Ui.until(mail::isFinishing);
        return mailTitled(title);
    }
}
