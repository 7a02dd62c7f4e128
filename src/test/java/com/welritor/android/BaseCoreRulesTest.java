package com.welritor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.util.Pair;

import com.welritor.health.application.account.AccountAuthForDoctor365;
import com.welritor.health.application.account.AccountAuthManager;
import com.welritor.health.application.auth.AuthSessionManager;
import com.welritor.health.application.auth.DoctorServerConfig;
import com.welritor.health.application.db.AppSessionDBManager;
import com.welritor.health.application.db.entity.AuthSessionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The base rule the jobs rest on: the login's stored credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCoreRulesTest {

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
}
