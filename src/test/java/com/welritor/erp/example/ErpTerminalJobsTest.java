/*
 * Drives the example through the terminal login guide with ErpRun's helpers against a fresh
 * ErpServer per test. The checks cover the server's stored rows (devices, sessions, crashes,
 * tracks), the local Facades table and FacadeManager entries, the version config, and
 * CrashReportActivity. Most tests hinge on the device's state. A pending device is refused, and
 * ErpRun.approvePending flips it, or server.revoke takes it back, partway through a test.
 */
package com.welritor.erp.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.erp.extend.crash.CrashHandler;
import com.welritor.erp.extend.web.CrashJsInterface;
import com.welritor.erp.library.R;
import com.welritor.erp.library.config.ERPVersionConfig;
import com.welritor.erp.library.db.DBInterface;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.ui.NewVersionDownload;
import com.welritor.erp.library.ui.preference.CrashReportActivity;
import com.welritor.erp.library.ui.preference.PreferenceForAppDatabase;
import com.welritor.erp.library.ui.preference.ServerPreferenceActivity;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The terminal path of the ERP library from the example: the login guide, versions, crash and track upload. */
@RunWith(ExampleRun.Runner.class)
public class ErpTerminalJobsTest {
    /**
     * Replaced before every test; the tests read its stored rows to see what the example sent.
     */
    private ErpServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps device, session, crash and track rows from leaking between
        // tests.
        server = ErpRun.startServer();
    }

    /** The applied device waits for the administrator; once approved the guide leads through app server and account set to the home; the settings wizard shows that account set and keeps another one picked. */
    @Test
    public void loginGuideWaitsForApprovalThenSignsIn() throws Exception {
        ExampleLoginGuideActivity guide = ErpRun.openLoginGuide();
        ErpRun.terminalLoginAndApply(guide, "前台一号机");
        guide.findViewById(R.id.btn_login_device_auth_check).performClick();
        // The check button being enabled again marks the end of the check; the pending text still
        // shown proves it did not pass.
        ClientRun.waitFor("the check", () -> guide.findViewById(R.id.btn_login_device_auth_check).isEnabled());
        assertTrue(ClientRun.shows(guide.getWindow().getDecorView(), "授权已申请，未审核"));

        ErpRun.approvePending();
        Activity home = ErpRun.terminalChooseAndSignIn(guide);
        assertTrue(home instanceof ExampleHomeActivity);
        // The device row of kind terminal is the one the guide applied for, with the name given
        // and the app server picked.
        ObjectNode device = server.store().find("devices", "KIND", "terminal");
        assertEquals("前台一号机", device.get("DEVICENAME").asText());
        assertEquals("AS-HR-001", device.get("APPSERVERGUID").asText());
        ObjectNode session = server.store().find("sessions", "KIND", "erp");
        // The ERP session's facade is erp/ followed by that device's GUID, so the session is tied
        // to the applied device.
        assertEquals("erp/" + device.get("GUID").asText(), session.get("FACADE").asText());
        assertEquals("001", session.get("DBNUMBER").asText());

        Activity wizard = ClientRun.start(new Intent(home, ServerPreferenceActivity.class));
        // The step is polled until enabled before its summary is read.
        ClientRun.waitFor("the account set step", () -> accountSetStep(wizard).isEnabled());
        // The summary is the account set's name followed by its number in brackets, for example
        // the seed's set plus (001).
        assertEquals(ErpRun.ACCOUNT_SET + "(001)", accountSetStep(wizard).getSummary());
        ErpRun.tapListRow(wizard, ErpRun.ACCOUNT_SET + "(001)");
        ClientRun.waitFor("the account sets", () -> ErpRun.listShows(ErpRun.dialogFragment(wizard, "dialog"), "惠仁连锁测试帐套"));
        ErpRun.tapListRow(ErpRun.dialogFragment(wizard, "dialog"), "惠仁连锁测试帐套");
        assertEquals("惠仁连锁测试帐套(002)", accountSetStep(wizard).getSummary());
        // Picking the test set changes more than the summary: the stored facade_app entity now
        // holds database number 002.
        assertEquals("002", FacadeManager.getInstance().getFacadesEntity("facade_app").getDbNumber());
    }

    /** The guide loads the seeded terminal row with the whole millisecond time stored in its UPDATED column. */
    @Test
    public void seededTerminalRowKeepsItsUpdatedTime() throws Exception {
        ErpRun.openLoginGuide();
        // Reads the raw UPDATED column so it can be compared with the value FacadeManager loaded.
        // try-with-resources closes the cursor.
        try (Cursor row = DBInterface.instance().openReadableDb().getDatabase()
                .rawQuery("SELECT UPDATED FROM Facades WHERE KEY = ?", new String[]{"facade_terminal"})) {
            // Fails here if no facade_terminal row exists, before getLong is reached.
            assertTrue(row.moveToFirst());
            assertEquals(row.getLong(0), FacadeManager.getInstance().getFacadesEntity("facade_terminal").getUpdated());
        }
    }

    /** The settings wizard's account set step (PreferenceForAppDatabase) among its list's rows. */
    private static Preference accountSetStep(Activity wizard) {
        // Adapter items are walked rather than child views, because a ListView only builds views
        // for rows on screen.
        ListView steps = wizard.findViewById(android.R.id.list);
        for (int position = 0; position < steps.getCount(); position++) {
            if (steps.getItemAtPosition(position) instanceof PreferenceForAppDatabase) {
                return (Preference) steps.getItemAtPosition(position);
            }
        }
        // Reached only when no row's item is a PreferenceForAppDatabase.
        throw new AssertionError("no account set step");
    }

    /** The home's check offers the seed's newer build and learns the facade's version; after a revoke the check is refused. */
    @Test
    public void versionChecksFollowTheBuildsAndTheGate() throws Exception {
        Activity home = ErpRun.terminalSignIn();
        // The update offer starts as an activity from the home, so the wait polls the home's
        // started intents.
        ClientRun.waitFor("the update offer", () -> shadowOf(home).peekNextStartedActivity() != null);
        Activity download = ClientRun.next(home);
        assertTrue(download instanceof NewVersionDownload);
        assertTrue(ClientRun.shows(download.getWindow().getDecorView(), "1.2.0 3"));

        // Runs the services the home has started; the facade version is then polled until it
        // equals the expected value.
        ErpRun.runStartedServices();
        ClientRun.waitFor("the facade version", () -> ERPVersionConfig.getERPVersion() == 52);

        // Revoking the terminal device row makes the next version check from the drawer fail.
        server.revoke(server.store().find("devices", "KIND", "terminal").get("GUID").asText());
        ExampleRun.tapDrawerItem(home, "版本信息");
        // toast() may still be null, so it is checked before contains is called.
        ClientRun.waitFor("the refusal", () -> ClientRun.toast() != null && ClientRun.toast().contains("设备未授权"));
    }

    /** Crash reports and the login track are refused from a pending device and kept once it is approved; an error report with no error text writes none. */
    @Test
    public void crashAndTrackAreKeptOnlyFromAnAuthorisedDevice() throws Exception {
        ExampleLoginGuideActivity guide = ErpRun.openLoginGuide();
        ErpRun.terminalLoginAndApply(guide, "前台一号机");
        Application app = RuntimeEnvironment.getApplication();
        // An error report with null error text; after tapping report, the opened screen finishing
        // at once shows nothing was written.
        ToastHandler.showErrorAlertAndFeedBack(guide, "数据类型异常", null);
        ClientRun.tapInDialog("报告问题");
        assertTrue(ClientRun.next(guide).isFinishing());
        // The written crash is what CrashReportActivity lists and posts.
        CrashHandler.writeCrash(app, "java.lang.IllegalStateException: 单据保存失败");
        Activity reports = ClientRun.start(new Intent(app, CrashReportActivity.class));
        reports.findViewById(R.id.post_crash_report).performClick();
        // While the device is pending, the post is refused with a toast and no crash row is
        // stored.
        ClientRun.waitFor("the refusal", () -> "提交BUG异常:设备未授权".equals(ClientRun.toast()));
        assertTrue(server.store().rows("crashes").isEmpty());

        ErpRun.approvePending();
        // The same reports screen posts again after approval. The size check of 1 shows only the
        // written crash is sent.
        reports.findViewById(R.id.post_crash_report).performClick();
        ClientRun.waitFor("the upload", () -> !server.store().rows("crashes").isEmpty());
        assertEquals(1, server.store().rows("crashes").size());
        assertTrue(server.store().rows("crashes").get(0).get("TEXT").asText().contains("单据保存失败"));

        ErpRun.terminalChooseAndSignIn(guide);
        // The login track is sent by services started after the ERP sign-in, so they are run here.
        ErpRun.runStartedServices();
        ClientRun.waitFor("the login track", () -> !server.store().rows("tracks").isEmpty());
        assertEquals("WLT01", server.store().rows("tracks").get(0).get("ORGGUID").asText());
    }

    /** A crash report opened from the list still hands its text to the page after the screen is recreated (a rotation). */
    @Test
    public void crashReportKeepsItsTextAcrossRecreation() throws Exception {
        // writeCrash returns the file name, which is the text the list row shows.
        String file = CrashHandler.writeCrash(RuntimeEnvironment.getApplication(), "java.lang.IllegalStateException: 单据保存失败");
        // An ActivityController is used so recreate() can rebuild the screen the way a rotation
        // does.
        ActivityController<CrashReportActivity> reports = Robolectric.buildActivity(CrashReportActivity.class).setup();
        ErpRun.tapListRow(reports.get(), file);
        reports.recreate();
        ClientRun.idle();
        // reports.get() returns the recreated activity, whose html_dialog fragment must have been
        // restored.
        WebView page = ClientRun.findAll(ErpRun.dialogFragment(reports.get(), "html_dialog"), WebView.class, v -> true).get(0);
        // The object registered under the name crash is fetched from the WebView's shadow; the
        // null check keeps a missing interface a failed assertion.
        CrashJsInterface crash = (CrashJsInterface) shadowOf(page).getJavascriptInterface("crash");
        assertTrue(crash != null && crash.getCrash().contains("单据保存失败"));
    }
}
