/*
 * Robolectric tests for the event screens. They cover the paged list with search and a year
 * filter, the user's own events, an event's detail with sharing, sign-up and check-in, posting and
 * liking on-site reports, and comments. They drive the screens through the Ui helpers and check
 * both the views and the stub Backend's JSON arrays. Some tests seed those arrays before opening a
 * screen and take the records out afterwards. Lists built on PullToRefreshListView carry a header
 * at adapter position 0, so data row n is read at position n + 1, as title() does.
 */
package com.calretro.bjrenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calretro.bjrenda.activity.BrowseMultipleImgActivity;
import com.calretro.bjrenda.activity.HuoDongJiShiDetailActivity;
import com.calretro.bjrenda.activity.HuoDongListActivity;
import com.calretro.bjrenda.activity.HuoDongLiuYanPingLunActivity;
import com.calretro.bjrenda.activity.HuoDongXianChangActivity;
import com.calretro.bjrenda.bean.HuoDongXianChangBean;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.activity.XianChangQingKuangActivity;
import com.calretro.bjrenda.widget.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Taken afresh from Ui.backend() before each test.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.backend();
    }

    /**
     * Builds an explicit intent whose extras are string pairs, so withExtras(C, "id", "2",
     * "title", "t") puts id=2 and title=t. The arguments must come in pairs: with an odd count,
     * the last key's value lookup throws ArrayIndexOutOfBoundsException.
     */
    private static Intent withExtras(Class<?> c, String... kv) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return intent.putExtras(b);
    }

    /**
     * Inflates a fresh view for data row row (adapter position row + 1, past the header) and reads
     * its title text.
     */
    private String title(PullToRefreshListView list, int row) {
        ListView lv = list.getRefreshableView();
        android.view.View v = lv.getAdapter().getView(row + 1, null, lv);
        return ((TextView) v.findViewById(R.id.item_huodongjishi_title)).getText().toString();
    }

    @Test
    public void browseEventsPagesSearchesPicksAYearAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.main_huodong_all);
        // Kept as a controller so the screen can later be paused and resumed, like a return from a
        // detail.
        ActivityController<HuoDongListActivity> c = Ui.build(Ui.started());
        HuoDongListActivity screen = c.get();
        PullToRefreshListView list = screen.findViewById(R.id.huodonglist_pullrefresh);
        // The first page holds 10 events, and the pull up adds a second page of 2, giving 12.
        Ui.until(() -> Ui.rows(list) == 10);
        assertEquals("环境保护专题调研", title(list, 0));
        Ui.pull(list, false);
        Ui.until(() -> Ui.rows(list) == 12);
        // a failed page ends the pull
        Ui.pullUpWhileServerFails("/AjaxHD/AppList.do", list);
        // coming back from a detail reloads from the first page instead of appending the last one again
        c.pause().resume();
        Ui.until(() -> Ui.rows(list) == 10);
        Ui.pull(list, false);
        Ui.until(() -> Ui.rows(list) == 12);
        // A keyword search narrows the list to 3, and an empty search brings back the first page
        // of 10.
        Ui.type(screen, R.id.huodonglist_et_search, "环境");
        Ui.click(screen, R.id.huodonglist_tv_ok);
        Ui.until(() -> Ui.rows(list) == 3);
        Ui.type(screen, R.id.huodonglist_et_search, "");
        Ui.click(screen, R.id.huodonglist_tv_ok);
        Ui.until(() -> Ui.rows(list) == 10);
        Ui.click(screen, R.id.huodonglist_choice_year);
        PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView lastYear = pop.getContentView().findViewById(R.id.pop_2);
        // The popup's pop_2 entry is last year, taken from the current calendar: in year Y it
        // reads Y - 1. Picking it leaves one event.
        assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 1), lastYear.getText().toString());
        lastYear.performClick();
        Ui.until(() -> Ui.rows(list) == 1);
        assertEquals("上年度述职评议", title(list, 0));
        // Position 1 is the first data row, and its click opens the detail with that event's id as
        // a string extra.
        list.getRefreshableView().performItemClick(null, 1, 1);
        Intent detail = Ui.started();
        assertEquals(HuoDongJiShiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13", detail.getExtras().getString("h_id"));
    }

    @Test
    public void myEventsListsOnlyWhatTheUserSignedUpFor() {
        Ui.login("zhangsan", "123456");
        // Seeds a sign-up of user 1 to activity 6, so the mine list shows exactly that one event.
        // It is taken out of the backend after the assertions.
        JsonObject enter = new JsonObject();
        enter.addProperty("activity_id", 6);
        enter.addProperty("u_id", 1);
        enter.addProperty("attendtime", "");
        backend.arr("enters").add(enter);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.main_huodong_mine);
        HuoDongListActivity screen = Ui.next();
        PullToRefreshListView list = screen.findViewById(R.id.huodonglist_pullrefresh);
        Ui.until(() -> Ui.rows(list) == 1);
        assertEquals("街道代表联络站接待日", title(list, 0));
        backend.arr("enters").remove(enter);
    }

    @Test
    public void detailShowsTheContentAndSharesToWeChat() {
        // a detail that could not be loaded still opens its reports and shares
        Ui.serverFails("/AjaxHD/AppDetail.do", () -> {
            HuoDongJiShiDetailActivity failed = Ui.open(withExtras(HuoDongJiShiDetailActivity.class, "h_id", "4"));
            Ui.idle(300);
            Ui.click(failed, R.id.huodong_detail_chakanqingkuang);
            assertEquals(HuoDongXianChangActivity.class.getName(), Ui.started().getComponent().getClassName());
            Ui.click(failed, R.id.huodong_detail_share);
            // The share dialog's update_ok button picks the first share target.
            ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.update_ok).performClick();
            assertEquals("com.tencent.mm", Ui.started().getPackage());
        });
        HuoDongJiShiDetailActivity detail = Ui.open(withExtras(HuoDongJiShiDetailActivity.class, "h_id", "4"));
        Ui.until(() -> "代表小组活动".equals(Ui.text(detail, R.id.huodong_detail_title)));
        // The content container's first child is the WebView the detail loads its HTML into.
        // Robolectric's shadow records the last loadDataWithBaseURL call.
        android.webkit.WebView web = (android.webkit.WebView)
                ((android.view.ViewGroup) detail.findViewById(R.id.huodong_detail_content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("代表小组活动的活动安排"));
        // Scene 0 is chosen with the dialog's update_ok button and scene 1 with update_cancel.
        // Each share intent carries that scene number and a link ending in the event's id.
        for (int scene = 0; scene < 2; scene++) {
            Ui.click(detail, R.id.huodong_detail_share);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getWindow().findViewById(scene == 0 ? R.id.update_ok : R.id.update_cancel).performClick();
            Intent share = Ui.started();
            assertEquals("com.tencent.mm", share.getPackage());
            assertEquals(scene, share.getIntExtra("scene", -1));
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("hd_scene.aspx?id=4"));
        }
    }

    @Test
    public void signUpCancelAndCheckInShowTheNewState() {
        // Without a login, signing up is refused with a toast.
        HuoDongJiShiDetailActivity guest = Ui.open(withExtras(HuoDongJiShiDetailActivity.class, "h_id", "5"));
        Ui.click(guest, R.id.huodong_detail_baoming);
        assertEquals("请先登录", Ui.toast());
        Ui.login("lisi", "123456");
        HuoDongJiShiDetailActivity detail = Ui.open(withExtras(HuoDongJiShiDetailActivity.class, "h_id", "5"));
        // For lisi the button reads 报名 (sign up) once loaded, and check-in before sign-up is
        // refused. Each tap then changes the labels to 取消报名 (cancel sign-up), then 已签到 (checked
        // in), and back to 报名.
        Ui.until(() -> "报名".equals(Ui.text(detail, R.id.huodong_detail_baoming)));
        Ui.click(detail, R.id.huodong_detail_qiandao);
        Ui.until(() -> "请先报名".equals(Ui.toast()));
        Ui.click(detail, R.id.huodong_detail_baoming);
        Ui.until(() -> "取消报名".equals(Ui.text(detail, R.id.huodong_detail_baoming)));
        Ui.click(detail, R.id.huodong_detail_qiandao);
        Ui.until(() -> "已签到".equals(Ui.text(detail, R.id.huodong_detail_qiandao)));
        Ui.click(detail, R.id.huodong_detail_baoming);
        Ui.until(() -> "报名".equals(Ui.text(detail, R.id.huodong_detail_baoming)));
    }

    @Test
    public void postAnOnSiteReportWithPictures() throws Exception {
        Ui.login("zhangsan", "123456");
        // Storage read and camera are granted before any picture is picked.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        XianChangQingKuangActivity post = Ui.open(withExtras(XianChangQingKuangActivity.class, "id", "2", "title", "环境保护专题调研"));
        Ui.click(post, R.id.xianchang_shangchuan);
        assertEquals("上传内容不能为空", Ui.toast());
        // Slot 1 is picked twice and slot 2 once. Since the second pick replaces the first, the
        // saved scene lists 2 files, not 3.
        Ui.pickPicture(post, R.id.xianchang_tupian1, 0xFF0000FF, Activity.RESULT_OK);
        // a slot picked again replaces its picture
        Ui.pickPicture(post, R.id.xianchang_tupian1, 0xFF00FF00, Activity.RESULT_OK);
        Ui.pickPicture(post, R.id.xianchang_tupian2, 0xFFFF0000, Activity.RESULT_OK);
        Ui.type(post, R.id.xianchang_shuoming, "现场调研河道治理");
        // The upload click opens a confirm dialog, and the line below accepts it.
        Ui.click(post, R.id.xianchang_shangchuan);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.update_ok).performClick();
        Ui.until(() -> "上传成功".equals(Ui.toast()));
        JsonObject scene = null;
        // Finds the stored scene by its remark; if several match, the last one is kept.
        for (JsonElement e : backend.arr("scenes")) {
            if (e.getAsJsonObject().get("remark").getAsString().equals("现场调研河道治理")) {
                scene = e.getAsJsonObject();
            }
        }
        assertNotNull(scene);
        assertEquals(2, scene.get("file_list").getAsString().split(",").length);
        // After the upload the form starts the reports list, which is opened next to show the new
        // report by 张三.
        Intent next = Ui.started();
        assertEquals(HuoDongXianChangActivity.class.getName(), next.getComponent().getClassName());
        HuoDongXianChangActivity reports = Ui.open(next);
        PullToRefreshListView list = reports.findViewById(R.id.huodongxianchang_pullrefresh);
        Ui.until(() -> Ui.rows(list) == 1);
        ListView lv = list.getRefreshableView();
        // Adapter position 1 is the first report, past the header.
        android.view.View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("张三", ((TextView) row.findViewById(R.id.xianchangqingkuang_chakan_name)).getText().toString());

        // taking a photo with the phone state refused opens no camera and closes the form
        Ui.photoWithPhoneStateRefused(Ui.open(withExtras(XianChangQingKuangActivity.class, "id", "2", "title", "环境保护专题调研")),
                R.id.xianchang_tupian1);
    }

    @Test
    public void reportsAreLikedAndUnlikedAndTheirPicturesOpen() {
        // A guest's like tap is refused with a toast.
        HuoDongXianChangActivity guest = Ui.open(withExtras(HuoDongXianChangActivity.class, "id", "1"));
        PullToRefreshListView guestList = guest.findViewById(R.id.huodongxianchang_pullrefresh);
        Ui.until(() -> Ui.rows(guestList) == 1);
        ListView glv = guestList.getRefreshableView();
        glv.getAdapter().getView(1, null, glv).findViewById(R.id.xianchangqingkuang_chakan_like).performClick();
        assertEquals("请先登录", Ui.toast());

        Ui.login("zhangsan", "123456");
        ActivityController<HuoDongXianChangActivity> reportsScreen = Ui.build(withExtras(HuoDongXianChangActivity.class, "id", "1"));
        HuoDongXianChangActivity reports = reportsScreen.get();
        PullToRefreshListView list = reports.findViewById(R.id.huodongxianchang_pullrefresh);
        Ui.until(() -> Ui.rows(list) == 1);
        ListView lv = list.getRefreshableView();
        // Scene 1's type 1 likes are counted before tapping. The first tap must add one, the row's
        // count text must follow it, and the second tap must take it away.
        int before = Events_likes();
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.xianchangqingkuang_chakan_like).performClick();
        Ui.until(() -> Events_likes() == before + 1);
        Ui.until(() -> ((TextView) lv.getAdapter().getView(1, null, lv)
                .findViewById(R.id.xianchangqingkuang_chakan_like_count)).getText().toString().equals("" + (before + 1)));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.xianchangqingkuang_chakan_like).performClick();
        Ui.until(() -> Events_likes() == before);

        lv.getAdapter().getView(1, null, lv).findViewById(R.id.xianchangqingkuang_chakan_tupian1).performClick();
        Intent browse = Ui.started();
        assertEquals(BrowseMultipleImgActivity.class.getName(), browse.getComponent().getClassName());
        // The browser receives the picture string as shown and titles itself 1/1 for one picture.
        assertEquals("0,/Upload/slide1.png", browse.getExtras().getString("img_url"));
        BrowseMultipleImgActivity pictures = Ui.open(browse);
        assertEquals("1/1", Ui.text(pictures, R.id.browse_img_title));

        // a failed page ends the pull
        Ui.pullUpWhileServerFails("/AjaxScene/List.do", list);
        // a report with four pictures, shown in a row that held a one-picture report, shows three
        JsonObject four = backend.find("scenes", "id", 1).deepCopy();
        four.addProperty("id", backend.nextId("scenes"));
        four.addProperty("file_list", "/Upload/slide1.png,/Upload/slide1.png,/Upload/slide1.png,/Upload/slide1.png");
        backend.arr("scenes").add(four);
        try {
            // Pausing and resuming reloads the list, now with the copied report as a second row.
            reportsScreen.pause().resume();
            Ui.until(() -> Ui.rows(list) == 2);
            // Finds which row holds the one-picture report: if row 1's file_list has a comma, row
            // 1 is the four-picture copy and the single picture sits at row 2. The four-picture
            // report is then bound into that same view, as with a recycled row; 3 - one gives the
            // other row, so one = 2 binds row 1. After that, its third picture slot must be
            // visible.
            int one = ((HuoDongXianChangBean) lv.getAdapter().getItem(1)).file_list.contains(",") ? 2 : 1;
            android.view.View row = lv.getAdapter().getView(one, null, lv);
            lv.getAdapter().getView(3 - one, row, lv);
            assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.xianchangqingkuang_chakan_tupian3).getVisibility());
        } finally {
            // The copy is taken out of the backend even if an assertion fails.
            backend.arr("scenes").remove(four);
        }
    }

    /**
     * Counts backend like records on scene 1 with type 1.
     */
    private int Events_likes() {
        int n = 0;
        for (JsonElement e : backend.arr("likes")) {
            if (e.getAsJsonObject().get("scene_id").getAsInt() == 1 && e.getAsJsonObject().get("type").getAsInt() == 1) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void commentsShowLikersAndANewCommentIsListed() {
        Ui.login("lisi", "123456");
        HuoDongLiuYanPingLunActivity screen = Ui.open(withExtras(HuoDongLiuYanPingLunActivity.class, "id", "1"));
        ListView comments = screen.findViewById(R.id.huodong_liuyan_pinglun_liuyan);
        Ui.until(() -> comments.getAdapter() != null);
        // The likers line includes 王五.
        assertTrue(Ui.text(screen, R.id.huodong_liuyan_pinglun_dianzan).contains("王五"));
        int before = comments.getAdapter().getCount();
        // With the edit box empty, the dialog's confirm shows a toast and the dialog stays open
        // for a second try.
        Ui.click(screen, R.id.huodong_liuyan_pinglun_ok);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.update_ok).performClick();
        assertEquals("评论内容不能为空", Ui.toast());
        assertTrue(dialog.isShowing());
        Ui.type(screen, R.id.huodong_liuyan_pinglun_edit, "赞同这个做法");
        dialog.getWindow().findViewById(R.id.update_ok).performClick();
        // After a filled comment the list grows by one and the header count reads 评论 (before + 1).
        // The edit box is also emptied.
        Ui.until(() -> comments.getAdapter().getCount() == before + 1);
        assertEquals("评论 (" + (before + 1) + ")", Ui.text(screen, R.id.huodong_liuyan_pinglun_comment));
        assertEquals("", Ui.text(screen, R.id.huodong_liuyan_pinglun_edit));
    }
}
