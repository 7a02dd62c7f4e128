/*
 * Logs out from the settings on a phone layout and on a tablet layout, and both tests end in
 * loginScreenOpens. On the phone, "设置" starts no activity, and "退出登录" opens the login screen,
 * empties the token and drops the audio session. A fresh launch then leads through its login
 * button to LoginActivity. On the tablet, settings open as SettingActivity from the action bar,
 * and logging out first asks for the staff code.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.ui.activity.LoginActivity;
import com.welritor.health.pharmacy.client.ui.activity.SettingActivity;
import com.welritor.health.pharmacy.client.util.UserSession2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** "设置" > "退出登录" ends the session and opens the login screen; the next start asks to log in. */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LogoutJobTest {

    @Test
    public void logsOutToTheLoginScreen() throws Exception {
        ClientRun.startServer();
        Activity home = ClientRun.login();
        ClientRun.tap(home, "设置");
        // Nothing has been started, so on the phone layout "设置" shows the settings inside the home
        // activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ClientRun.tap(home, "退出登录");
        loginScreenOpens();
        assertEquals("", UserSession2.getInstance().getUser().getToken());
        assertNull(AudioSession.getInstance().getSession());

        // A fresh start after logout is checked separately: the welcome screen's login button must
        // lead to LoginActivity.
        Activity welcome = ClientRun.launch();
        welcome.findViewById(R.id.btn_login).performClick();
        ClientRun.idle();
        assertEquals(LoginActivity.class, ClientRun.next(welcome).getClass());
    }

    /** On a tablet the settings open from the action bar, and logging out takes the staff code. */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-large-land-mdpi")
    public void onATabletLogsOutWithTheStaffCode() throws Exception {
        ClientRun.startServer();
        Activity home = ClientRun.login();
        // On the tablet, a dialog is up right after login and is cancelled before the action bar
        // is used.
        ClientRun.dialog().cancel();
        // The settings item is the ActionBarMenuItem whose tag equals Integer 0.
        ClientRun.findAll(home.findViewById(R.id.action_bar), ActionBarMenuItem.class, v -> Integer.valueOf(0).equals(v.getTag()))
                .get(0).performClick();
        ClientRun.idle();
        Activity settings = ClientRun.next(home);
        assertTrue(settings instanceof SettingActivity);
        ClientRun.tap(settings, "退出登录");
        assertTrue(ClientRun.dialogShows("请输入权限验证码"));
        // The code is entered as four taps on "8" followed by "确定" in the dialog.
        for (String key : new String[]{"8", "8", "8", "8", "确定"}) {
            ClientRun.tapInDialog(key);
        }
        loginScreenOpens();
    }

    private static void loginScreenOpens() throws InterruptedException {
        // peekNextStartedActivity waits for the intent without taking it from the queue;
        // getNextStartedActivity then takes it, so the class check reads the same intent.
        ClientRun.waitFor("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
