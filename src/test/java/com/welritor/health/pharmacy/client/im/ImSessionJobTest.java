package com.welritor.health.pharmacy.client.im;

import static com.welritor.health.pharmacy.client.ClientRun.dialogShows;
import static com.welritor.health.pharmacy.client.ClientRun.findAll;
import static com.welritor.health.pharmacy.client.ClientRun.idle;
import static com.welritor.health.pharmacy.client.ClientRun.next;
import static com.welritor.health.pharmacy.client.ClientRun.row;
import static com.welritor.health.pharmacy.client.ClientRun.shows;
import static com.welritor.health.pharmacy.client.ClientRun.tap;
import static com.welritor.health.pharmacy.client.ClientRun.tapInDialog;
import static com.welritor.health.pharmacy.client.ClientRun.text;
import static com.welritor.health.pharmacy.client.ClientRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.imsdk.TIMManager;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.ui.activity.ConsultationRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * After the clerk's login the app logs in to IM with the id and signature the server gave;
 * when the account is logged in elsewhere, or the login fails, the clerk is told and can log in again.
 */
@RunWith(ClientRun.Runner.class)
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

    /** A clerk without an IM id is told the IM login failed and may try again or leave. */
    @Test
    public void failedImLoginIsShownInADialog() throws Exception {
        ObjectMapper json = new ObjectMapper();
        ObjectNode seed = (ObjectNode) json.readTree(new File("stubs/com/welritor/stub/server/seed.json"));
        ((ObjectNode) seed.withArray("users").get(0)).put("IMID", "");
        File file = File.createTempFile("seed-noim", ".json");
        file.deleteOnExit();
        json.writeValue(file, seed);
        ClientRun.startServer(file.getPath());
        ClientRun.login();
        ClientRun.runStartedServices();
        waitFor("the IM login's failure", () -> dialogShows("网络错误,im模块无法正常使用"));
        assertTrue(dialogShows("重新登录") && dialogShows("退出APP"));
        assertNull(TIMManager.getInstance().getLoginUser());
        assertFalse(IMManager.getInstance().loggedIn);
    }

    /** A special doctor is booked at once; when the IM login has lapsed the clerk is asked to log in again. */
    @Test
    public void specialDoctorWithALapsedImLoginAsksForANewLogin() throws Exception {
        Activity home = ConsultationRun.home();
        ConsultationRun.pickMember(home, ConsultationRun.MEMBER_PHONE);
        Activity treatments = ConsultationRun.fillForms(ConsultationRun.nextFrom(home), "头痛三天，伴低热");
        waitFor("the treatments", () -> shows(treatments.getWindow().getDecorView(), "内科"));
        tap(treatments, "内科");
        Activity doctors = next(treatments);
        waitFor("the doctors", () -> shows(doctors.getWindow().getDecorView(), "张建国"));
        findAll(doctors.getWindow().getDecorView(), RecyclerView.class, v -> true).get(0).scrollToPosition(2);
        waitFor("the special doctor", () -> shows(doctors.getWindow().getDecorView(), "钱国华"));
        AudioSession.getInstance().clearSession();
        tap(row(text(doctors, "钱国华")), "图文问诊");
        waitFor("the new login", () -> dialogShows("登录信息已过期，请重新登录"));
    }
}
