package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.trtc.TRTCCloud;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.stub.server.PharmacyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The "用药咨询" tile: the consultation form, a pharmacist picked from the list, the video room with
 * that pharmacist (whose details open from the avatar), hung up.
 */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PharmacistConsultJobTest {
    private static final String WAITING = "等待药师接入，点击查看药师信息";

    @Test
    public void clerkConsultsAPharmacistByVideoAndHangsUp() throws Exception {
        Activity room = enterRoom(openPharmacists(false));
        View screen = room.getWindow().getDecorView();

        // The clerk is in the room the server opened, waiting until the pharmacist joins.
        assertEquals(1, pharmacist(ask("loadPharmacistList", "{}"), "P001").path("COUNT1").asInt());
        TRTCCloud trtc = TRTCCloud.sharedInstance(room);
        assertEquals("pc_13800000001", trtc.getRoom().userId);
        assertTrue(shows(screen, WAITING));
        trtc.remoteUserEnter("phar_p001");
        idle();
        // the pharmacist's chat signals typing: a custom message without an extension, which the room passes over
        TIMMessage typing = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("{\"userAction\":14,\"actionParam\":\"EIMAMSG_InputStatus_Ing\"}".getBytes("UTF-8"));
        typing.addElement(elem);
        TIMManager.getInstance().receiveMessage("phar_p001", typing);
        idle();
        assertFalse(shows(screen, WAITING));
        assertFalse(shows(screen, "正在连接视频问诊"));
        room.findViewById(R.id.img_avatar_lefttop).performClick();
        idle();
        assertTrue(dialogShows("13200000001"));
        dialog().cancel();

        tap(room, "挂断");
        waitFor("the hang-up reply", () -> "已挂断".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(trtc.getRoom());
        Intent back = shadowOf(room).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        JsonNode chen = pharmacist(ask("loadPharmacistList", "{}"), "P001");
        assertEquals(0, chen.path("COUNT1").asInt());
        assertEquals(1, chen.path("COUNT2").asInt());
    }

    /**
     * On a tablet the form's 下一步, the pharmacists' two-column list (which the server, away at first, sends on
     * 重试), and the room with the pharmacist's details in the right pane, hung up before the pharmacist joins.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-large-land")
    public void onATabletTheRoomShowsThePharmacistAndHangsUp() throws Exception {
        Activity room = enterRoom(openPharmacists(true));
        assertTrue(shows(room.getWindow().getDecorView(), WAITING));
        assertTrue(shows(room.findViewById(R.id.layout_right), "陈药师"));
        tap(room, "挂断");
        waitFor("the hang-up reply", () -> "已挂断".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, pharmacist(ask("loadPharmacistList", "{}"), "P001").path("COUNT1").asInt());
    }

    /**
     * Logs in, fills the consultation form from the "用药咨询" tile and goes on to the pharmacist list; with
     * serverAway the list first fails and comes on 重试 once the server is back.
     */
    private static Activity openPharmacists(boolean serverAway) throws Exception {
        startServer();
        Activity home = login();
        Activity form = openTile(home, "用药咨询");
        waitFor("the consultation form", () -> shows(form.getWindow().getDecorView(), "*咨询人"));
        tap(form, "*咨询人");
        type(form, "李明", EditorInfo.IME_ACTION_DONE);
        tap(form, "*咨询问题");
        type(form, "硝苯地平饭前还是饭后吃？", EditorInfo.IME_ACTION_DONE);
        tap(form, "下一步");

        int port = URI.create(PharmacyServer.baseUrl()).getPort();
        if (serverAway) {
            PharmacyServer.stop();
        }
        Activity pharmacists = next(form);
        if (serverAway) {
            waitFor("the error row", () -> shows(pharmacists.getWindow().getDecorView(), "重试"));
            serverBack(port);
            tap(pharmacists, "重试");
        }
        waitFor("the pharmacists", () -> shows(pharmacists.getWindow().getDecorView(), "陈药师"));
        return pharmacists;
    }

    /** Picks 陈药师 from the list and confirms: the video room the server opened. */
    private static Activity enterRoom(Activity pharmacists) throws Exception {
        tap(pharmacists, "陈药师");
        tapInDialog("确定");
        waitFor("the video room", () -> shadowOf(pharmacists).peekNextStartedActivity() != null);
        return next(pharmacists);
    }

    /** Starts the server again on its port with the seed's data, the clerk's login still valid. */
    private static void serverBack(int port) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode seed = (ObjectNode) mapper.readTree(Paths.get("stubs/com/welritor/stub/server/seed.json").toFile());
        seed.putArray("sessions").addObject().put("TOKEN", SessionManager.getInstance().getToken()).put("USERGUID", "U0001")
                .put("STATE", "1");
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        mapper.writeValue(file.toFile(), seed);
        PharmacyServer.start(port, file.toString());
    }

    private static JsonNode pharmacist(JsonNode reply, String guid) {
        for (JsonNode row : reply.path("data")) {
            if (guid.equals(row.path("GUID").asText())) {
                return row;
            }
        }
        throw new AssertionError("no pharmacist " + guid + " in " + reply);
    }
}
