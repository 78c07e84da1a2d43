/*
 * Robolectric tests for the hub's login statistics chart, push-notification routing, rich push
 * pages and QR-code login of a desktop session, run against the stub Backend returned in setUp.
 * Push tests send the push service's broadcast actions to the application and follow the started
 * intents one hop at a time: an opened notification starts MainActivity, which then starts the
 * section's screen, or the welcome screen comes first when no app process is listed. The scan
 * helper feeds the capture screen a generated camera frame and hands its result back to the hub,
 * after which tests fetch the code's state from the server over HTTP. The backend field lets a
 * test add and remove records directly.
 */
package com.calretro.bjrenda;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calretro.bjrenda.activity.ArticleDetailActivity;
import com.calretro.bjrenda.activity.HuoDongJiShiDetailActivity;
import com.calretro.bjrenda.activity.HuoDongLiuYanPingLunActivity;
import com.calretro.bjrenda.activity.LoginActivity;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.activity.NewEmailDetailActivity;
import com.calretro.bjrenda.activity.NewJianYiDetailActivity;
import com.calretro.bjrenda.activity.ScanCodeLoginPCActivity;
import com.calretro.bjrenda.activity.ShowRichPushActivity;
import com.calretro.bjrenda.activity.WelcomeActivity;
import com.calretro.bjrenda.codescan.MipcaActivityCapture;
import com.calretro.bjrenda.codescan.camera.CameraManager;
import com.calretro.bjrenda.contant.Contants;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;
import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushScanStatisticsTest {

    /**
     * Kept from setUp so a test can add and remove records on the server directly.
     */
    private Backend backend;
    /**
     * Used to send push broadcasts, reach the cache directory and inspect started activities.
     */
    private android.app.Application app;

    @Before
    public void setUp() {
        backend = Ui.backend();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the data of the hub's statistics line chart; it stays null until the chart's first
     * load has delivered data, which the first test waits for.
     */
    private static LineData chartData(MainActivity main) {
        return ((LineChart) main.findViewById(R.id.tongji_line_chart)).getData();
    }

    @Test
    public void statisticsShowWeekMonthAndYearWhenLoggedIn() {
        Ui.login("lisi", "123456");
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = hub.get();
        // With a login stored, the tip asking to log in is hidden from the start.
        assertEquals(View.GONE, main.findViewById(R.id.tongji_rl_tip).getVisibility());
        Ui.until(() -> chartData(main) != null);
        LineData week = chartData(main);
        // The week view has 7 x values and 4 series, the first labelled as logins.
        assertEquals(7, week.getXVals().size());
        assertEquals(4, week.getDataSets().size());
        assertEquals("登录", week.getDataSets().get(0).getLabel());
        // today's login is the last point of the login series
        java.util.ArrayList<Entry> logins = week.getDataSets().get(0).getYVals();
        // Index 6 is the seventh and last day; the check is at least 1 rather than exactly 1,
        // which allows for other logins recorded that day.
        assertTrue(logins.get(6).getVal() >= 1);
        Ui.click(main, R.id.tongji_month);
        // Month shows 30 points and year 12.
        Ui.until(() -> chartData(main).getXVals().size() == 30);
        Ui.click(main, R.id.tongji_year);
        Ui.until(() -> chartData(main).getXVals().size() == 12);
        // Index 3 is the fourth series, which also has one value per month.
        assertEquals(12, chartData(main).getDataSets().get(3).getYVals().size());
        // the hub closes while a request runs
        Ui.click(main, R.id.tongji_week);
        // The week tap starts a reload that is still running when the hub is destroyed; the idle
        // lets its response arrive afterwards, and the test passes if nothing throws.
        hub.pause().stop().destroy();
        Ui.idle(500);
    }

    @Test
    public void statisticsAskToLogInWhenLoggedOut() {
        // Logged out, the tip replaces the chart, and its button starts LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tongji_rl_tip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tongji_line_chart).getVisibility());
        Ui.click(main, R.id.tongji_btn_login);
        assertEquals(LoginActivity.class.getName(), Ui.started().getComponent().getClassName());
    }

    /** A notification the user opened, as the push service broadcasts it. */
    private void opened(String section, String id) {
        // Builds the broadcast the push SDK sends for an opened notification, with a JSON extra
        // holding section and data_id. The values are concatenated into the JSON as they are, so
        // callers pass plain text without quotes.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"section\":\"" + section + "\",\"data_id\":\"" + id + "\"}"));
        // A short idle lets the receiver run before the caller looks at what it started.
        Ui.idle(20);
    }

    /** Opens the push in the hub and returns the screen the hub started. */
    private Intent target(String section, String id) {
        // Two hops: the receiver starts MainActivity with the push in its intent, and building
        // MainActivity from that intent makes it start the section's screen, which is returned.
        opened(section, id);
        Intent hub = Ui.started();
        assertEquals(MainActivity.class.getName(), hub.getComponent().getClassName());
        // one receiver handles each notification
        assertNull(Ui.started());
        Robolectric.buildActivity(MainActivity.class, hub).setup();
        return Ui.started();
    }

    @Test
    public void anOpenedPushOpensTheScreenOfItsSection() {
        Ui.login("lisi", "123456");
        Intent t = target("activity", "3");
        assertEquals(HuoDongJiShiDetailActivity.class.getName(), t.getComponent().getClassName());
        assertEquals("3", t.getStringExtra("h_id"));
        t = target("activity_commentReply", "4");
        assertEquals(HuoDongLiuYanPingLunActivity.class.getName(), t.getComponent().getClassName());
        assertEquals("4", t.getStringExtra("id"));
        // A section and its commentReply variant open the same article detail with the id as a
        // string.
        for (String section : new String[]{"article", "article_commentReply"}) {
            t = target(section, "2");
            assertEquals(ArticleDetailActivity.class.getName(), t.getComponent().getClassName());
            assertEquals("2", t.getStringExtra("article_id"));
        }
        // Advise and mail ids arrive as ints under jy_id and handlerid, unlike the string ids
        // above.
        for (String section : new String[]{"advise_commentReply", "advise_detail"}) {
            t = target(section, "5");
            assertEquals(NewJianYiDetailActivity.class.getName(), t.getComponent().getClassName());
            assertEquals(5, t.getIntExtra("jy_id", 0));
        }
        for (String section : new String[]{"receive_mail", "email_Finish"}) {
            t = target(section, "6");
            assertEquals(NewEmailDetailActivity.class.getName(), t.getComponent().getClassName());
            assertEquals(6, t.getIntExtra("handlerid", 0));
        }
        // an unknown section opens nothing
        opened("vote", "1");
        // Checked straight after sending, with no hub built, so the receiver itself started
        // nothing for the unknown section.
        assertNull(Ui.started());
    }

    @Test
    public void anOpenedPushStartsTheAppColdThroughTheWelcome() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the receiver treat the app as not running, so it routes the
        // push through the welcome screen.
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        // Stored credentials with isLogin set let the welcome screen log in by itself before it
        // hands over to the hub.
        Ui.prefs().edit().putString("acc", "lisi").putString("pass", "123456").putBoolean("isLogin", true).commit();
        opened("advise_detail", "7");
        Intent launch = Ui.started();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // The welcome screen is left to run for 2.1 s, then the test waits until it has started
        // the next screen.
        Ui.idle(2100);
        Ui.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent hub = Ui.started();
        Robolectric.buildActivity(MainActivity.class, hub).setup();
        // The advise id 7 survives the welcome and hub hops as the int jy_id.
        assertEquals(7, Ui.started().getIntExtra("jy_id", 0));

        // the push is kept when the stored login is refused
        Ui.prefs().edit().putString("pass", "wrong").commit();
        // With the wrong stored password, the chain still ends at the article detail carrying id
        // 2.
        opened("article", "2");
        Robolectric.buildActivity(WelcomeActivity.class, Ui.started()).setup();
        Ui.idle(2100);
        Ui.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(MainActivity.class, Ui.started()).setup();
        assertEquals("2", Ui.started().getStringExtra("article_id"));
    }

    @Test
    public void aMailPushReloadsTheOpenDetail() {
        Ui.login("wangwu", "123456");
        ActivityController<NewEmailDetailActivity> screen = Ui.build(new Intent(app, NewEmailDetailActivity.class)
                .putExtra("handlerid", 2));
        NewEmailDetailActivity detail = screen.get();
        ListView replies = (ListView) detail.findViewById(R.id.new_email_detail_list);
        Ui.until(() -> "关于道路维修的建议2".equals(Ui.text(detail, R.id.new_email_detail_title)));
        // No replies at first, so any row later comes from the record added below.
        assertEquals(0, replies.getAdapter().getCount());
        // the department replies, and the push service tells of it
        JsonObject reply = new JsonObject();
        // The reply is written straight into the backend's replies array, with mail_id and
        // handlerid both 2 so that it belongs to the mail this screen shows.
        reply.addProperty("id", backend.nextId("replies"));
        reply.addProperty("mail_id", 2);
        reply.addProperty("handlerid", 2);
        reply.addProperty("content", "已转交养护部门。");
        reply.addProperty("sender_id", 102);
        reply.addProperty("sender_name", "环保局");
        reply.addProperty("add_time", Backend.now());
        reply.addProperty("attachments", "");
        backend.arr("replies").add(reply);
        // a notification without extras, or without a numeric id, reloads nothing
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"section\":\"receive_mail\",\"data_id\":\"\"}"));
        // 300 ms is left for any reload before confirming the list is still empty.
        Ui.idle(300);
        assertEquals(0, replies.getAdapter().getCount());
        // A received notification carrying a numeric data_id must reload the open detail to one
        // reply.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"section\":\"receive_mail\",\"data_id\":\"2\"}"));
        // The finally block runs even when the wait fails, so the added reply never stays in the
        // backend for later tests.
        try {
            Ui.until(() -> replies.getAdapter().getCount() == 1);
        } finally {
            backend.arr("replies").remove(reply);
            // leaves the bus, so that no later test's mail event reloads it
            screen.destroy();
        }
    }

    @Test
    public void aRichPushShowsItsPage() throws Exception {
        // The page is written to the cache directory so the path sent as EXTRA_RICHPUSH_HTML_PATH
        // names a real file.
        java.io.File page = new java.io.File(app.getCacheDir(), "rich.html");
        java.nio.file.Files.write(page.toPath(), "<p>会议通知</p>".getBytes("UTF-8"));
        // The message extra is empty and the page path is set, which must start
        // ShowRichPushActivity.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "")
                .putExtra(JPushInterface.EXTRA_RICHPUSH_HTML_PATH, page.getPath()));
        Ui.idle(20);
        Intent rich = Ui.started();
        assertEquals(ShowRichPushActivity.class.getName(), rich.getComponent().getClassName());
        ShowRichPushActivity screen = Ui.open(rich);
        // The URL the screen's WebView loaded is fetched and compared with the file written,
        // showing it serves exactly that page.
        String url = shadowOf((android.webkit.WebView) screen.findViewById(R.id.rich_push_web)).getLastLoadedUrl();
        assertEquals("<p>会议通知</p>", get(url));
        // a custom message without a page opens nothing
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hi"));
        // After the idle, nothing must have been started for the message without a page.
        Ui.idle(20);
        assertNull(Ui.started());
    }

    /**
     * Reads a whole URL into a string: with \A, the start of input, as delimiter, Scanner.next()
     * returns everything as one token. An empty body throws NoSuchElementException;
     * try-with-resources closes the stream.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Scans a QR code from the hub: the camera hands a preview frame showing the code. */
    private MainActivity scan(String text) throws Exception {
        // The camera permission is granted so the capture screen can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.main_scan);
        // The scan is started for a result, and that request is kept to deliver the result later;
        // the same start is then taken off the plain started queue so later checks do not see it.
        Intent forScan = shadowOf(main).getNextStartedActivityForResult().intent;
        Ui.started();
        MipcaActivityCapture capture = Ui.open(forScan);
        SurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // Each callback's surfaceCreated is called by hand, since Robolectric creates no surface;
        // after that the camera is read from CameraManager's private field.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview))
                .getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the preview frame (NV21): the code in the luminance plane, on white
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds width times height luma bytes plus half as many for chroma, so 3/2 bytes per
        // pixel; a 640x480 preview gives 460800 bytes. Only the luma plane is filled, and the
        // chroma bytes stay 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The 200x200 code sits in the top-left corner; dark modules are 0 and everything
                // else is 255. A preview smaller than 200 on a side would clip the code.
                boolean dark = x < 200 && y < 200 && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Ui.until(capture::isFinishing);
        // Once the capture screen finishes, its result code and intent are handed to the hub as
        // the result of the kept request.
        shadowOf(main).receiveResult(forScan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return main;
    }

    @Test
    public void aScannedCodeLogsTheDesktopIn() throws Exception {
        Ui.login("lisi", "123456");
        // New.do returns a fresh login URL; its body becomes the QR text and is fetched again
        // later to read the code's state.
        String url = get(Contants.LOCAL_IP + "/AjaxCode/New.do");
        scan(url);
        Ui.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // After the scan alone, before any confirmation, the code's state on the server reads
        // scanned.
        assertTrue(get(url).contains("\"scanned\""));
        ScanCodeLoginPCActivity confirm = Ui.next();
        ImageView head = (ImageView) confirm.findViewById(R.id.scan_login_pc_head);
        // the avatar comes from the server's bytes, not the placeholder resource (images are
        // handed on in batches after 100 ms)
        Ui.until(() -> {
            // Idling 100 ms inside the condition gives each batch time to be delivered between
            // checks.
            Ui.idle(100);
            return shadowOf(((BitmapDrawable) head.getDrawable()).getBitmap()).getDescription().endsWith(" bytes");
        });
        Ui.click(confirm, R.id.scan_login_pc_ok);
        Ui.until(confirm::isFinishing);
        String state = get(url);
        // The code must be logged in for the member who confirmed, whose id here is 2; the state
        // is passed as the failure message.
        assertTrue(state, state.contains("\"logged_in\"") && state.contains("\"member_id\":2"));

        // a used code is refused; cancel leaves a scanned desktop logged out
        scan(url);
        // Scanning the already used URL must show the expired-code toast.
        Ui.until(() -> "二维码已失效，请刷新后重新扫描".equals(Ui.toast()));
        String other = get(Contants.LOCAL_IP + "/AjaxCode/New.do");
        scan(other);
        Ui.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        ScanCodeLoginPCActivity cancel = Ui.next();
        Ui.click(cancel, R.id.scan_login_pc_cancel);
        assertTrue(cancel.isFinishing());
        // After cancel the code still reads scanned, never logged_in.
        assertTrue(get(other).contains("\"scanned\""));

        // logging out in the hub ends the session on the server as well
        Ui.click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.main_login);
        scan(get(Contants.LOCAL_IP + "/AjaxCode/New.do"));
        Ui.until(() -> "登录超时".equals(Ui.toast()));
    }

}
