/*
 * Keeps the stored server (company) record, the facades that belong to it and the login sessions
 * under each facade, all through SessionDatabase DAOs. The single instance loads the company row
 * and fills a static cache of facades keyed by session id. saveServerConfig replaces the company
 * and rebuilds that cache, while saveFacade and removeFacade keep the cache and the table in step.
 * login marks every session of a facade inactive and then writes one active session, with the user
 * and password encrypted under a device-derived key that parseCredentials uses to reverse them.
 * Lookups such as getActiveSession read only the cache.
 */
package com.welritor.health.application.auth;

import android.text.TextUtils;
import android.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.common.UniqueCode;
import com.welritor.android.helper.AESHelper;
import com.welritor.android.helper.Base64Helper;
import com.welritor.android.helper.MD5Helper;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.log.FileLog;
import com.welritor.health.application.db.SessionDatabase;
import com.welritor.health.application.db.entity.AuthFacadeEntity;
import com.welritor.health.application.db.entity.AuthFacadeEntityDao;
import com.welritor.health.application.db.entity.AuthSessionEntity;
import com.welritor.health.application.db.entity.AuthSessionEntityDao;
import com.welritor.health.application.db.entity.AuthSessionKVEntity;
import com.welritor.health.application.db.entity.AuthSessionKVEntityDao;
import com.welritor.health.application.db.entity.CompanyEntity;
import com.welritor.health.application.db.entity.CompanyKVEntity;
import com.welritor.health.application.utils.DateTimeUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthSessionManager {

    /**
     * These values are kept in the session's client-type column: findActiveSession returns the
     * first session holding STATUS_ACTIVE, and resetSessions sets sessions to STATUS_INACTIVE
     * before a login.
     */
    private static final Integer STATUS_INACTIVE = 0;
    private static final Integer STATUS_ACTIVE = 1;

    private static volatile AuthSessionManager instance;

    /**
     * Static state shared by all callers: the single company row (null when none is stored) and
     * that company's facades keyed by session id, such as "doctor_server".
     */
    private static CompanyEntity serverConfig;
    private static final HashMap<String, AuthFacadeEntity> facadeCache = new HashMap<>();

    /**
     * Only login takes this lock; the other methods that change the cache or the tables run
     * without it.
     */
    private static Object lock = new Object();

    public static AuthSessionManager getInstance() {
        AuthSessionManager localInstance = instance;
        if (localInstance == null) {
            synchronized (AuthSessionManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AuthSessionManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * The company has to load before the facades, because reloadFacades filters by its code.
     */
    private AuthSessionManager() {
        loadServerConfig();
        reloadFacades();
    }

    public CompanyEntity getServerConfig() {
        // While no company row exists, every call queries the database again.
        if (serverConfig == null) {
            loadServerConfig();
        }
        return serverConfig;
    }

    public String getServerCode() {
        CompanyEntity config = getServerConfig();
        return config == null ? null : config.getCompanyCode();
    }

    public void loadServerConfig() {
        // unique() expects at most one company row, and saveServerConfig keeps it that way by
        // deleting all rows before inserting.
        serverConfig = SessionDatabase.getCompanyEntityDao().queryBuilder().unique();
    }

    public void saveServerConfig(String code, String name, HashMap<String, String> properties) {
        // Replaces the company and all of its key/value properties rather than merging them, so
        // any property not in the new map is gone afterwards.
        SessionDatabase.getCompanyEntityDao().deleteAll();
        SessionDatabase.getCompanyKVEntityDao().deleteAll();

        serverConfig = new CompanyEntity();
        serverConfig.setCompanyCode(code);
        serverConfig.setCompanyName(name);
        serverConfig.setCreateDate(DateTimeUtils.now());
        serverConfig.setUpdateDate(DateTimeUtils.now());

        SessionDatabase.getCompanyEntityDao().insertOrReplace(serverConfig);

        if (properties != null && properties.size() > 0) {
            List<CompanyKVEntity> kvEntityList = new ArrayList<>();
            for (Map.Entry<String, String> item : properties.entrySet()) {
                CompanyKVEntity keyValueEntity = new CompanyKVEntity();
                keyValueEntity.setCompanyCode(code);
                keyValueEntity.setKey(item.getKey());
                keyValueEntity.setValue(item.getValue());
                kvEntityList.add(keyValueEntity);
            }
            SessionDatabase.getCompanyKVEntityDao().insertOrReplaceInTx(kvEntityList);
        }
        // The facade cache is rebuilt for the new company code, because facades filed under the
        // old code no longer match.
        serverConfig.resetKvEntities();

        reloadFacades();
    }

    private void reloadFacades() {
        facadeCache.clear();
        List<AuthFacadeEntity> facadeEntities;
        // With no stored company, only facades whose company code is null are loaded; otherwise
        // only those matching the code. If two facades share a session id, the later one
        // overwrites the earlier one in the map.
        if (serverConfig != null) {
            facadeEntities = SessionDatabase.getAuthFacadeEntityDao().queryBuilder()
                    .where(AuthFacadeEntityDao.Properties.CompanyCode.eq(serverConfig.getCompanyCode())).list();
        } else {
            facadeEntities = SessionDatabase.getAuthFacadeEntityDao().queryBuilder()
                    .where(AuthFacadeEntityDao.Properties.CompanyCode.isNull()).list();
        }
        if (facadeEntities != null && facadeEntities.size() > 0) {
            for (AuthFacadeEntity item : facadeEntities) {
                facadeCache.put(item.getSessionId(), item);
            }
        }
    }

    public boolean hasFacade(String sessionId) {
        return facadeCache.containsKey(sessionId);
    }

    public AuthFacadeEntity getFacade(String sessionId) {
        if (!hasFacade(sessionId)) {
            return null;
        }
        return facadeCache.get(sessionId);
    }

    /**
     * Replaces any facade under this session id, which also deletes its sessions. It then inserts
     * the new row and reloads it into the cache by its computed guid. The URL is stored in the
     * user-code column, which is where DoctorServerConfig.getServerUrl reads it back.
     */
    public void saveFacade(String sessionId, String url, String appKey) {
        removeFacade(sessionId);

        AuthFacadeEntity entity = new AuthFacadeEntity();
        entity.setGuid(buildFacadeKey(appKey, sessionId));
        entity.setAppKey(appKey);
        entity.setSessionId(sessionId);
        entity.setUserCode(url);
        entity.setAppKey(appKey);
        SessionDatabase.getAuthFacadeEntityDao().insertOrReplace(entity);

        refreshFacade(appKey, sessionId);
    }

    public void removeFacade(String sessionId) {
        // Looked up before the cache entry is removed, because getFacade reads only the cache; a
        // facade that is in the table but not cached is left alone.
        AuthFacadeEntity entity = getFacade(sessionId);
        if (entity == null) {
            return;
        }
        facadeCache.remove(sessionId);
        clearSessions(entity, true);
        SessionDatabase.getAuthFacadeEntityDao().delete(entity);
    }

    /**
     * When delete is true the session rows are removed. Otherwise they stay, but lose their stored
     * credentials and get the current time as their expiry. In both cases each session's key/value
     * rows are deleted.
     */
    public void clearSessions(AuthFacadeEntity entity, boolean delete) {
        if (entity == null) {
            return;
        }
        List<AuthSessionEntity> sessions = entity.getSessions();
        if (sessions != null && sessions.size() > 0) {
            AuthSessionEntityDao sessionDao = SessionDatabase.getAuthSessionEntityDao();
            for (AuthSessionEntity sessionEntity : sessions) {
                deleteSessionKVs(sessionEntity.getSessionId());
                if (delete) {
                    sessionDao.delete(sessionEntity);
                } else {
                    sessionEntity.setAppCode("");
                    sessionEntity.setIpAddress("");
                    sessionEntity.setExpireTime(DateTimeUtils.getTime());
                    sessionDao.update(sessionEntity);
                }
            }
        }
        entity.resetSessions();
    }

    public AuthSessionEntity getActiveSession(String sessionId) {
        return findActiveSession(getFacade(sessionId));
    }

    /**
     * Returns the first active session in the facade's list, or null when the facade is null or no
     * session is active.
     */
    public AuthSessionEntity findActiveSession(AuthFacadeEntity facade) {
        if (facade == null) {
            return null;
        }
        List<AuthSessionEntity> sessionEntities = facade.getSessions();
        for (AuthSessionEntity sessionEntity : sessionEntities) {
            if (STATUS_ACTIVE == sessionEntity.getClientType()) {
                return sessionEntity;
            }
        }
        return null;
    }

    private void deleteSessionKVs(String sessionGuid) {
        // Matches key/value rows by the hashed session key, which is the same value doLogin writes
        // into each row's session id.
        SessionDatabase.getAuthSessionKVEntityDao().queryBuilder()
                .where(AuthSessionKVEntityDao.Properties.SessionGuid.eq(sessionGuid))
                .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public boolean login(String sessionId, String userCode, String password, String token, String userAgent, HashMap<String, String> properties) {
        // Holding the lock keeps two logins from interleaving their deactivate-then-insert steps.
        synchronized (lock) {
            if (!hasFacade(sessionId)) {
                return false;
            }
            AuthFacadeEntity entity = facadeCache.get(sessionId);
            if (entity == null) {
                return false;
            }
            return doLogin(entity, userCode, password, token, userAgent, properties);
        }
    }

    private boolean doLogin(AuthFacadeEntity facade, String userCode, String password, String token, String userAgent, HashMap<String, String> properties) {
        if (facade == null) {
            return false;
        }

        // Every existing session is deactivated first, so once the insert is done the new session
        // is the only active one.
        resetSessions(facade);

        String sessionId = facade.getSessionId();

        AuthSessionEntity sessionEntity = new AuthSessionEntity();
        // The key is the MD5 of the facade session id plus the user code, so "app_server" and "u1"
        // hash "app_serveru1". A repeat login by the same user replaces that row, while a
        // different user adds a new row and leaves the earlier one inactive.
        sessionEntity.setSessionId(buildSessionKey(sessionId, userCode));
        sessionEntity.setFacadeKey(sessionId);

        sessionEntity.setDeviceCode(userCode);
        // The encrypted credentials go into both the app-code and the IP-address columns, and
        // getCredentials reads the app-code copy.
        String credentials = encryptCredentials(userCode, password);
        sessionEntity.setAppCode(credentials);
        sessionEntity.setIpAddress(credentials);

        sessionEntity.setExpireTime(DateTimeUtils.getTime());
        sessionEntity.setClientType(STATUS_ACTIVE);

        sessionEntity.setChildId(token);
        sessionEntity.setUserAgent(userAgent);

        // The key/value rows of a replaced session are removed before the new properties are
        // written, so a repeat login keeps no leftover properties.
        deleteSessionKVs(sessionEntity.getSessionId());
        SessionDatabase.getAuthSessionEntityDao().insertOrReplace(sessionEntity);

        if (properties != null && properties.size() > 0) {
            List<AuthSessionKVEntity> kvEntityList = new ArrayList<>();
            for (Map.Entry<String, String> item : properties.entrySet()) {
                AuthSessionKVEntity keyValueEntity = new AuthSessionKVEntity();
                keyValueEntity.setSessionId(sessionEntity.getSessionId());
                keyValueEntity.setKey(item.getKey());
                keyValueEntity.setValue(item.getValue());
                kvEntityList.add(keyValueEntity);
            }
            SessionDatabase.getAuthSessionKVEntityDao().insertOrReplaceInTx(kvEntityList);
        }
        // Resetting the facade's session list lets findActiveSession pick up the newly inserted
        // row.
        facade.resetSessions();

        return true;
    }

    private void resetSessions(AuthFacadeEntity facade) {
        // Every session gets the current time as its expiry, and all of them are written back in a
        // single transaction.
        List<AuthSessionEntity> sessionEntities = facade.getSessions();
        for (AuthSessionEntity sessionEntity : sessionEntities) {
            sessionEntity.setClientType(STATUS_INACTIVE);
            sessionEntity.setExpireTime(DateTimeUtils.getTime());
        }
        SessionDatabase.getAuthSessionEntityDao().updateInTx(sessionEntities);
        facade.resetSessions();
    }

    private void refreshFacade(String appKey, String sessionId) {
        // Reads the facade back by the same guid that saveFacade wrote; if it is not found, the
        // cache entry is removed.
        String facadeKey = buildFacadeKey(appKey, sessionId);
        AuthFacadeEntity entity = SessionDatabase.getAuthFacadeEntityDao().queryBuilder()
                .where(AuthFacadeEntityDao.Properties.Guid.eq(facadeKey)).unique();
        if (entity == null) {
            facadeCache.remove(sessionId);
        } else {
            facadeCache.put(sessionId, entity);
        }
    }

    private String buildFacadeKey(String appKey, String sessionId) {
        StringBuilder builder = new StringBuilder();
        // A null or empty app key is skipped, so the guid becomes the MD5 of the session id alone.
        // For example, "C01" with "doctor_server" hashes "C01doctor_server".
        if (!TextUtils.isEmpty(appKey)) {
            builder.append(appKey);
        }
        builder.append(sessionId);
        return MD5Helper.createMD5(builder.toString());
    }

    private String buildSessionKey(String facadeSession, String userCode) {
        return MD5Helper.createMD5(facadeSession + userCode);
    }

    // JSON credentials, Base64 encoded, then AES encrypted with the device fingerprint as key
    public static String encryptCredentials(String userCode, String password) {
        // A null user or password becomes an empty string, so the JSON always has both fields; any
        // failure while encoding or encrypting returns null.
        ObjectNode objectNode = JacksonMapper.getInstance().createObjectNode();
        objectNode.put("UserCode", userCode == null ? "" : userCode);
        objectNode.put("Password", password == null ? "" : password);
        try {
            String base64Text = Base64Helper.encrypt(objectNode.toString().getBytes(Charset.forName("utf-8")));
            String deviceKey = getDeviceKey();
            return AESHelper.encryptToHex(deviceKey, base64Text);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getDeviceKey() {
        // Both encryption and decryption take their AES key from here, so a stored value decrypts
        // only while this returns the same string as when the value was written.
        return UniqueCode.createNewFingerID(ApplicationLoader.applicationContext).second;
    }

    public static Pair<String, String> getCredentials(AuthSessionEntity entity) {
        if (entity == null) {
            // A null entity gives a pair of nulls, while an empty or undecryptable value gives
            // null; AppServerConfig checks for both.
            return new Pair<>(null, null);
        }
        return parseCredentials(entity.getAppCode());
    }

    public static Pair<String, String> parseCredentials(String credentials) {
        if (TextUtils.isEmpty(credentials)) {
            return null;
        }
        try {
            String deviceKey = getDeviceKey();
            String base64Text = AESHelper.decrypt(deviceKey, credentials);
            // Reverses encryptCredentials: decrypts the hex AES text, then Base64-decodes it into
            // the JSON bytes.
            byte[] jsonBytes = Base64Helper.decrypt(base64Text);

            JsonNode jsonNode = JacksonMapper.getInstance().readTree(jsonBytes);
            if (jsonNode != null) {
                // If a field is missing, get returns null and the call throws; the catch logs this
                // and the method returns null.
                String userCode = jsonNode.get("UserCode").asText();
                String password = jsonNode.get("Password").asText();
                return new Pair<>(userCode, password);
            }

        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }
}
