package com.welritor.health.pharmacy.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * "设置" > "检测升级" (and the check each time the home screen shows) asks the server for the
 * Android version; another version makes the update service offer its build when it is newer than the app.
 */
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

    @Test
    public void offersTheNewerBuildForDownload() throws Exception {
        startServerOffering("0");
        Activity home = ClientRun.login();
        ClientRun.tap(home, "设置");
        ClientRun.tap(home, "检测升级");
        ClientRun.waitFor("the update dialog", () -> ClientRun.dialogShows("版本：1.3.6"));
        assertTrue(ClientRun.dialogShows("修复问诊结束后无法再次预约"));
        assertTrue(shadowOf(ClientRun.dialog()).isCancelable());
        ClientRun.tapInDialog("立即更新");
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/pharmacy-1.3.6.apk", download.getDataString());
    }

    /** A compulsory update, found by the check as the home screen shows, can't be put off. */
    @Test
    public void compulsoryUpdateOnTheHomeScreen() throws Exception {
        startServerOffering("1");
        ClientRun.login();
        ClientRun.runStartedServices();
        ClientRun.waitFor("the update dialog", () -> ClientRun.dialogShows("版本：1.3.6"));
        assertTrue(ClientRun.dialogShows("关闭应用"));
        assertFalse(shadowOf(ClientRun.dialog()).isCancelable());
    }

    /** The seed with build 1.3.6 of the app (newer than the app's), compulsory when update is "1". */
    private static void startServerOffering(String update) throws Exception {
        ObjectMapper json = new ObjectMapper();
        ObjectNode seed = (ObjectNode) json.readTree(new File("stubs/com/welritor/stub/server/seed.json"));
        seed.with("versions").with("AND").put("version", "1.3.6").put("versionCode", "180922").put("update", update)
                .put("url", "http://127.0.0.1/pharmacy-1.3.6.apk").put("desc", "修复问诊结束后无法再次预约");
        File file = File.createTempFile("seed-update", ".json");
        file.deleteOnExit();
        json.writeValue(file, seed);
        ClientRun.startServer(file.getPath());
    }
}
