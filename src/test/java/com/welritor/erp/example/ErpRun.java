package com.welritor.erp.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.erp.library.R;
import com.welritor.erp.library.config.ERPServerConfig;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.ui.auth.AuthBaseActivity;
import com.welritor.erp.library.ui.auth.ERPAuthActivity;
import com.welritor.erp.library.ui.auth.ERPSettingActivity;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

/**
 * Signs in to the ERP library from the example's launcher as a user does, against the ERP server stand-in: the
 * organisation and phone login, the device authorisation the gate asks for, approved by the organisation's
 * administrator, and the ERP sign-in to the example's home.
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
     * The phone login from the launcher: organisation code, phone and password; the launcher then asks the auth host
     * for its configuration (SyncAuthTimestamp) and opens the device authorisation or the ERP sign-in. Returns the
     * launcher once it has opened one of them.
     */
    public static ExampleAuthActivity loginPhone() throws InterruptedException {
        ExampleAuthActivity launcher = passwordPage();
        ClientRun.type(launcher, PASSWORD, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the device authorisation or the ERP sign-in", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        return launcher;
    }

    /** From the launcher: organisation code and phone; returns the launcher on its password page. */
    public static ExampleAuthActivity passwordPage() throws InterruptedException {
        ExampleAuthActivity launcher = ExampleRun.launch();
        ClientRun.type(launcher, ORG, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the phone page", () -> page(launcher, AuthBaseActivity.PhoneView.class));
        ClientRun.type(launcher, PHONE, EditorInfo.IME_ACTION_NEXT);
        ClientRun.waitFor("the password page", () -> page(launcher, AuthBaseActivity.LoginActivityPasswordView.class));
        return launcher;
    }

    /** Whether the login page of this type is the one shown. */
    public static boolean page(Activity activity, Class<? extends View> type) {
        return !ClientRun.findAll(activity.getWindow().getDecorView(), type, v -> true).isEmpty();
    }

    /**
     * The device authorisation the launcher opened: the user asks for authorisation, the administrator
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

    /** The ERP sign-in the launcher opened: the operator's password (the user code is filled in); returns the screen. */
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
        tapListRow(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row of the list (ListView) under root (e.g. a dialog's window) that shows this text. */
    public static void tapListRow(View root, String text) {
        AbsListView list = ClientRun.findAll(root, AbsListView.class, v -> true).get(0);
        for (int position = 0; position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (!ClientRun.findAll(row, TextView.class, v -> text.contentEquals(v.getText())).isEmpty()) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                ClientRun.idle();
                return;
            }
        }
        throw new AssertionError("no row shows \"" + text + "\" on " + root.getContext().getClass().getSimpleName());
    }

    /** Whether a row of the screen's list (ListView) shows this text, scrolled into view or not. */
    public static boolean listShows(Activity activity, String text) {
        return listShows(activity.getWindow().getDecorView(), text);
    }

    /** Whether a row of the list (ListView) under root shows this text, scrolled into view or not. */
    public static boolean listShows(View root, String text) {
        List<AbsListView> lists = ClientRun.findAll(root, AbsListView.class, v -> true);
        if (lists.isEmpty()) {
            return false;
        }
        AbsListView list = lists.get(0);
        for (int position = 0; position < list.getCount(); position++) {
            if (ClientRun.shows(list.getAdapter().getView(position, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** The window of the dialog fragment an activity shows under this tag (the library's list dialogs use "dialog"). */
    public static View dialogFragment(Activity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        if (fragment == null || fragment.getDialog() == null) {
            throw new AssertionError("no dialog \"" + tag + "\" on " + activity.getClass().getSimpleName());
        }
        return fragment.getDialog().getWindow().getDecorView();
    }

    // ---- the terminal path ----

    /** The seed's terminal account and the app server and account set it picks. */
    public static final String TERMINAL_USER = "hr-terminal", TERMINAL_PASSWORD = "term001", APP_SERVER = "惠仁连锁正式服务器", ACCOUNT_SET = "惠仁连锁正式帐套";

    /**
     * The example started as a user first starts it (its launcher, the permissions allowed), then its terminal
     * login guide. The system knows the account type the example's manifest declares (AuthAccountService), as
     * Android does from the installed package.
     */
    public static ExampleLoginGuideActivity openLoginGuide() {
        ExampleRun.launch();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAuthenticator(app.getPackageName());
        return (ExampleLoginGuideActivity) ClientRun.start(new Intent(app, ExampleLoginGuideActivity.class));
    }

    /** The terminal path's first steps: the terminal account's login and the device's application (named as given); the guide then shows the pending state. */
    public static void terminalLoginAndApply(Activity guide, String deviceName) throws InterruptedException {
        ((EditText) guide.findViewById(R.id.server_account_username)).setText(TERMINAL_USER);
        ((EditText) guide.findViewById(R.id.server_account_password)).setText(TERMINAL_PASSWORD);
        guide.findViewById(R.id.btn_login_auth_ok).performClick();
        ClientRun.waitFor("the application dialog", () -> ClientRun.dialogShows("请输入设备名称，申请服务器授权"));
        Dialog apply = ClientRun.dialog();
        ((EditText) apply.findViewById(R.id.server_authorize_devicename)).setText(deviceName);
        apply.findViewById(R.id.server_authorize_apply).performClick();
        ClientRun.waitFor("the pending state", () -> ClientRun.shows(guide.getWindow().getDecorView(), "授权已申请，未审核"));
    }

    /**
     * The terminal path after the approve step: the device checks again, the user picks the app server and the account
     * set and signs in to the ERP; the guide opens the example's home, which is returned.
     */
    public static Activity terminalChooseAndSignIn(Activity guide) throws InterruptedException {
        guide.findViewById(R.id.btn_login_device_auth_check).performClick();
        ClientRun.waitFor("the app server page", () -> guide.findViewById(R.id.btn_login_facades_ok).isShown());
        guide.findViewById(R.id.btn_login_facades_ok).performClick();
        ClientRun.waitFor("the app servers", () -> listShows(dialogFragment(guide, "dialog"), APP_SERVER));
        tapListRow(dialogFragment(guide, "dialog"), APP_SERVER);
        ClientRun.waitFor("the ERP login page", () -> guide.findViewById(R.id.lib_login_panle_login).isShown());
        guide.findViewById(R.id.app_database_info).performClick();
        ClientRun.waitFor("the account sets", () -> listShows(dialogFragment(guide, "dialog"), ACCOUNT_SET));
        tapListRow(dialogFragment(guide, "dialog"), ACCOUNT_SET);
        ((EditText) guide.findViewById(R.id.lib_login_panle_username)).setText(ERP_USER);
        ((EditText) guide.findViewById(R.id.lib_login_panle_password)).setText(ERP_PASSWORD);
        guide.findViewById(R.id.lib_login_panle_login).performClick();
        ClientRun.waitFor("the home", guide::isFinishing);
        return ClientRun.next(guide);
    }

    /** The terminal path whole: guide, login, application, the administrator's approval, app server, account set, ERP sign-in; returns the home. */
    public static Activity terminalSignIn() throws InterruptedException {
        ExampleLoginGuideActivity guide = openLoginGuide();
        terminalLoginAndApply(guide, "前台一号机");
        approvePending();
        return terminalChooseAndSignIn(guide);
    }

    /** Taps the shown action bar item with this id. */
    public static void tapMenuItem(Activity activity, int id) {
        ClientRun.findAll(activity.getWindow().getDecorView(), ActionBarMenuItem.class, v -> Integer.valueOf(id).equals(v.getTag())).get(0).performClick();
        ClientRun.idle();
    }

    /**
     * Runs the services the example has started, as the system would: an IntentService handles its intent, any
     * other service is created and started.
     */
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
        ClientRun.idle();
    }

    /** The intent of the activity the launcher opened last, still to be started (null: none). */
    public static Intent opened(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }
}
