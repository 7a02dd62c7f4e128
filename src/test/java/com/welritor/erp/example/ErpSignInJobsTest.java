package com.welritor.erp.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.welritor.erp.library.ui.auth.AuthBaseActivity;
import com.welritor.erp.library.ui.auth.ERPAuthActivity;
import com.welritor.erp.library.ui.auth.ERPSettingActivity;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The ERP library's sign-in jobs from the example's launcher: phone login, device authorisation, ERP sign-in. */
@RunWith(ExampleRun.Runner.class)
public class ErpSignInJobsTest {
    private ErpServer server;

    @Before
    public void startServer() throws Exception {
        server = ErpRun.startServer();
    }

    /** A wrong password is refused; the right one signs in, the gate sends the new device to authorisation. */
    @Test
    public void phoneLoginEndsAtTheGateUntilTheDeviceIsApproved() throws Exception {
        ExampleAuthActivity launcher = ErpRun.passwordPage();
        ClientRun.type(launcher, "wrong1", EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the refusal", () -> "密码或验证码错误".equals(ClientRun.toast()));
        assertTrue(ErpRun.page(launcher, AuthBaseActivity.LoginActivityPasswordView.class));

        ClientRun.type(launcher, ErpRun.PASSWORD, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the next screen", () -> ErpRun.opened(launcher) != null);
        assertEquals(ERPSettingActivity.class.getName(), ErpRun.opened(launcher).getComponent().getClassName());

        ErpRun.authoriseDevice(launcher);
        assertEquals(ERPAuthActivity.class.getName(), ErpRun.opened(launcher).getComponent().getClassName());
    }

    /**
     * The phone login's SMS branch: a user without a password asks for a code, the code the server sent signs in, then
     * the gate. The page's title is measured as drawn (native graphics), whole.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void smsCodeSignsInAUserWithoutPassword() throws Exception {
        ExampleAuthActivity launcher = ExampleRun.launch();
        ClientRun.type(launcher, ErpRun.ORG, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the phone page", () -> ErpRun.page(launcher, AuthBaseActivity.PhoneView.class));
        ClientRun.type(launcher, "13800000002", EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the SMS page", () -> ErpRun.page(launcher, AuthBaseActivity.LoginActivitySmsView.class));
        assertEquals(0, ClientRun.text(launcher, "短信随机密码").getLayout().getEllipsisCount(0));
        ClientRun.type(launcher, "000000", EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the refusal", () -> "密码或验证码错误".equals(ClientRun.toast()));

        ClientRun.tap(launcher, "没有收到短信,重新发送?");
        ClientRun.waitFor("the SMS", () -> ClientRun.shows(launcher.getWindow().getDecorView(), "之后可以重新发送"));
        ClientRun.type(launcher, server.store().where("sms", "PHONE", "13800000002").get(0).get("CODE").asText(), EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the next screen", () -> ErpRun.opened(launcher) != null);
        assertEquals(ERPSettingActivity.class.getName(), ErpRun.opened(launcher).getComponent().getClassName());
    }

    /** The phone login's forgotten password: the SMS code sets a new password, which then signs in; the old one no longer does. */
    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ExampleAuthActivity launcher = ErpRun.passwordPage();
        ClientRun.tap(launcher, "忘记密码?");
        ClientRun.tapInDialog("确定");
        ClientRun.waitFor("the SMS", () -> ClientRun.shows(launcher.getWindow().getDecorView(), "之后可以重新发送"));
        input(launcher, "验证码").setText(server.store().where("sms", "PHONE", ErpRun.PHONE).get(0).get("CODE").asText());
        input(launcher, "新密码(最少6位字符)").setText("newpass1");
        ErpRun.tapMenuItem(launcher, 1);
        ClientRun.waitFor("the password page", () -> ErpRun.page(launcher, AuthBaseActivity.LoginActivityPasswordView.class));

        ClientRun.type(launcher, ErpRun.PASSWORD, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the refusal", () -> "密码或验证码错误".equals(ClientRun.toast()));
        ClientRun.type(launcher, "newpass1", EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the next screen", () -> ErpRun.opened(launcher) != null);
    }

    /** A password typed but not sent stays out of the preferences the launcher saves when it is put away. */
    @Test
    public void typedPasswordIsNotSavedWithThePage() throws Exception {
        ExampleAuthActivity launcher = ErpRun.passwordPage();
        ClientRun.findAll(launcher.getWindow().getDecorView(), EditText.class, v -> true).get(0).setText(ErpRun.PASSWORD);
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(launcher, new Bundle());
        assertFalse(launcher.getSharedPreferences("logininfo", Activity.MODE_PRIVATE).getAll().containsValue(ErpRun.PASSWORD));
    }

    private static EditText input(Activity activity, String hint) {
        return ClientRun.findAll(activity.getWindow().getDecorView(), EditText.class, v -> hint.contentEquals(v.getHint())).get(0);
    }

    /** Applying leaves the device pending and the screen refuses to let the user on; the approval lets it through, a revoke takes it back. */
    @Test
    public void deviceAuthorisationWaitsForTheAdministrator() throws Exception {
        Activity launcher = ErpRun.loginPhone();
        ERPSettingActivity setting = (ERPSettingActivity) ClientRun.next(launcher);
        ClientRun.waitFor("the authorisation state", () -> ErpRun.listShows(setting, "未申请授权"));
        ErpRun.tapListRow(setting, "请求授权");
        ClientRun.waitFor("the application", () -> ErpRun.listShows(setting, "等待管理员审核"));
        ErpRun.tapListRow(setting, "检测授权");
        ClientRun.waitFor("the check", () -> ErpRun.listShows(setting, "等待管理员审核"));
        ErpRun.tapMenuItem(setting, 0);
        assertTrue(ClientRun.dialogShows("设备未获取授权,是否退出应用?"));
        ClientRun.tapInDialog("取消");

        assertEquals(1, ErpRun.approvePending());
        ErpRun.tapListRow(setting, "检测授权");
        ClientRun.waitFor("the ERP configuration", () -> ErpRun.listShows(setting, "已授权")
                && ErpRun.listShows(setting, "惠仁连锁正式帐套"));

        server.revoke(server.devices().get(0).get("GUID").asText());
        ErpRun.tapListRow(setting, "检测授权");
        ClientRun.waitFor("the revoked state", () -> ErpRun.listShows(setting, "未申请授权"));
        assertFalse(setting.isFinishing());
    }

    /** A wrong ERP password keeps the sign-in open; the operator's own password opens the example's home. */
    @Test
    public void erpSignInOpensHome() throws Exception {
        ExampleAuthActivity launcher = ErpRun.loginPhone();
        ErpRun.authoriseDevice(launcher);
        ERPAuthActivity wrong = ErpRun.erpSignIn(launcher, "bad");
        assertEquals("登录失败,用户名或密码错误", ClientRun.toast());
        assertFalse(wrong.isFinishing());

        ClientRun.findAll(wrong.getWindow().getDecorView(), EditText.class, v -> true).get(1).setText(ErpRun.ERP_PASSWORD);
        ClientRun.tap(wrong, "登录");
        ClientRun.waitFor("the sign-in", wrong::isFinishing);
        ClientRun.returnResult(launcher, wrong);
        Activity home = ClientRun.next(launcher);
        assertTrue(home instanceof ExampleHomeActivity);
        assertEquals("OP-HR-0001", server.store().find("sessions", "KIND", "erp").get("OPERATORGUID").asText());
    }
}
