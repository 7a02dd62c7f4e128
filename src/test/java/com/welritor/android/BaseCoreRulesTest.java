package com.welritor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.util.Pair;
import android.view.View;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.health.application.account.AccountAuthForDoctor365;
import com.welritor.health.application.account.AccountAuthManager;
import com.welritor.health.application.auth.AuthSessionManager;
import com.welritor.health.application.auth.DoctorServerConfig;
import com.welritor.health.application.db.AppSessionDBManager;
import com.welritor.health.application.db.entity.AuthSessionEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The base rules the jobs rest on: the login's stored credentials, the event bus and the double-click guard.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCoreRulesTest {

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    @Test
    public void credentialsSavedAtLoginReadBackAlsoAfterRestart() throws Exception {
        restart();
        // The permissions the welcome screen asks for: the device seed is made from what they allow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // As LoginActivity does: the company is set, then the clerk's login is stored; requests read it back.
        DoctorServerConfig.setServer("WLT000", "WLT000", new HashMap<String, String>());
        AuthSessionManager.getInstance().login("doctor_server", "13800000002", "OLD-TOKEN", "U2", "S2", null);
        assertEquals("13800000002", AccountAuthManager.decryptToken(AccountAuthForDoctor365.findSession()).first);
        // Another company and clerk in the same run.
        DoctorServerConfig.setServer("WLT001", "WLT001", new HashMap<String, String>());
        AuthSessionManager.getInstance().login("doctor_server", "13800000001", "TOKEN-1", "U1", "S1", null);
        assertCurrentSession();

        restart();
        assertCurrentSession();
    }

    private static void assertCurrentSession() {
        assertEquals("WLT001", AccountAuthForDoctor365.findCompany().getCompanyCode());
        AuthSessionEntity session = AccountAuthForDoctor365.findSession();
        assertNotNull(session);
        assertFalse(session.getToken().contains("TOKEN-1"));
        Pair<String, String> credentials = AccountAuthManager.decryptToken(session);
        assertEquals("13800000001", credentials.first);
        assertEquals("TOKEN-1", credentials.second);
        assertEquals("U1", session.getChildId());
        assertEquals("S1", session.getSign());
    }

    /** What a new process starts with: no singletons and no caches, only the stored database. */
    private static void restart() throws Exception {
        drop(AuthSessionManager.class, "instance", "serverConfig", "facadeCache");
        drop(AccountAuthManager.class, "Instance", "currCompany", "facadeMap");
        drop(AppSessionDBManager.class, "Instance");
    }

    private static void drop(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(null) instanceof Map) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        }
    }

    @Test
    public void busReachesOnlyItsTypeAndClickGuardDropsSecondClick() {
        final List<Object> got = new ArrayList<>();
        int guid = RxBusCenter.generateClassGuid();
        RxBusCenter.add(guid, RxBus.getDefault().toObservable(String.class).subscribe(got::add));
        RxBus.getDefault().post("text");
        RxBus.getDefault().post(42);
        RxBusCenter.remove(guid);
        RxBus.getDefault().post("after remove");
        assertEquals(1, got.size());
        assertEquals("text", got.get(0));

        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        View button = new View(RuntimeEnvironment.getApplication());
        final int[] clicks = {0};
        RxViewAction.clickNoDouble(button).subscribe(v -> clicks[0]++);
        button.performClick();
        clock.advanceTimeBy(RxViewAction.CLICK_WINDOW_MS - 1, TimeUnit.MILLISECONDS);
        button.performClick();
        assertEquals(1, clicks[0]);
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        button.performClick();
        assertEquals(2, clicks[0]);
    }
}
