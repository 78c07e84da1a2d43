/*
 * Robolectric tests that drive the news screen's tabs, the meeting-notice list and the
 * congress-document list against the backend prepared in setUp. They check list paging, that
 * pull-to-refresh recovers after offline or failing-server periods, and what each opened row
 * shows. Each of the first two tests builds its screen inside an offline block, pulls it again
 * once online, and then reaches the same screen from MainActivity. Two private helpers find the
 * visible tab's list and read the HTML last loaded into a detail's content WebView, which most
 * assertions inspect.
 */
package com.calretro.bjrenda;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calretro.bjrenda.activity.DTGongZuoDetailActivity;
import com.calretro.bjrenda.activity.DTHuiYiDetailActivity;
import com.calretro.bjrenda.activity.DTShouJiDetailActivity;
import com.calretro.bjrenda.activity.DongTaiXinXiActivity;
import com.calretro.bjrenda.activity.HuiYiTongZhiListActivity;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.activity.RenDaWenJianActivity;
import com.calretro.bjrenda.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        Ui.backend();
        // Granted before each test so that a permission check for external storage succeeds; the
        // third test saves a downloaded document to disk.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the list of the first VISIBLE child of the tab container. A child that is itself a
     * PullToRefreshListView is returned as is; otherwise the page is a layout holding its list
     * under fragment_rendawenjian_pullrefresh, as the documents tab does. When no child is visible
     * it throws AssertionError, so a broken tab switch fails here rather than as a null list
     * later.
     */
    private static PullToRefreshListView shownList(DongTaiXinXiActivity news) {
        ViewGroup container = news.findViewById(R.id.dongtaixinxi_rl);
        for (int i = 0; i < container.getChildCount(); i++) {
            View page = container.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE) {
                return page instanceof PullToRefreshListView ? (PullToRefreshListView) page
                        : (PullToRefreshListView) page.findViewById(R.id.fragment_rendawenjian_pullrefresh);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Returns the HTML string last passed to loadDataWithBaseURL on the DT_huiyi_content WebView;
     * the work, letter, meeting and document detail screens all use that view id, so one helper
     * serves them all.
     */
    private static String content(android.app.Activity detail) {
        WebView web = detail.findViewById(R.id.DT_huiyi_content);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void newsTabsListPageAndOpenTheirDetails() {
        // opened offline: a pull ends, and the lists fill once the network is back
        DongTaiXinXiActivity[] cold = new DongTaiXinXiActivity[1];
        // The one-element array lets the lambda hand the activity it builds out of the block; both
        // radio clicks and the first pull happen while offline.
        Ui.offline(() -> {
            cold[0] = Robolectric.buildActivity(DongTaiXinXiActivity.class).setup().get();
            Ui.click(cold[0], R.id.dongtaixinxi_rb_renda);
            Ui.click(cold[0], R.id.dongtaixinxi_rb_shoujibao);
            Ui.pull(shownList(cold[0]), true);
            assertFalse(Ui.refreshing(shownList(cold[0])));
        });
        // The same list object is reused after the block; shownList is called again only when a
        // tab click changes which page is visible.
        PullToRefreshListView coldLetters = shownList(cold[0]);
        Ui.pull(coldLetters, true);
        Ui.until(() -> Ui.rows(coldLetters) == 1);
        Ui.pullUpWhileServerFails("/Webservice.asmx", coldLetters);
        Ui.click(cold[0], R.id.dongtaixinxi_rb_renda);
        PullToRefreshListView coldWork = shownList(cold[0]);
        // Here false pulls up and true pulls down: the pull-up yields 2 rows, and the pull-down
        // then leaves 20, not 22, so the first page replaces what was shown rather than adding to
        // it.
        Ui.pull(coldWork, false);
        Ui.until(() -> Ui.rows(coldWork) == 2);
        Ui.pull(coldWork, true);
        Ui.until(() -> Ui.rows(coldWork) == 20);

        // The second screen is reached the way a user does, through the hub's news button, and the
        // test continues with the activity that click started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.main_dongtai);
        DongTaiXinXiActivity news = Ui.next();
        PullToRefreshListView meetings = shownList(news);
        // With no tab clicked yet, the visible list is the meetings list, which fills with 2 rows.
        Ui.until(() -> Ui.rows(meetings) == 2);

        Ui.click(news, R.id.dongtaixinxi_rb_renda);
        PullToRefreshListView work = shownList(news);
        Ui.until(() -> Ui.rows(work) == 20);
        // On a list already holding the first 20 rows, a pull-up adds the 2-row second page,
        // giving 22.
        Ui.pull(work, false);
        Ui.until(() -> Ui.rows(work) == 22);
        // Clicked positions start at 1 because position 0 belongs to the list's header, so 22 is
        // the last row, the one the second page added.
        work.getRefreshableView().performItemClick(null, 22, 22);
        DTGongZuoDetailActivity workDetail = Ui.next();
        Ui.until(() -> "人大工作动态第22期".equals(Ui.text(workDetail, R.id.DT_huiyi_title)));
        // Only the month and day are checked, so the assertion holds whatever year the backend
        // stamps.
        assertTrue(Ui.text(workDetail, R.id.DT_huiyi_time).endsWith("-04-07"));
        assertTrue(content(workDetail).contains("本期工作动态"));
        // links to the old hosts point at the portal
        assertTrue(content(workDetail).contains("src=\"http://www.portal-main.example/Upload/slide1.png\""));

        Ui.click(news, R.id.dongtaixinxi_rb_shoujibao);
        PullToRefreshListView letters = shownList(news);
        Ui.until(() -> Ui.rows(letters) == 1);
        letters.getRefreshableView().performItemClick(null, 1, 1);
        DTShouJiDetailActivity letter = Ui.next();
        Ui.until(() -> "人大手机报第1期".equals(Ui.text(letter, R.id.DT_huiyi_title)));
        // The letter detail is checked against its own expected image host, which differs from the
        // one in the work detail.
        assertTrue(content(letter).contains("src=\"http://www.portal.example/Upload/slide1.png\""));

        Ui.click(news, R.id.dongtaixinxi_rb_huodong);
        PullToRefreshListView documents = shownList(news);
        Ui.until(() -> Ui.rows(documents) == 1);
    }

    @Test
    public void meetingNoticesOpenAWebPageInsideAndBackStepsBack() {
        // opened offline: a pull ends, and the list fills once the network is back
        HuiYiTongZhiListActivity[] cold = new HuiYiTongZhiListActivity[1];
        // Built from an explicit Intent while offline; the pull-down must produce the
        // network-unavailable toast.
        Ui.offline(() -> {
            cold[0] = Ui.open(new Intent(RuntimeEnvironment.getApplication(), HuiYiTongZhiListActivity.class));
            Ui.pull(cold[0].findViewById(R.id.huiyitongzhi_pullrefresh), true);
            assertEquals("网络不可用，请检查网络连接", Ui.toast());
        });
        PullToRefreshListView coldList = cold[0].findViewById(R.id.huiyitongzhi_pullrefresh);
        // Checked after leaving the offline block: the pull that failed offline must not leave the
        // list refreshing.
        assertFalse(Ui.refreshing(coldList));
        Ui.pull(coldList, true);
        Ui.until(() -> Ui.rows(coldList) == 2);
        // a failed page ends the pull
        Ui.pullUpWhileServerFails("/Webservice.asmx", coldList);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.main_huiyi_tongzhi);
        HuiYiTongZhiListActivity notices = Ui.next();
        PullToRefreshListView list = notices.findViewById(R.id.huiyitongzhi_pullrefresh);
        Ui.until(() -> Ui.rows(list) == 2);
        list.getRefreshableView().performItemClick(null, 1, 1);
        DTHuiYiDetailActivity detail = Ui.next();
        Ui.until(() -> "关于召开区人大常委会第十次会议的通知".equals(Ui.text(detail, R.id.DT_huiyi_title)));
        WebView web = detail.findViewById(R.id.DT_huiyi_content);
        String page = "http://www.portal-main.example/news/agenda.html";
        assertTrue(content(detail).contains("href=\"" + page + "\""));
        // Handing the linked agenda page to the WebView's client must make this WebView load it,
        // so the page opens inside the screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the host's part: the notice and then the linked page enter the WebView's history as they load
        shadowOf(web).pushEntryToHistory("about:blank");
        shadowOf(web).pushEntryToHistory(page);
        // A key other than BACK must leave the screen open.
        detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(detail.isFinishing());
        // With two history entries pushed, the first BACK steps the WebView back once, counted as
        // one goBack call, and the screen stays open.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(detail.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The second BACK closes the screen instead of stepping back again.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void congressDocumentsListsAndDetailsAndADocumentDownloadsAndOpens() {
        // The controller is kept so the screen can be paused, stopped and destroyed at the end
        // while a request fails.
        org.robolectric.android.controller.ActivityController<DongTaiXinXiActivity> screen =
                Robolectric.buildActivity(DongTaiXinXiActivity.class).setup();
        DongTaiXinXiActivity news = screen.get();
        Ui.click(news, R.id.dongtaixinxi_rb_huodong);
        PullToRefreshListView list = shownList(news);
        Ui.until(() -> Ui.rows(list) == 1);
        list.getRefreshableView().performItemClick(null, 1, 1);
        // The row's intent is captured before its screen is opened, so its method extra can be
        // checked first; the screen is then started from that same intent.
        Intent open = Ui.started();
        assertEquals("GetDirectorMeetingDetail", open.getExtras().getString("method"));
        RenDaWenJianActivity director = Ui.open(open);
        Ui.until(() -> "第三次主任会议".equals(Ui.text(director, R.id.DT_huiyi_title)));
        assertEquals("主任会议", Ui.text(director, R.id.DT_huiyi_head));

        // the meeting's minutes, linked from the page; a link that names no document does nothing
        assertTrue(content(director).contains("href=\"http://www.portal.example/Upload/minutes1.doc\""));
        WebView web = director.findViewById(R.id.DT_huiyi_content);
        // Toasts are reset first, so the null check after the agenda link proves that link showed
        // none, rather than passing on an earlier toast.
        org.robolectric.shadows.ShadowToast.reset();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/news/agenda.html");
        Ui.idle(500);
        assertNull(Ui.started());
        assertNull(Ui.toast());
        // The saved file's name differs from the URL's last segment, minutes1.doc, so the app
        // picks it, and a positive length shows bytes were written.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/Upload/minutes1.doc");
        Intent[] doc = new Intent[1];
        // The download finishes asynchronously; the lambda stores the started intent in the array,
        // since it cannot assign a local variable.
        Ui.until(() -> (doc[0] = Ui.started()) != null);
        assertEquals(Intent.ACTION_VIEW, doc[0].getAction());
        File saved = new File(doc[0].getData().getPath());
        assertEquals("会议纪要.doc", saved.getName());
        assertTrue(saved.length() > 0);

        // The list's parent is the documents tab layout, which holds the button that switches the
        // same list to the other document source.
        View tab = (View) list.getParent();
        tab.findViewById(R.id.fragment_rendawenjian_chagnweihui).performClick();
        // The text is awaited as well as the count, because both sources show one row and a count
        // check alone would pass on the old list.
        Ui.until(() -> Ui.rows(list) == 1 && Ui.texts(list).contains("常委会第九次会议"));
        list.getRefreshableView().performItemClick(null, 1, 1);
        RenDaWenJianActivity committee = Ui.next();
        Ui.until(() -> "常委会第九次会议".equals(Ui.text(committee, R.id.DT_huiyi_title)));
        assertEquals("常务会会议", Ui.text(committee, R.id.DT_huiyi_head));
        // the screen closes while the documents fail to reload
        Ui.serverFails("/Webservice.asmx", () -> {
            Ui.pull(list, true);
            screen.pause().stop().destroy();
            Ui.idle(500);
        });
    }
}
