/*
 * Two tests drive the login flow through ClientRun helpers against a PharmacyServer started at the
 * head of each. The first logs in and then checks the home screen and what login left behind in
 * DoctorServerConfig, AudioSession and SystemSettingManager. The second walks the welcome and
 * login pages and feeds a bad company code, two bad phone numbers and a wrong password in turn.
 * refused() waits for each refusal dialog and closes it. The test ends by checking that no
 * activity was started.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import com.welritor.health.application.auth.DoctorServerConfig;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.core.SystemSettingManager;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.stub.server.PharmacyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The clerk logs in with company code, phone and password and lands on the home screen (phone: tabs). */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginJobTest {

    @Test
    public void logsInAndStoresTheSession() throws Exception {
        // Started first: login and every comparison with PharmacyServer.baseUrl() below need the
        // running server.
        ClientRun.startServer();
        Activity home = ClientRun.login();

        assertTrue(home instanceof HomeActivity);
        ClientRun.text(home, "维康大药房(解放路店)");
        ClientRun.text(home, "首页");
        ClientRun.text(home, "设置");
        // The tiles appear after an asynchronous load, so the test waits for them instead of
        // asserting at once.
        ClientRun.waitFor("the service tiles", () -> ClientRun.shows(home.getWindow().getDecorView(), "处方上传"));
        assertEquals(ClientRun.COMPANY, DoctorServerConfig.getServerConfig().getCompanyCode());
        // The session's device code holds the phone number typed at login, not a hardware id.
        assertEquals(ClientRun.PHONE, DoctorServerConfig.getServerSession().getDeviceCode());
        AudioSession.Session im = AudioSession.getInstance().getSession();
        // The IM user id is "pc_" followed by the clerk's phone, and the video URL is the same
        // base URL the client was pointed at.
        assertEquals("pc_13800000001", im.userId);
        assertEquals(PharmacyServer.baseUrl(), im.videoUrl);
        // The system settings loaded right after login came from the server stand-in, asked with the new session.
        assertTrue(SystemSettingManager.getSalesQrCode().startsWith(PharmacyServer.baseUrl() + "Member/signUp?"));
    }

    @Test
    public void refusesUnknownCompanyOrPhoneAndWrongPassword() throws Exception {
        ClientRun.startServer();
        Activity welcome = ClientRun.launch();
        // With no stored session, the welcome screen's login button leads to the login activity,
        // whose permission requests are granted before typing.
        welcome.findViewById(R.id.btn_login).performClick();
        ClientRun.idle();
        Activity login = ClientRun.next(welcome);
        ClientRun.allowPermissions(login);

        // Each page is submitted with the IME "next" action; a refused value leaves the user on
        // the same page, so the corrected value is typed into it.
        ClientRun.type(login, "NOPE01", EditorInfo.IME_ACTION_NEXT);
        refused("企业号不能通过验证,请更换一个企业号或者询问公司管理员.");
        ClientRun.type(login, ClientRun.COMPANY, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the phone page", () -> ClientRun.shows(login.getWindow().getDecorView(), "验证手机号码"));
        // A seven-digit number and a well-formed but different number get two distinct messages.
        ClientRun.type(login, "1380000", EditorInfo.IME_ACTION_NEXT);
        refused("手机号码格式错误");
        ClientRun.type(login, "13800009999", EditorInfo.IME_ACTION_NEXT);
        refused("手机号码异常");
        ClientRun.type(login, ClientRun.PHONE, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the password page", () -> ClientRun.shows(login.getWindow().getDecorView(), "密码"));
        ClientRun.type(login, "000000", EditorInfo.IME_ACTION_NEXT);
        refused("密码错误");
        // None of the refusals started an activity, so the clerk is still on the login screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    /**
     * The refusal may come only after a server reply, hence the wait; tapping 确定 closes the dialog
     * so that the next type() reaches the form.
     */
    private static void refused(String message) throws InterruptedException {
        ClientRun.waitFor(message, () -> ClientRun.dialogShows(message));
        ClientRun.tapInDialog("确定");
    }
}
