package com.welritor.health.pharmacy.client.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.imsdk.TIMManager;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.cloud.CloudConfig;
import com.welritor.health.pharmacy.client.cloud.CloudConfigManager;
import com.welritor.health.pharmacy.client.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each time the home screen shows it starts PCIntentService three times: the IM login (after 3 s),
 * the cloud storage settings, and the token/version check, which sends the clerk back to login when the
 * server answers "0010" (login expired).
 */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundWorkJobTest {

    @Test
    public void logsIntoImLoadsCloudSettingsAndEndsAnExpiredLogin() throws Exception {
        ClientRun.startServer();
        ClientRun.login();
        ClientRun.runStartedServices();
        ClientRun.waitFor("the IM login", () -> "pc_13800000001".equals(TIMManager.getInstance().getLoginUser()));
        CloudConfig cloud = CloudConfigManager.getInstance().getConfig();
        assertEquals("pharmacy-1250000000", cloud.getBucket());
        assertEquals("ap-guangzhou", cloud.getAddress());

        // The server has forgotten the session; the next start of the app finds out.
        ClientRun.startServer();
        Activity welcome = ClientRun.launch();
        welcome.findViewById(R.id.btn_login).performClick();
        ClientRun.idle();
        ClientRun.next(welcome);
        ClientRun.runStartedServices();
        ClientRun.waitFor("the expired-login dialog", () -> ClientRun.dialogShows("账号登录过期，请退出重新登录!"));
        ClientRun.tapInDialog("退出");
        ClientRun.waitFor("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
