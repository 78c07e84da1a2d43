/*
 * Drives the start-up, login, logout, password-change and carousel screens under Robolectric and
 * checks both what the screens show and what the app sends to the stubserver backend. Each test
 * builds its activities, types and clicks, then asserts on toasts, started intents, the stored
 * preference keys (acc, pass, isLogin, id, type and the profile fields) and the arrays the backend
 * records. Several tests read an array's size before acting, so that only the records added by
 * that test are checked. The password test temporarily wraps a backend route and always restores
 * it and the member's password afterwards.
 */
package com.calretro.bjrenda;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calretro.bjrenda.activity.LoginActivity;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.activity.RegistActivity;
import com.calretro.bjrenda.activity.WelcomeActivity;
import com.calretro.bjrenda.cycleview.ImageCycleView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * Reassigned before every test in setUp; its recorded arrays (devices, logins, slides) and
     * member records are how the tests see what the app sent.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.backend();
    }

    @Test
    public void welcomeUploadsDeviceInfoThenOpensTheHub() {
        // The count is taken before the activity is built, so the new upload is read at index
        // devices; for example, with 3 devices already stored, this launch's entry is at index 3.
        int devices = backend.arr("devices").size();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Ui.until(() -> backend.arr("devices").size() > devices);
        JsonObject device = backend.arr("devices").get(devices).getAsJsonObject();
        assertEquals("android", device.get("Os").getAsString());
        // No user is logged in during this test, so the upload is expected to carry member id "0".
        assertEquals("0", device.get("Member_id").getAsString());
        // Finishing and the hub start are checked only after this idle step, so the hand-off to
        // MainActivity is not expected at setup time.
        Ui.idle(2100);
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), Ui.started().getComponent().getClassName());
    }

    @Test
    public void welcomeLogsInAgainWithTheStoredLogin() {
        // A stored account, password and isLogin flag stand for an earlier session, and the
        // welcome screen is expected to send them to the backend again.
        Ui.prefs().edit().putString("acc", "lisi").putString("pass", "123456").putBoolean("isLogin", true).commit();
        // The assertion below only needs the login count to grow, so the exact number of login
        // calls made on start is not pinned.
        int logins = backend.arr("logins").size();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Ui.idle(2100);
        Ui.until(() -> Ui.started() != null);
        assertTrue(backend.arr("logins").size() > logins);
        // SharedPreferences.getInt throws ClassCastException when the key holds a non-int value,
        // so this also proves type was stored as an int.
        assertEquals(1, Ui.prefs().getInt("type", 0));
    }

    @Test
    public void aFailedStoredLoginClearsTheUserWithTypeAsAnInt() {
        // A nonzero id is stored with the wrong password, so the checks below can tell that the
        // failed re-login reset id to 0 rather than leaving 2.
        Ui.prefs().edit().putString("acc", "lisi").putString("pass", "wrong").putBoolean("isLogin", true)
                .putInt("id", 2).commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Ui.idle(2100);
        Ui.until(() -> Ui.started() != null);
        // The defaults -1 and true differ from the expected values, so each assertion fails if the
        // key was removed instead of being written as 0 or false.
        assertEquals(0, Ui.prefs().getInt("id", -1));
        assertEquals(0, Ui.prefs().getInt("type", -1));
        assertFalse(Ui.prefs().getBoolean("isLogin", true));
    }

    @Test
    public void loginFromTheHubStoresTheProfileAndTheHubShowsTheUser() {
        // The controller is kept so that the hub can be paused while login runs and resumed
        // afterwards, which is when main_user is expected to show the new name.
        org.robolectric.android.controller.ActivityController<MainActivity> hub =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = hub.get();
        assertEquals("未登录", Ui.text(main, R.id.main_user));
        Ui.click(main, R.id.main_login);
        // Pausing the hub stands for leaving it for the login screen; without the later resume the
        // label check would not reflect the new login.
        hub.pause();
        LoginActivity login = Ui.next();
        Ui.type(login, R.id.login_acc, "zhangsan");
        Ui.type(login, R.id.login_pass, "123456");
        Ui.click(login, R.id.login_ok);
        // The preference checks below depend on the login screen having finished after handling
        // the server answer.
        Ui.until(login::isFinishing);
        assertEquals("zhangsan", Ui.prefs().getString("acc", ""));
        assertEquals("123456", Ui.prefs().getString("pass", ""));
        assertTrue(Ui.prefs().getBoolean("isLogin", false));
        // id, type, delegationId, groupName and name were never typed, so they can only come from
        // the profile in the login answer.
        assertEquals(1, Ui.prefs().getInt("id", 0));
        assertEquals(1, Ui.prefs().getInt("type", 0));
        assertEquals(1, Ui.prefs().getInt("delegationId", 0));
        assertEquals("第一代表组", Ui.prefs().getString("groupName", ""));
        assertEquals("张三", Ui.prefs().getString("name", ""));
        hub.resume();
        assertEquals("张三", Ui.text(main, R.id.main_user));
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordShowsAMessageAndStoresNothing() {
        // Only the account is filled in, so the first click has an empty password; its toast is
        // asserted without any wait.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.type(login, R.id.login_acc, "zhangsan");
        Ui.click(login, R.id.login_ok);
        assertEquals("请输入账号和密码", Ui.toast());
        Ui.type(login, R.id.login_pass, "nope");
        Ui.click(login, R.id.login_ok);
        // The wrong-password message follows the server's answer, so unlike the empty-field toast
        // it is waited for.
        Ui.until(() -> "用户名或密码错误".equals(Ui.toast()));
        assertFalse(login.isFinishing());
        // A size of 0 shows that neither attempt wrote any key; this relies on preferences being
        // empty when the test starts.
        assertEquals(0, Ui.prefs().getAll().size());
        // The register link is checked on the same screen after both refusals.
        Ui.click(login, R.id.login_regist);
        assertEquals(RegistActivity.class.getName(), Ui.started().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUser() {
        // The login happens before the hub is built, so the hub starts in its logged-in state and
        // main_login reads as a logout button.
        Ui.login("zhangsan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("退出登录", ((Button) main.findViewById(R.id.main_login)).getText().toString());
        // With a user stored, the same main_login button logs out instead of opening the login
        // screen.
        Ui.click(main, R.id.main_login);
        assertEquals(0, Ui.prefs().getInt("id", 0));
        assertEquals("", Ui.prefs().getString("acc", ""));
        assertEquals("未登录", Ui.text(main, R.id.main_user));
        // Once no user is stored, the change-password entry is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.main_change_pass).getVisibility());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneWorks() {
        Ui.login("wangwu", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first attempt uses a wrong old password and must be refused with the toast below.
        changePass(main, "bad", "abc123");
        Ui.until(() -> "原密码错误".equals(Ui.toast()));
        // The new password contains &, a space and #, so a wrongly encoded form would send a
        // different password and the later login as wangwu would fail.
        changePass(main, "123456", "a&b #1");
        Ui.until(() -> "密码修改成功".equals(Ui.toast()));
        // The new password replaces pass in the preferences, and the start that follows sends it
        // again.
        assertEquals("a&b #1", Ui.prefs().getString("pass", ""));
        try {
            // the stored login is sent again on the next start
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            Ui.idle(2100);
            Ui.until(() -> Ui.started() != null);
            assertTrue(Ui.prefs().getBoolean("isLogin", false));
            // Preferences are cleared so that the login below starts with no stored user.
            Ui.prefs().edit().clear().commit();
            // the account and password travel in the posted form, not in the address
            String[] query = {"none yet"};
            // open's return value is used as the route being displaced: the wrapper records the
            // raw query and then delegates to it, and the finally block puts it back. The
            // one-element array lets the lambda reach the route it wraps.
            Backend.Route[] login = new Backend.Route[1];
            login[0] = backend.open("/AjaxT_Member/ShareMe.do", r -> {
                query[0] = r.ex.getRequestURI().getRawQuery();
                return login[0].answer(r);
            });
            try {
                Ui.login("wangwu", "a&b #1");
            } finally {
                backend.open("/AjaxT_Member/ShareMe.do", login[0]);
            }
            // A null raw query means the account and password were not in the URL.
            assertNull(query[0]);
            // Getting id 3 back for wangwu confirms that the login with the new password
            // succeeded.
            assertEquals(3, Ui.prefs().getInt("id", 0));
        } finally {
            // The member record is set back to 123456 whatever the outcome, undoing the password
            // change on the backend.
            backend.find("members", "account", "wangwu").addProperty("pwd", "123456");
        }
    }

    /**
     * Resets toasts first so that a toast left from an earlier attempt cannot satisfy the next
     * wait. It then opens the dialog from the hub, fills both fields and presses the positive
     * button.
     */
    private void changePass(MainActivity main, String oldPass, String newPass) {
        ShadowToast.reset();
        Ui.click(main, R.id.main_change_pass);
        // The dialog is taken as the latest one shown, so the click above must have opened it by
        // now.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.change_pass_old)).setText(oldPass);
        ((EditText) dialog.findViewById(R.id.change_pass_new)).setText(newPass);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theCarouselShowsTheSlidesAndATapOpensItsLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageCycleView cycle = main.findViewById(R.id.main_cycle);
        // The pager is taken as the cycle view's first child, so this depends on ImageCycleView's
        // child order.
        ViewPager pager = (ViewPager) cycle.getChildAt(0);
        Ui.until(() -> pager.getAdapter() != null);
        assertEquals(backend.arr("slides").size(), pager.getAdapter().getCount());
        // Clicking the first page is expected to fire an ACTION_VIEW intent whose data is the
        // first slide's img_link.
        pager.getChildAt(0).performClick();
        Intent link = Ui.started();
        assertNotNull(link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(backend.arr("slides").get(0).getAsJsonObject().get("img_link").getAsString(),
                link.getDataString());
    }
}
