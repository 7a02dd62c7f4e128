/*
 * The test first logs in once and then relaunches the welcome screen twice. The first relaunch
 * uses "登录" with the stored session. The second uses "切换账号", and then a different clerk logs in by
 * phone and password. The session state in UserSession2 and AudioSession is checked after each
 * step, which shows what switching clears and what stays.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.util.UserSession2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** On the next start "登录" resumes the stored session; "切换账号" drops it for another clerk. */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResumeOrSwitchAccountJobTest {

    @Test
    public void resumesTheSessionThenSwitchesToAnotherClerk() throws Exception {
        ClientRun.startServer();
        // Finishing home ends the screen but keeps the stored session for the next launch.
        ClientRun.login().finish();

        Activity welcome = ClientRun.launch();
        welcome.findViewById(R.id.btn_login).performClick();
        ClientRun.idle();
        // With a session stored, 登录 leads straight to HomeActivity with no login page.
        Activity home = ClientRun.next(welcome);
        assertTrue(home instanceof HomeActivity);
        ClientRun.text(home, "维康大药房(解放路店)");
        home.finish();

        welcome = ClientRun.launch();
        welcome.findViewById(R.id.btn_switch_account).performClick();
        ClientRun.idle();
        Activity login = ClientRun.next(welcome);
        assertTrue(login instanceof LoginActivity);
        // Switching blanks the stored sign to an empty string and drops the IM session entirely.
        assertEquals("", UserSession2.getInstance().getUser().getSign());
        assertNull(AudioSession.getInstance().getSession());
        ClientRun.allowPermissions(login);
        // The company stays: the login screen opens on the phone page with the last clerk's phone.
        EditText phone = ClientRun.findAll(login.getWindow().getDecorView(), EditText.class, v -> true).get(0);
        assertEquals(ClientRun.PHONE, phone.getText().toString());
        ClientRun.type(login, "13800000002", EditorInfo.IME_ACTION_NEXT);
        // The password page is detected by an empty EditText appearing, since the phone field
        // still holds text.
        ClientRun.waitFor("the password page", () -> ClientRun.findAll(login.getWindow().getDecorView(), EditText.class,
                v -> v.getText().length() == 0).size() > 0);
        ClientRun.type(login, "654321", EditorInfo.IME_ACTION_NEXT);
        // Login finishes after a server reply, so the test waits for the next activity to be
        // started.
        ClientRun.waitFor("the home screen", () -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        home = ClientRun.next(login);
        // The shop name and the IM user id now follow the second clerk's phone number.
        ClientRun.text(home, "维康大药房(人民路店)");
        assertEquals("pc_13800000002", AudioSession.getInstance().getSession().userId);
    }
}
