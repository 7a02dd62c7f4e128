package com.welritor.health.pharmacy.client.im;

import static com.welritor.health.pharmacy.client.ClientRun.dialogShows;
import static com.welritor.health.pharmacy.client.ClientRun.idle;
import static com.welritor.health.pharmacy.client.ClientRun.tapInDialog;
import static com.welritor.health.pharmacy.client.ClientRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.imsdk.TIMManager;
import com.welritor.health.pharmacy.client.ui.activity.ConsultationRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Part 6: after the clerk's login the app logs in to IM with the id and signature the server gave;
 * when the account is logged in elsewhere the clerk is told and can log in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImSessionJobTest {

    @Test
    public void imLoginFollowsTheClerkAndIsRestoredAfterBeingPushedOut() throws Exception {
        ConsultationRun.home();
        assertEquals("pc_13800000001", TIMManager.getInstance().getLoginUser());

        TIMManager.getInstance().forceOffline();
        idle();
        assertNull(TIMManager.getInstance().getLoginUser());
        assertTrue(dialogShows("账号在其他设备登录, 请重新登录"));
        tapInDialog("重新登录");
        waitFor("the IM login again", () -> "pc_13800000001".equals(TIMManager.getInstance().getLoginUser()));
    }
}
