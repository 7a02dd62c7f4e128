package com.welritor.health.pharmacy.client.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 16: "设置" > "检测升级" asks the server for the Android version and tells the clerk the result. */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateCheckJobTest {

    @Test
    public void reportsTheAppIsUpToDate() throws Exception {
        ClientRun.startServer();
        Activity home = ClientRun.login();
        ClientRun.tap(home, "设置");
        ClientRun.tap(home, "检测升级");
        ClientRun.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已经是最新版!", ShadowToast.getTextOfLatestToast());
    }
}
