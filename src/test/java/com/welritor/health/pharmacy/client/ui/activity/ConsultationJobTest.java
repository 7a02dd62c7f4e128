/*
 * Runs one video consultation end to end: the IM login, the booking stored on the server, the
 * doctor's acceptance as an IM custom message, and the video room. It continues with the
 * prescription signal, whose dialog carries a QR code decoded with ZXing, then ending the
 * consultation and booking again. The order matters: the room exists only after doctorAccepts, and
 * the doctor's video view only after remoteUserEnter.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.dialog;
import static com.welritor.health.pharmacy.client.ClientRun.dialogShows;
import static com.welritor.health.pharmacy.client.ClientRun.tap;
import static com.welritor.health.pharmacy.client.ClientRun.tapInDialog;
import static com.welritor.health.pharmacy.client.ClientRun.findAll;
import static com.welritor.health.pharmacy.client.ClientRun.text;
import static com.welritor.health.pharmacy.client.ClientRun.waitFor;
import static com.welritor.health.pharmacy.client.ui.activity.ConsultationRun.DOCTOR_IM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.imsdk.TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.util.WZBillStore;
import com.welritor.libtrtc.weight.TRTCVideoViewLayout;
import com.welritor.stub.server.PharmacyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A member's online consultation by video, from the member search to the prescription the
 * doctor issues, shown with its QR code, with the IM login and the video room it runs on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConsultationJobTest {

    @Test
    public void memberConsultsADoctorByVideoAndGetsThePrescription() throws Exception {
        Activity home = ConsultationRun.home();
        assertEquals("pc_13800000001", TIMManager.getInstance().getLoginUser());

        Activity consultation = ConsultationRun.consult(home, "视频问诊");
        assertTrue(consultation instanceof Inquisition3Activity);
        // the server holds the forms entered and the booking with the doctor, by video
        String complaint = "";
        for (JsonNode form : PharmacyServer.rows("memberForms")) {
            complaint += form.path("VALUES").path("SYMPTOM").asText("");
        }
        assertEquals("头痛三天，伴低热", complaint);
        JsonNode appointment = ConsultationRun.appointment();
        assertEquals("M0001", appointment.get("MEMBERID").asText());
        assertEquals("D001", appointment.get("DOCTORID").asText());
        // The video choice is expected to be stored with CHATTYPE "1".
        assertEquals("1", appointment.get("CHATTYPE").asText());
        assertEquals("pc_13800000001", appointment.get("MEMBERIMID").asText());
        // The waiting card's cancel button must still be found here, before the doctor accepts.
        text(consultation, "取消问诊");

        // the doctor takes it: the waiting card goes, the room is entered and the doctor is seen
        ConsultationRun.doctorAccepts(appointment);
        text(consultation, "完成");
        // After acceptance, no TextView may read 取消问诊, which shows the waiting card is gone.
        assertTrue(findAll(consultation.getWindow().getDecorView(), TextView.class, v -> "取消问诊".contentEquals(v.getText())).isEmpty());
        TRTCCloud cloud = TRTCCloud.sharedInstance(consultation);
        assertNotNull(cloud.getRoom());
        // The room entered must be the one the server assigned to this appointment.
        assertEquals(appointment.get("ROOMID").asInt(), cloud.getRoom().roomId);
        // The doctor is made to join the room so that the video layout gets a view for the
        // doctor's IM id.
        cloud.remoteUserEnter(DOCTOR_IM);
        TRTCVideoViewLayout video = consultation.findViewById(R.id.trtc_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.indexOfUser(DOCTOR_IM) >= 0);
        tap(consultation, "静音");
        assertTrue(cloud.isLocalAudioMuted());

        // the doctor issues the prescription: it opens with the patient, the drugs and a QR code
        ConsultationRun.doctorSignals("{\"ROBOT_MSG_TYPE\":\"SYSTEM_CUSTOM_PRESCRIPTION\",\"CONTENT\":\"处方已开具\","
                + "\"__ORDERID\":\"RX0001\",\"__GUID\":\"" + appointment.get("GUID").asText() + "\"}");
        waitFor("the prescription", () -> dialogShows("硝苯地平控释片"));
        Dialog sheet = dialog();
        // Each label must equal some TextView's text exactly; a label that only appears inside a
        // longer text does not count.
        for (String shown : new String[]{"医生：张建国", "姓名：李明", "初步诊断：高血压", "硝苯地平控释片"}) {
            assertTrue(shown, !findAll(sheet.getWindow().getDecorView(), TextView.class, v -> shown.contentEquals(v.getText())).isEmpty());
        }
        ImageView qrCode = sheet.findViewById(R.id.img_qrcode);
        // The QR image is set after the dialog opens, so the test waits until it is a bitmap
        // before reading pixels.
        waitFor("the QR code", () -> qrCode.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        // Copies the ARGB pixels with a row stride equal to the width, e.g. 40000 ints for
        // 200×200. ZXing then turns them into luminance, binarizes them and decodes the QR text.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("CFS000001", new QRCodeReader().decode(image).getText());

        // closed, it opens again from the prescription button; ending the consultation leaves the
        // room and goes back home; once the doctor has ended it too, the member can consult again
        tapInDialog("关闭");
        assertFalse(sheet.isShowing());
        tap(consultation, "处方");
        waitFor("the prescription again", () -> dialogShows("初步诊断：高血压"));
        tapInDialog("结束问诊");
        assertTrue(consultation.isFinishing());
        // Ending the consultation leaves the video room, so getRoom is null again.
        assertNull(cloud.getRoom());
        assertFalse(WZBillStore.getInstance().getAllBills().containsKey("M0001"));
        Activity home2 = ConsultationRun.nextFrom(consultation);
        assertTrue(home2 instanceof HomeActivity);
        // The doctor's finishAppointment reply, with the prescription id, must report STATE "1".
        assertEquals("1", ConsultationRun.doctorEnds(appointment, "RX0001").path("data").path("STATE").asText());
        ConsultationRun.consult(home2, "图文问诊");
        // A new booking made after the doctor ends the first must get a GUID of its own, not reuse
        // the old row.
        assertNotEquals(appointment.get("GUID").asText(), ConsultationRun.appointment().get("GUID").asText());
    }
}
