/*
 * Covers the suggestion and motion screens: pull-to-refresh lists with paging, search and session
 * and year filters; detail screens with comments and replies to chosen members or to a single
 * comment; rating dialogs whose tallies show in horizontal bar charts; department undertaking
 * lists; and reply documents that are downloaded and opened. Most tests log in, reach a screen
 * through a hub entry or by opening an intent directly, and check rows, texts, toasts, started
 * intents and the records the backend keeps in advise_comments and motions. Where a department
 * must act, preferences are cleared and a second account logs in.
 */
package com.calretro.bjrenda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calretro.bjrenda.activity.DeptUndertakeActivity;
import com.calretro.bjrenda.activity.JianYiBanLiDuBanHuiFuActivity;
import com.calretro.bjrenda.activity.JianYiBanLiDuBanJPHuiFuActivity;
import com.calretro.bjrenda.activity.JianYiBanLiStateActivity;
import com.calretro.bjrenda.activity.JianYiBanLuDibanChoiceMemberActivity;
import com.calretro.bjrenda.activity.JianYiBanliActivity;
import com.calretro.bjrenda.bean.JianYiBanliBean;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.activity.New2JianYiDetailActivity;
import com.calretro.bjrenda.activity.NewJianYiBanLiActivity;
import com.calretro.bjrenda.activity.NewJianYiBanLiStateActivity;
import com.calretro.bjrenda.activity.NewJianYiDetailActivity;
import com.calretro.bjrenda.activity.WoDeYiAnActivity;
import com.calretro.bjrenda.activity.WoDeYiAnDetailActivity;
import com.calretro.bjrenda.widget.PullToRefreshListView;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    /**
     * Reassigned before every test; advise_comments and motions are read from it to check what the
     * screens sent.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.backend();
        // Storage write permission is granted up front because the document tests open downloaded
        // files from disk by their path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds a fresh hub, clicks the given entry and returns the screen it started. The type comes
     * from the caller's variable, so each call site names the screen it expects.
     */
    private static <T extends Activity> T fromHub(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, entry);
        return Ui.next();
    }

    /**
     * Adapter positions are one ahead of data rows, as the item clicks at position 1 also show, so
     * row 0 reads the first data item's title from a freshly built row view.
     */
    private static String rowTitle(PullToRefreshListView list, int row) {
        ListView lv = list.getRefreshableView();
        return ((TextView) lv.getAdapter().getView(row + 1, null, lv).findViewById(R.id.jianyibanli_item_title)).getText().toString();
    }

    /**
     * Looks up a view through the shown dialog's window; used for the rating dialogs' radio
     * buttons and OK buttons.
     */
    private static View clickable(Dialog dialog, int id) {
        return dialog.getWindow().findViewById(id);
    }

    @Test
    public void supervisedSuggestionsListMineAndAllSearchAndOpenTheDetailAndState() {
        Ui.login("zhangsan", "123456");
        JianYiBanliActivity mine = fromHub(R.id.main_jianyi_mine);
        PullToRefreshListView mineList = mine.findViewById(R.id.jianyibanli_pullrefresh);
        // zhangsan's own list is expected to settle at 2 rows before the all-suggestions list is
        // opened.
        Ui.until(() -> mineList.getRefreshableView().getAdapter() != null && Ui.rows(mineList) == 2);

        JianYiBanliActivity all = fromHub(R.id.main_jianyi_all);
        PullToRefreshListView list = all.findViewById(R.id.jianyibanli_pullrefresh);
        // The all list first shows a page of 20 rows.
        Ui.until(() -> list.getRefreshableView().getAdapter() != null && Ui.rows(list) == 20);
        // This pull-up brings the list from 20 to 24 rows, so paging appends the next page rather
        // than replacing the first.
        Ui.pull(list, false);
        Ui.until(() -> Ui.rows(list) == 24);
        // a failed page, or no network, ends the pull
        Ui.pullUpWhileServerFails("/AjaxAdvise/List.do", list);
        Ui.offline(() -> Ui.pull(list, true));
        // After both the failing pull-up and the offline pull-down, the list must not be stuck in
        // its refreshing state.
        assertFalse(Ui.refreshing(list));
        // a search after a pull-up starts again from the first page and replaces the list
        Ui.type(all, R.id.jianyibanli_et_search, "河道");
        Ui.click(all, R.id.jianyibanli_tv_ok);
        Ui.until(() -> Ui.rows(list) == 1);
        // Only one title contains the search term, and it is read from the first data row.
        assertEquals("关于治理河道污染的建议", rowTitle(list, 0));

        // Position 1 is the first data row of my list; the detail opens for that suggestion.
        mineList.getRefreshableView().performItemClick(null, 1, 1);
        NewJianYiDetailActivity detail = Ui.next();
        Ui.until(() -> "关于加强校园周边交通管理的建议".equals(Ui.text(detail, R.id.new_jianyi_detail_title)));
        ListView comments = detail.findViewById(R.id.new_jianyi_detail_duban_listview);
        assertTrue(Ui.texts(comments).contains("请教委尽快落实。"));
        Ui.click(detail, R.id.new_jianyi_detail_check_state);
        JianYiBanLiStateActivity state = Ui.next();
        assertEquals("采纳", Ui.text(state, R.id.jianyibanli_state_shenhe));
        assertEquals("已交办", Ui.text(state, R.id.jianyibanli_state_jiaoban));
        assertEquals("张三", Ui.text(state, R.id.jianyibanli_state_lingxianren));
        // The reply file number embeds the current year, so the expected text is built from
        // Calendar instead of being fixed.
        assertEquals("教函[" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "]1号",
                Ui.text(state, R.id.jianyibanli_state_dafu_file_num));

        // back on my list the opened one is read, and a row reused for the unread one is dark again
        JianYiBanliActivity again = fromHub(R.id.main_jianyi_mine);
        PullToRefreshListView againList = again.findViewById(R.id.jianyibanli_pullrefresh);
        Ui.until(() -> againList.getRefreshableView().getAdapter() != null && Ui.rows(againList) == 2);
        ListView lv = againList.getRefreshableView();
        // The two rows may come back in either order, so the test finds which adapter position, 1
        // or 2, holds the opened suggestion (is_read 1). 3 - read is then the other position; for
        // example, read 2 gives 1.
        int read = ((JianYiBanliBean) lv.getAdapter().getItem(1)).is_read == 1 ? 1 : 2;
        assertEquals(1, ((JianYiBanliBean) lv.getAdapter().getItem(read)).is_read);
        // The read row's view is built first so that it can be reused below.
        View row = lv.getAdapter().getView(read, null, lv);
        // The read row's view is passed as convertView for the unread position, and the assertion
        // then checks that recycling set color_txt_hei on its title.
        lv.getAdapter().getView(3 - read, row, lv);
        assertEquals(again.getResources().getColor(R.color.color_txt_hei),
                ((TextView) row.findViewById(R.id.jianyibanli_item_title)).getCurrentTextColor());
    }

    @Test
    public void replyToChosenMembersPrivatelyAndTheDepartmentReplies() {
        Ui.login("zhangsan", "123456");
        // The detail is opened directly with jy_id 1 instead of through a list.
        NewJianYiDetailActivity detail = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NewJianYiDetailActivity.class).putExtra("jy_id", 1));
        Ui.until(() -> detail.findViewById(R.id.new_jianyi_detail_ll_edit).getVisibility() == View.VISIBLE);
        Ui.click(detail, R.id.new_jianyi_detail_at);
        JianYiBanLiDuBanHuiFuActivity reply = Ui.next();
        // An empty reply is refused with a toast that is asserted without any wait.
        Ui.click(reply, R.id.duban_huifu_ok);
        assertEquals("回复内容不能为空", Ui.toast());
        // backing out of the member picker changes nothing
        Ui.click(reply, R.id.duban_huifu_choice_member);
        // The cancelled result is delivered with null data, so the reply screen's result handling
        // must cope with a missing intent.
        shadowOf(reply).receiveResult(shadowOf(reply).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        Ui.click(reply, R.id.duban_huifu_choice_member);
        // The second request's intent is opened as a real picker so that its result intent can be
        // handed back by hand.
        Intent pick = shadowOf(reply).getNextStartedActivityForResult().intent;
        JianYiBanLuDibanChoiceMemberActivity picker = Ui.open(pick);
        ListView leaders = picker.findViewById(R.id.duban_choice_member_leader_listView);
        ListView seconds = picker.findViewById(R.id.duban_choice_member_second_listView);
        Ui.until(() -> seconds.getAdapter() != null);
        // The first leader and the first second-level member are chosen; the reply shows their
        // names joined with |.
        leaders.performItemClick(null, 0, 0);
        seconds.performItemClick(null, 0, 0);
        Ui.click(picker, R.id.duban_choice_member_back);
        // The picker's own result intent, carrying the chosen members, is handed back to the reply
        // screen under the intent that started the picker.
        shadowOf(reply).receiveResult(pick, 1, shadowOf(picker).getResultIntent());
        assertEquals("张三|李四", Ui.text(reply, R.id.duban_huifu_member));
        ((RadioButton) reply.findViewById(R.id.duban_huifu_rb_private)).setChecked(true);
        Ui.type(reply, R.id.duban_huifu_content, "请两位关注进度");
        Ui.click(reply, R.id.duban_huifu_ok);
        Ui.until(reply::isFinishing);
        // The stored comment starts with @ and the chosen names, lists their ids as "1|2" in
        // repliers, and has secret 1 because the private option was checked.
        JsonObject sent = lastComment();
        assertEquals("@张三|李四:请两位关注进度", sent.get("content").getAsString());
        assertEquals("1|2", sent.get("repliers").getAsString());
        assertEquals(1, sent.get("secret").getAsInt());

        // the handling department replies from its undertaking list
        Ui.prefs().edit().clear().commit();
        Ui.login("jiaowei", "123456");
        DeptUndertakeActivity undertake = fromHub(R.id.main_dept_undertake);
        PullToRefreshListView list = undertake.findViewById(R.id.jianyibanli_pullrefresh);
        Ui.until(() -> list.getRefreshableView().getAdapter() != null && Ui.rows(list) == 1);
        // The failing pull-up is also exercised on the department's one-row list before the row is
        // opened.
        Ui.pullUpWhileServerFails("/AjaxAdvise/Undertake.do", list);
        list.getRefreshableView().performItemClick(null, 1, 1);
        NewJianYiDetailActivity deptDetail = Ui.next();
        Ui.until(() -> deptDetail.findViewById(R.id.new_jianyi_detail_ll_edit).getVisibility() == View.VISIBLE);
        Ui.type(deptDetail, R.id.new_jianyi_detail_edit, "正在协调交警部门");
        // The sent comment must both appear in the detail's comment list and be the last
        // advise_comments record.
        Ui.click(deptDetail, R.id.new_jianyi_detail_send);
        Ui.until(() -> Ui.texts(deptDetail.findViewById(R.id.new_jianyi_detail_duban_listview)).contains("正在协调交警部门"));
        assertEquals("正在协调交警部门", lastComment().get("content").getAsString());
    }

    @Test
    public void aTapOnACommentRepliesToThatComment() {
        Ui.login("zhangsan", "123456");
        // The controller is kept so that the detail can be paused and resumed after the reply
        // screen closes.
        org.robolectric.android.controller.ActivityController<NewJianYiDetailActivity> c =
                Ui.build(new Intent(RuntimeEnvironment.getApplication(), NewJianYiDetailActivity.class).putExtra("jy_id", 1));
        ListView comments = c.get().findViewById(R.id.new_jianyi_detail_duban_listview);
        Ui.until(() -> comments.getAdapter() != null);
        // Tapping the first comment opens the reply screen for that comment, whose title shows the
        // comment's text.
        comments.performItemClick(null, 0, 0);
        JianYiBanLiDuBanJPHuiFuActivity reply = Ui.next();
        Ui.until(() -> "请教委尽快落实。".equals(Ui.text(reply, R.id.duban_huifu_jp_title)));
        Ui.click(reply, R.id.duban_huifu_jp_ok);
        assertEquals("回复内容不能为空", Ui.toast());
        ((RadioButton) reply.findViewById(R.id.duban_huifu_jp_rb_private)).setChecked(true);
        Ui.type(reply, R.id.duban_huifu_jp_content, "已转教委");
        Ui.click(reply, R.id.duban_huifu_jp_ok);
        Ui.until(reply::isFinishing);
        JsonObject sent = lastComment();
        // The reply is prefixed with @ and the author of the tapped comment, and is linked to it
        // by parent_id 1.
        assertEquals("@李四:已转教委", sent.get("content").getAsString());
        assertEquals(1, sent.get("parent_id").getAsInt());
        assertEquals(1, sent.get("secret").getAsInt());
        // back on the detail, which loads again
        c.pause().resume();
        Ui.until(() -> Ui.texts(comments).contains("@李四:已转教委"));
    }

    /**
     * Takes the last element of advise_comments as the newest comment, so this assumes the backend
     * appends and that nothing else is stored between the send and this read.
     */
    private JsonObject lastComment() {
        return backend.arr("advise_comments").get(backend.arr("advise_comments").size() - 1).getAsJsonObject();
    }

    @Test
    public void theDepartmentListStaysItsOwnAfterAPullAndASearch() {
        Ui.login("huanbao", "123456");
        DeptUndertakeActivity undertake = fromHub(R.id.main_dept_undertake);
        PullToRefreshListView list = undertake.findViewById(R.id.jianyibanli_pullrefresh);
        Ui.until(() -> list.getRefreshableView().getAdapter() != null && Ui.rows(list) == 20);
        Ui.pull(list, false);
        Ui.until(() -> Ui.rows(list) == 24);
        Ui.type(undertake, R.id.jianyibanli_et_search, "交通");
        Ui.click(undertake, R.id.jianyibanli_tv_ok);
        Ui.until(() -> Ui.rows(list) == 1);
        assertEquals("关于加强校园周边交通管理的建议", rowTitle(list, 0));
        // A pull-down after the search reloads a first page of 20 rows, which shows that the
        // department list is still in use after the search.
        Ui.pull(list, true);
        Ui.until(() -> Ui.rows(list) == 20);
    }

    @Test
    public void theReplyAndTheAttitudeAreRatedAndTheChartShowsTheTally() {
        Ui.login("lisi", "123456");
        org.robolectric.android.controller.ActivityController<NewJianYiDetailActivity> c =
                Ui.build(new Intent(RuntimeEnvironment.getApplication(), NewJianYiDetailActivity.class).putExtra("jy_id", 1));
        NewJianYiDetailActivity detail = c.get();
        Ui.until(() -> !Ui.text(detail, R.id.new_jianyi_detail_title).isEmpty());
        // The first pass rates through jianyibanli_state_dafu_dianping and the second through
        // jianyibanli_state_taidu_dianping, each time choosing the dialog's second option.
        for (int state = 1; state <= 2; state++) {
            Ui.click(detail, R.id.new_jianyi_detail_check_state);
            JianYiBanLiStateActivity screen = Ui.next();
            Ui.click(screen, state == 1 ? R.id.jianyibanli_state_dafu_dianping : R.id.jianyibanli_state_taidu_dianping);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((RadioButton) clickable(dialog, R.id.dialog_evaluate_rb_2)).setChecked(true);
            // The second option, rb_2, is the middle choice; with the bar order given below it
            // lands in bar index 1, which is why each chart's index-1 value is expected to be 1.
            clickable(dialog, R.id.dialog_evaluate_ok).performClick();
            Ui.until(screen::isFinishing);
            assertEquals("操作成功", Ui.toast());
            // back on the detail, which loads again
            c.pause().resume();
            Ui.idle(500);
        }
        Ui.click(detail, R.id.new_jianyi_detail_check_state);
        JianYiBanLiStateActivity after = Ui.next();
        HorizontalBarChart reply = after.findViewById(R.id.jianyibanli_state_hbar2);
        // bars run 不满意, 基本满意, 满意
        assertEquals(1f, reply.getData().getDataSet().getYVals().get(1).getVal(), 0f);
        HorizontalBarChart attitude = after.findViewById(R.id.jianyibanli_state_hbar1);
        assertEquals(1f, attitude.getData().getDataSet().getYVals().get(1).getVal(), 0f);
        // Once the reply has been rated, its rating entry is hidden.
        assertEquals(View.GONE, after.findViewById(R.id.jianyibanli_state_dafu_dianping).getVisibility());
    }

    @Test
    public void motionsBySessionTabsFiltersSearchAndLoadMore() {
        Ui.login("zhangsan", "123456");
        NewJianYiBanLiActivity motions = fromHub(R.id.main_new_jianyi);
        Ui.idle(500);
        Ui.click(motions, R.id.new_jianyi_banli_rb_bihui);
        // Each tab has its own list, so the visible one is looked up again after every tab switch.
        PullToRefreshListView closed = visibleList(motions);
        Ui.until(() -> Ui.rows(closed) == 20);
        // the closed-session tab appends a further page
        Ui.pull(closed, false);
        // The closed-session tab goes from 20 to 22 rows after one pull-up, and its first row
        // carries number 1.
        Ui.until(() -> Ui.rows(closed) == 22);
        assertEquals("闭会期间建议第1号", rowTitle(closed, 0));

        Ui.click(motions, R.id.new_jianyi_banli_rb_jianyi);
        PullToRefreshListView suggestions = visibleList(motions);
        Ui.until(() -> Ui.rows(suggestions) == 2);
        // The session and year filters and the search box sit in the same tab layout as the list,
        // so they are found through the list's parent.
        View tab = (View) suggestions.getParent();
        tab.findViewById(R.id.fg_new_jianyi_jieci).performClick();
        PopupWindow sessions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sessionList = sessions.getContentView().findViewById(R.id.pop_new_jianyi_jieci);
        // Choosing session position 1 narrows the list to one suggestion.
        sessionList.performItemClick(null, 1, 1);
        Ui.until(() -> Ui.rows(suggestions) == 1);
        assertEquals("关于建设口袋公园的建议", rowTitle(suggestions, 0));
        tab.findViewById(R.id.fg_new_jianyi_nianfen).performClick();
        PopupWindow years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) years.getContentView().findViewById(R.id.pop_new_jianyi_jieci)).performItemClick(null, 0, 0);
        // Choosing year position 0 after that leaves no rows.
        Ui.until(() -> Ui.rows(suggestions) == 0);
        ((android.widget.EditText) tab.findViewById(R.id.fg_new_jianyi_et_search)).setText("公交");
        // The search runs on the same tab and yields one row.
        tab.findViewById(R.id.fg_new_jianyi_search).performClick();
        Ui.until(() -> Ui.rows(suggestions) == 1);
        assertEquals("关于完善公交线路的建议", rowTitle(suggestions, 0));
    }

    /**
     * Returns the list inside the first visible child of the tab container, and throws
     * AssertionError if no child is visible.
     */
    private static PullToRefreshListView visibleList(Activity a) {
        android.view.ViewGroup container = a.findViewById(R.id.new_jianyi_banli_rl);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return container.getChildAt(i).findViewById(R.id.fg_new_jianyi_pullrefresh);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Builds the intent for a motion detail. jcbtid and ids are fixed to "1" and "0", while id and
     * lx select the motion.
     */
    private static Intent motion(String id, String lx) {
        return new Intent(RuntimeEnvironment.getApplication(), New2JianYiDetailActivity.class)
                .putExtra("jcbtid", "1").putExtra("id", id).putExtra("lx", lx).putExtra("ids", "0");
    }

    @Test
    public void aMotionsCommentsSatisfactionAndTheCommitteesOpinion() {
        Ui.login("zhangsan", "123456");
        New2JianYiDetailActivity other = Ui.open(motion("2", "2"));
        Ui.until(() -> "关于完善公交线路的建议".equals(Ui.text(other, R.id.new_jianyi_detail_title)));
        // user 1 is not the proposer "12": no comment box
        assertEquals(View.GONE, other.findViewById(R.id.new_jianyi_detail_ll_edit).getVisibility());

        New2JianYiDetailActivity detail = Ui.open(motion("1", "1"));
        Ui.until(() -> detail.findViewById(R.id.new_jianyi_detail_ll_edit).getVisibility() == View.VISIBLE);
        // Sending with an empty box is refused with a toast.
        Ui.click(detail, R.id.new_jianyi_detail_send);
        assertTrue(Ui.toast().contains("不能为空"));
        Ui.type(detail, R.id.new_jianyi_detail_edit, "感谢答复");
        Ui.click(detail, R.id.new_jianyi_detail_send);
        Ui.until(() -> Ui.texts(detail.findViewById(R.id.new_jianyi_detail_duban_listview)).contains("感谢答复"));

        Ui.click(detail, R.id.new_jianyi_detail_check_state);
        NewJianYiBanLiStateActivity state = Ui.next();
        Ui.until(() -> state.findViewById(R.id.jianyibanli_state_dafu_dianping).getVisibility() == View.VISIBLE);
        Ui.click(state, R.id.jianyibanli_state_dafu_dianping);
        Dialog rate = ShadowDialog.getLatestDialog();
        // OK is pressed without choosing an option, and the count then lands in bar index 2, so
        // the option selected by default maps to that bar.
        clickable(rate, R.id.dialog_evaluate_ok).performClick();
        Ui.until(() -> state.findViewById(R.id.jianyibanli_state_dafu_dianping).getVisibility() == View.GONE);
        HorizontalBarChart chart = state.findViewById(R.id.jianyibanli_state_hbar2);
        // Bar index 2 must reach exactly 1 after this single rating.
        Ui.until(() -> chart.getData().getDataSet().getYVals().get(2).getVal() == 1f);

        // the street's opinion, given by its reviewer
        Ui.prefs().edit().clear().commit();
        Ui.login("jiaowei", "123456");
        // The state screen is opened directly, with the stored motion serialized as detail, u_id
        // 11 and the same keys that motion() sets.
        NewJianYiBanLiStateActivity street = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NewJianYiBanLiStateActivity.class)
                .putExtra("detail", new com.google.gson.Gson().toJson(detailBean("1")))
                .putExtra("u_id", 11).putExtra("jcbtid", "1").putExtra("id", "1").putExtra("lx", "1"));
        Ui.until(() -> street.findViewById(R.id.jianyibanli_state_jiedao_dianping).getVisibility() == View.VISIBLE);
        Ui.click(street, R.id.jianyibanli_state_jiedao_dianping);
        Dialog opinion = ShadowDialog.getLatestDialog();
        clickable(opinion, R.id.dialog_gongwei_evaluate_ok).performClick();
        // The opinion counts as saved only once motion 1 in the backend holds dpjg1 "1".
        Ui.until(() -> "1".equals(backend.find("motions", "id", "1").get("dpjg1").getAsString()));
    }

    /**
     * Converts the backend's stored motion JSON into the app's detail bean with Gson, so that the
     * screen receives the same shape it would parse itself.
     */
    private com.calretro.bjrenda.bean.newjianyi.NewJianYiDetailBean detailBean(String id) {
        return new com.google.gson.Gson().fromJson(backend.find("motions", "id", id),
                com.calretro.bjrenda.bean.newjianyi.NewJianYiDetailBean.class);
    }

    @Test
    public void myMotionsListAndDetailWhoseBackArrowCloses() {
        WoDeYiAnActivity mine = fromHub(R.id.main_wode_yian);
        ListView list = mine.findViewById(R.id.wodeyi_an_chakan_listview);
        // The list already has rows right after creation, so its count is checked without waiting.
        assertTrue(list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        WoDeYiAnDetailActivity detail = Ui.next();
        Ui.click(detail, R.id.wodeyi_an_detail_back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anAttachedDocumentDownloadsAndOpens() throws Exception {
        Ui.login("zhangsan", "123456");
        NewJianYiDetailActivity detail = Ui.open(new Intent(RuntimeEnvironment.getApplication(), NewJianYiDetailActivity.class).putExtra("jy_id", 1));
        android.view.ViewGroup answer = detail.findViewById(R.id.new_jianyi_detail_huifu);
        // The reply section is expected to hold exactly one attachment view; clicking it downloads
        // the file and then opens it.
        Ui.until(() -> answer.getChildCount() == 1);
        answer.getChildAt(0).performClick();
        Intent[] open = new Intent[1];
        // The assignment inside the condition keeps the started intent for the checks below, and
        // the one-element array lets the lambda write to it.
        Ui.until(() -> (open[0] = Ui.started()) != null);
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        // A .doc attachment is expected to open with the Word MIME type.
        assertEquals("application/msword", open[0].getType());
        File doc = new File(open[0].getData().getPath());
        assertEquals("reply1.doc", doc.getName());
        // Reading the file checks the downloaded bytes, not just the name: decoded as UTF-8, the
        // content must begin with the expected text.
        assertTrue(new String(java.nio.file.Files.readAllBytes(doc.toPath()), "UTF-8").startsWith("答复函"));
        // opened again, the saved copy is used without a download
        answer.getChildAt(0).performClick();
        // The started intent is checked at once, with no wait, which only holds if the click is
        // served from the saved copy.
        assertNotNull(Ui.started());
        // a motion's reply document
        New2JianYiDetailActivity motion = Ui.open(motion("1", "1"));
        android.view.ViewGroup motionReply = motion.findViewById(R.id.new_jianyi_detail_huifu);
        Ui.until(() -> motionReply.getChildCount() == 1);
        // The motion's reply attachment is shown under its document name.
        assertEquals("议案答复.doc", ((TextView) motionReply.getChildAt(0)).getText().toString());
        motionReply.getChildAt(0).performClick();
        Ui.until(() -> (open[0] = Ui.started()) != null);
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(open[0].getData().getPath()).toPath()), "UTF-8")
                .startsWith("答复：已列入明年立法计划"));
    }
}
