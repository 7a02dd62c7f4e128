package com.welritor.health.pharmacy.client.ui.fragment;

import static com.welritor.health.pharmacy.client.ClientRun.dialogShows;
import static com.welritor.health.pharmacy.client.ClientRun.findAll;
import static com.welritor.health.pharmacy.client.ClientRun.idle;
import static com.welritor.health.pharmacy.client.ClientRun.tapInDialog;
import static com.welritor.health.pharmacy.client.ClientRun.text;
import static com.welritor.health.pharmacy.client.ClientRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.welritor.health.pharmacy.client.ui.activity.ConsultationRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The doctor's side sends cards and signals into the chat: a typing notice shows nothing,
 * a card shows with its title, text and buttons, and notices of another consultation are left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardMessagesJobTest {

    private static int listed(Activity activity) {
        return findAll(activity.getWindow().getDecorView(), ListView.class, v -> true).get(0).getAdapter().getCount();
    }

    @Test
    public void cardsShowAndSignalsOfOtherConsultationsAreLeftOut() throws Exception {
        Activity home = ConsultationRun.home();
        Activity consultation = ConsultationRun.consult(home, "图文问诊");
        JsonNode appointment = ConsultationRun.appointment();
        String guid = appointment.get("GUID").asText();

        ConsultationRun.doctorSays("您好");
        assertEquals(1, listed(consultation));

        // the doctor is typing: nothing is listed
        TIMMessage typing = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("{\"userAction\":14,\"actionParam\":\"EIMAMSG_InputStatus_Ing\"}".getBytes("UTF-8"));
        typing.addElement(elem);
        TIMManager.getInstance().receiveMessage(ConsultationRun.DOCTOR_IM, typing);
        idle();
        assertEquals(1, listed(consultation));
        assertTrue(findAll(consultation.getWindow().getDecorView(), TextView.class, v -> "对方正在输入…".contentEquals(v.getText())).isEmpty());

        // a treatment notice of another consultation is left out, this one's shows as a line
        ConsultationRun.doctorSignals("{\"ROBOT_MSG_TYPE\":\"SYSTEM_CUSTOM_TREATMENT\",\"CONTENT\":\"其他问诊已接诊\",\"__ROOMID\":\"\","
                + "\"__GUID\":\"AP000\",\"__STATE\":\"0\"}");
        assertEquals(1, listed(consultation));
        ConsultationRun.doctorSignals("{\"ROBOT_MSG_TYPE\":\"SYSTEM_CUSTOM_TREATMENT\",\"CONTENT\":\"医生已接诊\",\"__ROOMID\":\"\","
                + "\"__GUID\":\"" + guid + "\",\"__STATE\":\"0\"}");
        assertEquals(2, listed(consultation));
        text(consultation, "医生已接诊");

        // a card with a title, a text and two actions
        ConsultationRun.doctorSignals("{\"ROBOT_MSG_TYPE\":\"DOCTOR_CARD\",\"TITLE\":\"用药建议\",\"CONTENT\":\"硝苯地平控释片 每日一次\","
                + "\"CARD_STYLE\":\"0,1,1\",\"ACTION\":[{\"KEY\":\"CONFIRM\",\"NAME\":\"确认用药\",\"FUNC\":\"\",\"PARAMS\":\"\"},"
                + "{\"KEY\":\"ASK\",\"NAME\":\"咨询药师\",\"FUNC\":\"\",\"PARAMS\":\"\"}]}");
        assertEquals(3, listed(consultation));
        for (String shown : new String[]{"用药建议", "硝苯地平控释片 每日一次", "确认用药", "咨询药师"}) {
            text(consultation, shown);
        }
        // a card whose style has spaces after the commas shows too
        ConsultationRun.doctorSignals("{\"ROBOT_MSG_TYPE\":\"DOCTOR_CARD\",\"TITLE\":\"用药建议\",\"CONTENT\":\"多饮水，注意休息\",\"CARD_STYLE\":\"0, 1, 1\"}");
        assertEquals(4, listed(consultation));
        text(consultation, "多饮水，注意休息");
        // a card whose only action has no FUNC and no PARAMS shows with that action
        ConsultationRun.doctorSignals("{\"ROBOT_MSG_TYPE\":\"DOCTOR_CARD\",\"CONTENT\":\"一周后复诊\",\"ACTION\":[{\"KEY\":\"OK\",\"NAME\":\"知道了\"}]}");
        assertEquals(5, listed(consultation));
        text(consultation, "知道了");

        // a prescription of another consultation is not opened
        ConsultationRun.doctorSignals("{\"ROBOT_MSG_TYPE\":\"SYSTEM_CUSTOM_PRESCRIPTION\",\"CONTENT\":\"处方已开具\","
                + "\"__ORDERID\":\"RX0002\",\"__GUID\":\"AP000\"}");
        assertEquals("处方信息获取失败", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShows("初步诊断"));
        assertTrue(findAll(consultation.getWindow().getDecorView(), TextView.class, v -> "处方".contentEquals(v.getText()) && v.isShown()).isEmpty());

        // this consultation's prescription opens; one issued again under a new id opens the new one
        ConsultationRun.doctorSignals("{\"ROBOT_MSG_TYPE\":\"SYSTEM_CUSTOM_PRESCRIPTION\",\"CONTENT\":\"处方已开具\","
                + "\"__ORDERID\":\"RX0001\",\"__GUID\":\"" + guid + "\"}");
        waitFor("the prescription", () -> dialogShows("硝苯地平控释片"));
        tapInDialog("关闭");
        ConsultationRun.doctorSignals("{\"ROBOT_MSG_TYPE\":\"SYSTEM_CUSTOM_PRESCRIPTION\",\"CONTENT\":\"处方已开具\","
                + "\"__ORDERID\":\"RX0002\",\"__GUID\":\"" + guid + "\"}");
        waitFor("the new prescription", () -> dialogShows("连花清瘟胶囊"));
    }
}
