package com.welritor.health.pharmacy.client.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** On a tablet the home screen is a two-pane kiosk; leaving it takes the company's staff code. */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w1024dp-h600dp-large-land-mdpi")
public class KioskExitJobTest {

    @Test
    public void leavesTheKioskOnlyWithTheStaffCode() throws Exception {
        ClientRun.startServer();
        Activity home = ClientRun.login();
        // The phone build on a tablet is warned about; the clerk dismisses the warning.
        assertTrue(ClientRun.dialogShows("您当前手机安装的为手机版安装包"));
        ClientRun.dialog().cancel();
        ClientRun.idle();
        ClientRun.text(home, "自助问诊");
        assertTrue(ClientRun.shows(home.findViewById(R.id.find_member), "查询会员"));
        ClientRun.waitFor("the service tiles", () -> ClientRun.shows(home.findViewById(R.id.new_member), "处方上传"));

        exitWithCode(home, "1234");
        ClientRun.waitFor("the refusal", () -> "您没有权限进行此项操作".equals(ClientRun.toast()));
        assertFalse(home.isFinishing());

        exitWithCode(home, "8888");
        ClientRun.waitFor("the kiosk to close", home::isFinishing);
    }

    /** Taps the exit button of the action bar and enters the code on the number pad. */
    private static void exitWithCode(Activity home, String code) {
        ((ViewGroup) home.findViewById(R.id.action_bar)).getChildAt(0).performClick();
        ClientRun.idle();
        assertTrue(ClientRun.dialogShows("请输入权限验证码"));
        for (char digit : code.toCharArray()) {
            ClientRun.tapInDialog(String.valueOf(digit));
        }
        ClientRun.tapInDialog("确定");
    }
}
