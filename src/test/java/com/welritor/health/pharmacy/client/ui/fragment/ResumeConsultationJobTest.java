/*
 * Continues an open video consultation. After a "视频问诊" is booked and the doctor has written,
 * picking the same member again from home must raise the unfinished-booking notice. "继续完成" then
 * opens a new Inquisition3Activity, which shows the member's title and the earlier chat and joins
 * the TRTC room whose id equals the booking's ROOMID. The booking's GUID stays the same, so
 * nothing new was booked.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import static com.welritor.health.pharmacy.client.ClientRun.dialogShows;
import static com.welritor.health.pharmacy.client.ClientRun.tapInDialog;
import static com.welritor.health.pharmacy.client.ClientRun.text;
import static com.welritor.health.pharmacy.client.ClientRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fasterxml.jackson.databind.JsonNode;
import com.tencent.trtc.TRTCCloud;
import com.welritor.health.pharmacy.client.ui.activity.ConsultationRun;
import com.welritor.health.pharmacy.client.ui.activity.Inquisition3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A member whose consultation is still open is found again; the clerk continues it and the
 * screen joins the consultation's video room, with the chat so far.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResumeConsultationJobTest {

    @Test
    public void continuesTheOpenConsultationInItsRoom() throws Exception {
        Activity home = ConsultationRun.home();
        Activity first = ConsultationRun.consult(home, "视频问诊");
        JsonNode open = ConsultationRun.appointment();
        // The doctor writes before the member is picked again, so the resumed screen can only show
        // this line by loading the chat so far.
        ConsultationRun.doctorSays("头痛是持续性的吗？");

        ConsultationRun.pickMember(home, ConsultationRun.MEMBER_PHONE);
        waitFor("the unfinished consultation notice", () -> dialogShows("您有一个尚未完成的预约"));
        tapInDialog("继续完成");
        Activity resumed = ConsultationRun.nextFrom(home);
        assertTrue(resumed instanceof Inquisition3Activity);
        // The resumed screen must be a new activity instance, not the first one brought back.
        assertNotSame(first, resumed);
        text(resumed, "问诊 张建国");
        text(resumed, "头痛是持续性的吗？");
        // Polls until the shared TRTCCloud has entered a room and that room's id equals ROOMID
        // read as an int.
        waitFor("the room of the consultation", () -> TRTCCloud.sharedInstance(resumed).getRoom() != null
                && TRTCCloud.sharedInstance(resumed).getRoom().roomId == open.get("ROOMID").asInt());
        text(resumed, "完成");
        // nothing new was booked
        assertEquals(open.get("GUID").asText(), ConsultationRun.appointment().get("GUID").asText());
    }
}
