/*
 * Checks the supervision screens: the hub's entries and the environment sub-hub, air readings
 * including a renewed login after the session expires, a project list and detail with comments and
 * a document download, and the kitchen page loaded into a WebView with the session cookie. Screens
 * are reached through the hub or built directly, and the checks read started intents, list
 * adapters, toasts, files on disk and the WebView's last loaded URL.
 */
package com.calretro.bjrenda;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.calretro.bjrenda.activity.CaiZhengJianDuDetailActivity;
import com.calretro.bjrenda.activity.DaQiActivity;
import com.calretro.bjrenda.activity.HuanJingJianDuActivity;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.activity.ShiShiGongChengActivity;
import com.calretro.bjrenda.activity.ShiShiGongChengDetailActivity;
import com.calretro.bjrenda.activity.ShiShiJianDuActivity;
import com.calretro.bjrenda.activity.ShuiActivity;
import com.calretro.bjrenda.activity.XiaoYuanChuFangActivity;
import com.calretro.bjrenda.contant.Contants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupervisionTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.backend();
        // Write permission is granted because the project test opens its downloaded document from
        // disk.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds a fresh hub, clicks the supervision entry and returns the screen it started.
     */
    private static ShiShiJianDuActivity supervision() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.main_jiandu);
        return Ui.next();
    }

    /**
     * Clicks an entry and returns the class name of the started activity, for entries whose target
     * is only checked and not driven further.
     */
    private static String opened(ShiShiJianDuActivity hub, int entry) {
        Ui.click(hub, entry);
        return Ui.started().getComponent().getClassName();
    }

    @Test
    public void theHubOpensItsEntriesAndTheEnvironmentHubOpensAirAndWater() {
        ShiShiJianDuActivity hub = supervision();
        assertEquals(ShiShiGongChengActivity.class.getName(), opened(hub, R.id.jiandu_gongcheng));
        assertEquals(XiaoYuanChuFangActivity.class.getName(), opened(hub, R.id.jiandu_xiaoyuan));
        Ui.click(hub, R.id.jiandu_caizheng);
        CaiZhengJianDuDetailActivity finance = Ui.next();
        // The finance detail's back button must close it.
        Ui.click(finance, R.id.caizheng_back);
        assertTrue(finance.isFinishing());
        Ui.click(hub, R.id.jiandu_huanjing);
        HuanJingJianDuActivity environment = Ui.next();
        Ui.click(environment, R.id.huanjingjiandu_daqi);
        assertEquals(DaQiActivity.class.getName(), Ui.started().getComponent().getClassName());
        Ui.click(environment, R.id.huanjingjiandu_shui);
        ShuiActivity water = Ui.next();
        Ui.click(water, R.id.shui_back);
        assertTrue(water.isFinishing());
    }

    @Test
    public void airReadingsShowAndAnExpiredSessionLogsInAgain() {
        Ui.login("zhangsan", "123456");
        // Sessions are expired after the login, so the first air screen's request has to trigger a
        // new login, and the count rising by exactly one shows it happened once.
        backend.expireSessions();
        int logins = backend.arr("logins").size();
        // This screen triggers the renewed login; a second screen is built afterwards to check
        // that the readings load.
        DaQiActivity expired = Robolectric.buildActivity(DaQiActivity.class).setup().get();
        Ui.until(() -> backend.arr("logins").size() == logins + 1);
        DaQiActivity air = Robolectric.buildActivity(DaQiActivity.class).setup().get();
        ListView list = air.findViewById(R.id.daqi_listview);
        // Four readings are expected, and the first row's texts include the 08:00 time.
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertTrue(Ui.texts(list.getAdapter().getView(0, null, list)).contains("08:00"));
    }

    @Test
    public void projectsListDetailCommentAndTheirDocument() {
        Ui.login("lisi", "123456");
        ShiShiGongChengActivity projects = Robolectric.buildActivity(ShiShiGongChengActivity.class).setup().get();
        ListView list = projects.findViewById(R.id.gongchengjinzhan_listview);
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        ShiShiGongChengDetailActivity detail = Ui.next();
        RecyclerView comments = detail.findViewById(R.id.gongcheng_detail_recycler_view);
        Ui.until(() -> comments.getAdapter().getItemCount() >= 1);
        // The header count must match the comments shown; for example, 3 comments give 全部评论(3).
        int n = comments.getAdapter().getItemCount();
        assertEquals("全部评论(" + n + ")", Ui.text(detail, R.id.gongcheng_detail_comment_num));
        Ui.click(detail, R.id.gongcheng_detail_comment_send);
        assertEquals("评论内容不能为空", Ui.toast());
        Ui.type(detail, R.id.gongcheng_detail_comment_edit, "进度很快");
        Ui.click(detail, R.id.gongcheng_detail_comment_send);
        Ui.until(() -> comments.getAdapter().getItemCount() == n + 1);
        // After a successful send the edit box is cleared.
        assertEquals("", Ui.text(detail, R.id.gongcheng_detail_comment_edit));

        // the document downloads once, then opens from the saved copy
        Ui.click(detail, R.id.gongcheng_detail_file);
        Intent[] open = new Intent[1];
        Ui.until(() -> (open[0] = Ui.started()) != null);
        File doc = new File(open[0].getData().getPath());
        assertEquals("学校操场改造工程.doc", doc.getName());
        // A non-zero length shows that the download wrote content and not just an empty file.
        assertTrue(doc.length() > 0);
        Ui.click(detail, R.id.gongcheng_detail_file);
        // The second click is checked at once, with no wait, for a VIEW intent opening the saved
        // copy.
        assertEquals(Intent.ACTION_VIEW, Ui.started().getAction());
    }

    @Test
    public void theKitchenPageOpensWithTheSessionCookie() {
        Ui.login("zhangsan", "123456");
        XiaoYuanChuFangActivity page = Robolectric.buildActivity(XiaoYuanChuFangActivity.class).setup().get();
        // The page URL is built from Contants.LOCAL_IP, and the cookie store must hold a SessionId
        // for that same URL, so the page loads within the logged-in session.
        String url = Contants.LOCAL_IP + "/AjaxCommon/LiangCang.do";
        WebView web = page.findViewById(R.id.xiaoyuanchufang_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("SessionId="));
    }
}
