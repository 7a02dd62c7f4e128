/*
 * Each test gets a fresh ErpServer, signs in through the ErpRun helpers, then checks both the
 * screens and the rows the server stores. The push-token test runs the started services itself
 * through ErpRun.runStartedServices rather than leaving them queued. The settings tests move
 * through the drawer and lists by the text the rows show. The shared field server carries each
 * test's server state from setup to the assertions.
 */
package com.welritor.erp.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.android.tpush.XGPushManager;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.network.request.RObject;
import com.welritor.erp.library.config.UserConfig;
import com.welritor.erp.library.core.CheckTokenRequest;
import com.welritor.erp.library.push.UploadPushTokenService;
import com.welritor.erp.library.ui.preference.AppDataBaseListFragment;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The ERP library's services a caller uses once signed in: the push token and the account's settings. */
@RunWith(ExampleRun.Runner.class)
public class ErpServicesJobsTest {
    /**
     * Replaced before every test; the assertions read its store and device rows to see what the
     * example sent.
     */
    private ErpServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so the URL property is set before the example is launched and no
        // rows carry over between tests.
        server = ErpRun.startServer();
    }

    /** The push token the example registers is refused before the phone login and kept for the device after it. */
    @Test
    public void pushTokenIsKeptForTheSignedInDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleRun.launch();
        XGPushManager.registerPush(app);
        ClientRun.idle();
        // Peeking leaves the intent queued, so runStartedServices below still runs
        // UploadPushTokenService.
        assertEquals(UploadPushTokenService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        ErpRun.runStartedServices();
        // An empty table can't be polled for, so a fixed pause gives the refused upload time to
        // reach the server before absence is asserted.
        Thread.sleep(500);
        ClientRun.idle();
        assertTrue(server.store().rows("pushTokens").isEmpty());

        ErpRun.signIn();
        // Registering again after sign-in queues a fresh upload service, which now runs with the
        // signed-in session.
        XGPushManager.registerPush(app);
        ClientRun.idle();
        ErpRun.runStartedServices();
        ClientRun.waitFor("the push token", () -> !server.store().rows("pushTokens").isEmpty());
        ObjectNode token = server.store().rows("pushTokens").get(0);
        assertEquals(ErpRun.PHONE, token.get("PHONE").asText());
        // The token must carry the DEVICEID of the device row the sign-in authorised.
        assertEquals(server.devices().get(0).get("DEVICEID").asText(), token.get("DEVICEID").asText());
        assertEquals(32, token.get("PUSHTOKEN").asText().length());
    }

    /**
     * The token check fails before the phone login; once signed in it passes, the user config and the account sets
     * arrive; the settings' account screen shows its own title bar only.
     */
    @Test
    public void accountSettingsComeAfterSignIn() throws Exception {
        ExampleRun.launch();
        AtomicReference<RObject<Boolean>> check = new AtomicReference<>();
        // The callback fills the AtomicReference; null means no answer yet, which is what the wait
        // polls on.
        CheckTokenRequest.check(0, check::set);
        ClientRun.waitFor("the token check", () -> check.get() != null);
        assertEquals(Boolean.FALSE, check.get().getValue());

        Activity home = ErpRun.signIn();
        // Cleared so the wait below sees the second answer rather than the earlier FALSE.
        check.set(null);
        CheckTokenRequest.check(0, check::set);
        ClientRun.waitFor("the token check", () -> check.get() != null);
        assertEquals(Boolean.TRUE, check.get().getValue());

        UserConfig.syncServer(home);
        ClientRun.waitFor("the user config", () -> UserConfig.getUpdate() == 1765000000000L);

        AtomicReference<Bundle> accountSet = new AtomicReference<>();
        // The callback hands over one account set as a Bundle; SUBTITLE holds its number and TITLE
        // its name.
        AppDataBaseListFragment.getDataBaseList(home, accountSet::set);
        ClientRun.waitFor("the account sets", () -> accountSet.get() != null);
        assertEquals("001", accountSet.get().getString("SUBTITLE"));
        assertEquals("惠仁连锁正式帐套", accountSet.get().getString("TITLE"));

        ExampleRun.tapDrawerItem(home, "设置");
        Activity settings = ClientRun.next(home);
        ErpRun.tapListRow(settings, "设置向导");
        // The account screen opened from the wizard row has no platform action bar.
        assertNull(ClientRun.next(settings).getActionBar());
    }

    /** Once the account screen's ERP server is changed, its title bar's back asks for a new sign-in, as the back key does. */
    @Test
    public void changedServerAsksForANewSignIn() throws Exception {
        Activity home = ErpRun.terminalSignIn();
        ExampleRun.tapDrawerItem(home, "设置");
        Activity settings = ClientRun.next(home);
        ErpRun.tapListRow(settings, "设置向导");
        Activity account = ClientRun.next(settings);
        // Tapping before the loading row is replaced would miss the server address row.
        ClientRun.waitFor("the ERP rows", () -> ErpRun.listShows(account, "ERP应用服务器地址") && !ErpRun.listShows(account, "加载中..."));
        ErpRun.tapListRow(account, "ERP应用服务器地址");
        // The app-server list is shown under the tag FacadeURLList, not the tag dialog.
        ClientRun.waitFor("the app servers", () -> ErpRun.listShows(ErpRun.dialogFragment(account, "FacadeURLList"), "惠仁连锁测试服务器"));
        ErpRun.tapListRow(ErpRun.dialogFragment(account, "FacadeURLList"), "惠仁连锁测试服务器");
        // path() yields empty text when APPSERVERGUID is absent, so the wait keeps polling instead
        // of failing on null.
        ClientRun.waitFor("the server set", () -> "AS-HR-002".equals(server.devices().get(0).path("APPSERVERGUID").asText()));
        // The first child of the screen's ActionBar is taken as its back control.
        ClientRun.findAll(account.getWindow().getDecorView(), ActionBar.class, v -> true).get(0).getChildAt(0).performClick();
        ClientRun.idle();
        assertTrue(ClientRun.dialogShows("ERP应用服务器地址改变,需要重新登录"));
    }
}
