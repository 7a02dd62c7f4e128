/*
 * Books a video consultation, cancels it from the waiting screen, and checks both sides: the
 * server's appointment and the local bill store.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.dialogShows;
import static com.welritor.health.pharmacy.client.ClientRun.tap;
import static com.welritor.health.pharmacy.client.ClientRun.tapInDialog;
import static com.welritor.health.pharmacy.client.ClientRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welritor.health.pharmacy.client.util.WZBillStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The clerk cancels a consultation that waits for the doctor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CancelConsultationJobTest {

    @Test
    public void cancelledConsultationIsEndedOnTheServerAndClosed() throws Exception {
        Activity home = ConsultationRun.home();
        Activity consultation = ConsultationRun.consult(home, "视频问诊");
        // The GUID is read before the cancel because appointment() returns the last stored row.
        // Comparing it afterwards shows the same row was changed rather than a new one added.
        String guid = ConsultationRun.appointment().get("GUID").asText();
        // While the consultation is open, the bill store holds an entry keyed by the member id.
        assertTrue(WZBillStore.getInstance().getAllBills().containsKey("M0001"));

        tap(consultation, "取消问诊");
        waitFor("the confirmation", () -> dialogShows("确定要取消问诊？"));
        tapInDialog("确定");
        // The screen closes only after the confirmation is handled, so the test waits on
        // isFinishing before reading the server.
        waitFor("the screen to close", consultation::isFinishing);
        assertEquals(guid, ConsultationRun.appointment().get("GUID").asText());
        // This is the STATE value the cancel must leave on the server row.
        assertEquals("3", ConsultationRun.appointment().get("STATE").asText());
        // The cancel also drops the member's entry from the bill store.
        assertTrue(!WZBillStore.getInstance().getAllBills().containsKey("M0001"));
    }
}
