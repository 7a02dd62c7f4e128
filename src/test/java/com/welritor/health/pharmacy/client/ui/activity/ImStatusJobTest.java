package com.welritor.health.pharmacy.client.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * "帮助" in a consultation opens the IM status screen; while chat is not logged in it says so,
 * and tapping the chat row logs in again.
 */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImStatusJobTest {
    private static final String PROMPT = "您需要重新执行聊天登录操作或视频连接操作";

    @Test
    public void showsTheImStateAndLogsInAgain() throws Exception {
        ClientRun.startServer();
        // The IM login the home screen starts (a service, 3 s later) has not happened yet.
        Activity home = ClientRun.login();
        Activity consultation = ConsultationRun.consult(home, "图文问诊");
        ClientRun.tap(consultation, "帮助");
        Activity status = ClientRun.next(consultation);
        View screen = status.getWindow().getDecorView();
        assertTrue(ClientRun.shows(screen, PROMPT));
        assertTrue(ClientRun.shows(screen, "未登录"));
        assertTrue(ClientRun.shows(screen, "未连接"));

        ClientRun.tap(status, "聊天登录状态");
        ClientRun.waitFor("the IM login", () -> ClientRun.shows(screen, "已登录"));
        assertTrue(ClientRun.shows(screen, "已连接"));
        assertFalse(ClientRun.shows(screen, PROMPT));
    }
}
