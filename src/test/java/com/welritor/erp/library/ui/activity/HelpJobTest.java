package com.welritor.erp.library.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.webkit.WebView;

import com.welritor.erp.example.ErpRun;
import com.welritor.erp.library.ErpScreens;
import com.welritor.erp.example.ExampleAuthActivity;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.example.ExampleWebActivity;
import com.welritor.erp.library.service.AuthAccountService;
import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

/**
 * The example's help item opens its web screen on the server's help page; a report's tip opens the
 * library's HelpActivity (OpenHelper.openHelpActivity) on the report help the app carries; the system's "add
 * account" for the example's account type is sent to its sign-in screen.
 */
@RunWith(ExampleRun.Runner.class)
public class HelpJobTest {

    @Test
    public void helpPagesOpenInTheirWebScreens() throws Exception {
        ErpRun.startServer();
        Activity home = ErpScreens.signIn(101);

        ExampleRun.tapDrawerItem(home, "帮助");
        Activity web = ClientRun.next(home);
        assertTrue(web instanceof ExampleWebActivity);
        // This takes the first shown WebView, searching depth-first. ClientRun.page then fetches
        // the URL the view was last told to load over HTTP, because the shadow web view renders
        // nothing.
        String page = ClientRun.page(ClientRun.findAll(web.getWindow().getDecorView(), WebView.class, v -> true).get(0));
        // The page is passed as the message so that a failure shows the fetched HTML.
        assertTrue(page, page.contains("<h1>移动ERP帮助</h1>") && page.contains("先激活盘点机"));

        // The BI menu only appears once the server replies. waitFor keeps idling the main looper
        // for up to 10 seconds until the text shows.
        ClientRun.waitFor("the BI menus", () -> ClientRun.shows(home.getWindow().getDecorView(), "品类占比"));
        ErpRun.tapListRow(home, "表格报表");
        Activity filter = ClientRun.next(home);
        ClientRun.waitFor("the filter", () -> ClientRun.shows(filter.getWindow().getDecorView(), "基础条件"));
        ClientRun.tap(filter, "查询");
        Activity report = ClientRun.next(filter);
        // dialogShows returns false rather than throwing when no dialog is showing, so a missing
        // tip fails here.
        assertTrue(ClientRun.dialogShows("小提示"));
        ClientRun.tapInDialog("查看帮助");
        Activity help = ClientRun.next(report);
        assertTrue(help instanceof HelpActivity);
        assertTrue(ClientRun.shows(help.getWindow().getDecorView(), "报表帮助"));
        WebView view = ClientRun.findAll(help.getWindow().getDecorView(), WebView.class, v -> true).get(0);
        assertEquals("file:///android_asset/web/report_help.html", shadowOf(view).getLastLoadedUrl());
        try (InputStream in = help.getAssets().open("web/report_help.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }

        // KEY_INTENT holds the screen that the authenticator wants started so the user can add an
        // account.
        Intent login = addAccount(RuntimeEnvironment.getApplication()).getParcelable(AccountManager.KEY_INTENT);
        // resolveActivity maps the intent through the manifest, which checks that it reaches the
        // sign-in activity.
        assertEquals(ExampleAuthActivity.class.getName(), help.getPackageManager().resolveActivity(login, 0).activityInfo.name);
    }

    /**
     * What the system's "add account" gets from the example's account authenticator (AuthAccountService) for
     * the example's account type.
     */
    private static Bundle addAccount(Context context) throws Exception {
        // The caller stands for the system's account manager, which holds this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // Binding with ACTION_AUTHENTICATOR_INTENT returns the authenticator's binder, as the
        // system's account manager would receive it.
        IBinder binder = Robolectric.buildService(AuthAccountService.class).create().get().onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        // The response interface is hidden from the SDK, so it is loaded by name and implemented
        // with a dynamic proxy.
        Class<?> responseType = Class.forName("android.accounts.IAccountAuthenticatorResponse");
        // A one-element array lets the lambda store the reply, because captured locals must be
        // effectively final.
        Bundle[] result = new Bundle[1];
        Object response = Proxy.newProxyInstance(responseType.getClassLoader(), new Class<?>[]{responseType}, (proxy, method, args) -> {
            // Only onResult is kept. Any other call on the response is ignored and returns null.
            if (method.getName().equals("onResult")) {
                result[0] = (Bundle) args[0];
            }
            return null;
        });
        // asInterface wraps the binder in the authenticator interface, whose addAccount is then
        // called by reflection.
        Object authenticator = Class.forName("android.accounts.IAccountAuthenticator$Stub").getMethod("asInterface", IBinder.class).invoke(null, binder);
        // The arguments are the response proxy, the package name as the account type, no token
        // type, no required features and empty options.
        authenticator.getClass().getMethod("addAccount", responseType, String.class, String.class, String[].class, Bundle.class)
                .invoke(authenticator, response, context.getPackageName(), null, null, new Bundle());
        // This stays null unless the authenticator called onResult before addAccount returned.
        return result[0];
    }
}
