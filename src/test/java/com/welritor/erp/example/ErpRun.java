package com.welritor.erp.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.erp.library.config.ERPServerConfig;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.ui.auth.AuthBaseActivity;
import com.welritor.erp.library.ui.auth.ERPAuthActivity;
import com.welritor.erp.library.ui.auth.ERPSettingActivity;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpServer;

import java.io.IOException;
import java.util.List;

/**
 * Signs in to the ERP library from the example's launcher as a user does, against the ERP server stand-in: the
 * organisation and phone login (E1), the device authorisation the gate asks for, approved by the organisation's
 * administrator (E2), and the ERP sign-in (E4) to the example's home.
 */
public final class ErpRun {
    /** The seed's organisation, phone user and ERP operator (stubs/com/welritor/stub/erp/seed.json). */
    public static final String ORG = "WLT01", PHONE = "13800000001", PASSWORD = "123456", ERP_USER = "0001", ERP_PASSWORD = "erp001";

    private static ErpServer server;

    private ErpRun() {
    }

    /** Starts the ERP server stand-in and points the library's one setting at it. */
    public static ErpServer startServer() throws IOException {
        server = ErpServer.start(0);
        System.setProperty(ERPServerConfig.SERVER_URL_PROPERTY, server.url());
        return server;
    }

    public static ErpServer server() {
        return server;
    }

    /** The organisation's administrator approves every device waiting for it; returns how many. */
    public static int approvePending() {
        int approved = 0;
        for (JsonNode device : server.devices()) {
            if ("0".equals(device.get("STATE").asText()) && server.approve(device.get("GUID").asText())) {
                approved++;
            }
        }
        return approved;
    }

    /**
     * E1 from the launcher: organisation code, phone and password; the launcher then asks the auth host for its
     * configuration (SyncAuthTimestamp) and opens the device authorisation or the ERP sign-in. Returns the launcher
     * once it has opened one of them.
     */
    public static ExampleAuthActivity loginPhone() throws InterruptedException {
        ExampleAuthActivity launcher = ExampleRun.launch();
        ClientRun.type(launcher, ORG, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the phone page", () -> page(launcher, AuthBaseActivity.PhoneView.class));
        ClientRun.type(launcher, PHONE, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the password page", () -> page(launcher, AuthBaseActivity.LoginActivityPasswordView.class));
        ClientRun.type(launcher, PASSWORD, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the device authorisation or the ERP sign-in", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        return launcher;
    }

    /** Whether the login page of this type is the one shown. */
    public static boolean page(Activity activity, Class<? extends View> type) {
        return !ClientRun.findAll(activity.getWindow().getDecorView(), type, v -> true).isEmpty();
    }

    /**
     * E2 on the device authorisation the launcher opened: the user asks for authorisation, the administrator
     * approves, the user checks again and leaves with the ERP configuration the auth host then gives. The launcher
     * gets the screen's result.
     */
    public static ERPSettingActivity authoriseDevice(Activity launcher) throws InterruptedException {
        ERPSettingActivity setting = (ERPSettingActivity) ClientRun.next(launcher);
        ClientRun.waitFor("the authorisation state", () -> listShows(setting, "未申请授权"));
        tapListRow(setting, "请求授权");
        ClientRun.waitFor("the application", () -> listShows(setting, "等待管理员审核"));
        approvePending();
        tapListRow(setting, "检测授权");
        ClientRun.waitFor("the ERP configuration", () -> listShows(setting, "已授权")
                && FacadeManager.getInstance().getFacadesEntity("facade_app") != null);
        tapMenuItem(setting, 0);
        ClientRun.waitFor("the screen to close", setting::isFinishing);
        ClientRun.returnResult(launcher, setting);
        return setting;
    }

    /** E4 on the ERP sign-in the launcher opened: the operator's password (the user code is filled in); returns the screen. */
    public static ERPAuthActivity erpSignIn(Activity launcher, String password) throws InterruptedException {
        ERPAuthActivity signIn = (ERPAuthActivity) ClientRun.next(launcher);
        List<EditText> inputs = ClientRun.findAll(signIn.getWindow().getDecorView(), EditText.class, v -> true);
        inputs.get(1).setText(password);
        ClientRun.tap(signIn, "登录");
        ClientRun.waitFor("the ERP server's answer", () -> signIn.isFinishing() || ClientRun.toast() != null);
        return signIn;
    }

    /** Signs in from the launcher through the gate's approve step to the example's home; returns the home. */
    public static Activity signIn() throws InterruptedException {
        ExampleAuthActivity launcher = loginPhone();
        authoriseDevice(launcher);
        ERPAuthActivity signIn = erpSignIn(launcher, ERP_PASSWORD);
        ClientRun.returnResult(launcher, signIn);
        return ClientRun.next(launcher);
    }

    /** Taps the row of the screen's list (ListView) that shows this text, scrolled into view or not. */
    public static void tapListRow(Activity activity, String text) {
        AbsListView list = ClientRun.findAll(activity.getWindow().getDecorView(), AbsListView.class, v -> true).get(0);
        for (int position = 0; position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (!ClientRun.findAll(row, TextView.class, v -> text.contentEquals(v.getText())).isEmpty()) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                ClientRun.idle();
                return;
            }
        }
        throw new AssertionError("no row shows \"" + text + "\" on " + activity.getClass().getSimpleName());
    }

    /** Whether a row of the screen's list (ListView) shows this text, scrolled into view or not. */
    public static boolean listShows(Activity activity, String text) {
        AbsListView list = ClientRun.findAll(activity.getWindow().getDecorView(), AbsListView.class, v -> true).get(0);
        for (int position = 0; position < list.getCount(); position++) {
            if (ClientRun.shows(list.getAdapter().getView(position, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the shown action bar item with this id. */
    public static void tapMenuItem(Activity activity, int id) {
        ClientRun.findAll(activity.getWindow().getDecorView(), ActionBarMenuItem.class, v -> Integer.valueOf(id).equals(v.getTag())).get(0).performClick();
        ClientRun.idle();
    }

    /** The intent of the activity the launcher opened last, still to be started (null: none). */
    public static Intent opened(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }
}
