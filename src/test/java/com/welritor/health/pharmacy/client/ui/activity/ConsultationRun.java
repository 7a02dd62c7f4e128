package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.allowPermissions;
import static com.welritor.health.pharmacy.client.ClientRun.ask;
import static com.welritor.health.pharmacy.client.ClientRun.dialogShows;
import static com.welritor.health.pharmacy.client.ClientRun.findAll;
import static com.welritor.health.pharmacy.client.ClientRun.idle;
import static com.welritor.health.pharmacy.client.ClientRun.login;
import static com.welritor.health.pharmacy.client.ClientRun.next;
import static com.welritor.health.pharmacy.client.ClientRun.runStartedServices;
import static com.welritor.health.pharmacy.client.ClientRun.startServer;
import static com.welritor.health.pharmacy.client.ClientRun.tap;
import static com.welritor.health.pharmacy.client.ClientRun.tapInDialog;
import static com.welritor.health.pharmacy.client.ClientRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.welritor.health.pharmacy.client.ui.multitype.cell.MemberInfoCell;
import com.welritor.stub.server.PharmacyServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The consultation as the clerk walks it from the home screen, and the doctor's side played
 * through the IM stand-in (the seed's member 李明 and doctor 张建国 of 内科).
 */
public final class ConsultationRun {
    public static final String MEMBER_PHONE = "13912345678";
    public static final String DOCTOR_IM = "doc_d001";

    private ConsultationRun() {
    }

    /** Logs in from the launcher and lets the started services log in to IM; returns the home screen. */
    public static Activity home() throws Exception {
        startServer();
        Activity home = login();
        runStartedServices();
        waitFor("the IM login", () -> TIMManager.getInstance().getLoginUser() != null);
        return home;
    }

    /** Searches the member on the home screen and taps the row found. */
    public static void pickMember(Activity home, String keyword) throws InterruptedException {
        EditText search = findAll(home.getWindow().getDecorView(), EditText.class,
                v -> v.getHint() != null && v.getHint().toString().contains("会员")).get(0);
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the member found", () -> !findAll(home.getWindow().getDecorView(), MemberInfoCell.class, v -> true).isEmpty());
        findAll(home.getWindow().getDecorView(), MemberInfoCell.class, v -> true).get(0).performClick();
    }

    /** The screen that from opens, once the reply that opens it is in. */
    public static Activity nextFrom(Activity from) throws InterruptedException {
        waitFor(from.getClass().getSimpleName() + " to open a screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** On the health forms: enters the complaint on the second form and goes on to the treatments. */
    public static Activity fillForms(Activity forms, String complaint) throws InterruptedException {
        waitFor("the forms", () -> !findAll(forms.getWindow().getDecorView(), TextView.class,
                v -> "*主要症状".contentEquals(v.getText())).isEmpty());
        tap(forms, "本次症状");
        tap(forms, "*主要症状");
        EditText input = findAll(forms.getWindow().getDecorView(), EditText.class,
                v -> v.getHint() != null && v.getHint().toString().contains("主要症状")).get(0);
        input.setText(complaint);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tap(forms, "下一步");
        return nextFrom(forms);
    }

    /**
     * From home: member, forms, 内科, 张建国 by video (视频问诊) or text (图文问诊); returns the
     * consultation screen once the booking is confirmed and its notice closed.
     */
    public static Activity consult(Activity home, String kind) throws Exception {
        pickMember(home, MEMBER_PHONE);
        Activity treatments = fillForms(nextFrom(home), "头痛三天，伴低热");
        waitFor("the treatments", () -> !findAll(treatments.getWindow().getDecorView(), TextView.class,
                v -> "内科".contentEquals(v.getText())).isEmpty());
        tap(treatments, "内科");
        Activity doctors = next(treatments);
        waitFor("the doctors", () -> !findAll(doctors.getWindow().getDecorView(), TextView.class,
                v -> kind.contentEquals(v.getText())).isEmpty());
        tap(doctors, kind);
        allowPermissions(doctors);
        Activity consultation = nextFrom(doctors);
        waitFor("the booking", () -> dialogShows("预约问诊成功"));
        tapInDialog("确定");
        return consultation;
    }

    /** The consultation the server stored last. */
    public static JsonNode appointment() {
        JsonNode rows = PharmacyServer.rows("appointments");
        return rows.get(rows.size() - 1);
    }

    /** The doctor sends a text message to the clerk. */
    public static void doctorSays(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        TIMManager.getInstance().receiveMessage(DOCTOR_IM, message);
        idle();
    }

    /** The doctor's side sends a custom (card or signal) message whose ext is this JSON. */
    public static void doctorSignals(String json) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setExt(json.getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        TIMManager.getInstance().receiveMessage(DOCTOR_IM, message);
        idle();
    }

    /** The doctor's app ends the consultation on the server, with the prescription issued ("" for none). */
    public static JsonNode doctorEnds(JsonNode appointment, String prescriptionId) throws IOException {
        return ask("finishAppointment", "{\"GUID\":\"" + appointment.get("GUID").asText() + "\",\"DOCTORID\":\""
                + appointment.get("DOCTORID").asText() + "\",\"PRESCRIPTIONID\":\"" + prescriptionId + "\"}");
    }

    /** The doctor takes the consultation: the treatment signal with the room, state "0" (not ended). */
    public static void doctorAccepts(JsonNode appointment) {
        doctorSignals("{\"ROBOT_MSG_TYPE\":\"SYSTEM_CUSTOM_TREATMENT\",\"CONTENT\":\"医生已接诊\",\"__ROOMID\":\""
                + appointment.get("ROOMID").asText() + "\",\"__ROOMNAME\":\"" + appointment.get("ROOMNAME").asText()
                + "\",\"__GUID\":\"" + appointment.get("GUID").asText() + "\",\"__STATE\":\"0\",\"__CHATTYPE\":\""
                + appointment.get("CHATTYPE").asText() + "\"}");
    }
}
