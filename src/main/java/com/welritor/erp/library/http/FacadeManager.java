/*
 * Keeps in memory the facade records (server URL, database number and name, token data,
 * attributes) keyed by facade key, and the session records keyed by a facade's md5, mirroring two
 * database tables through their DAOs. The singleton loads both tables when it is built and on
 * refresh, then deletes each session whose key matches no cached facade's md5. Writers hold the
 * shared lock and write the table before the maps. Lookups fall back to the database on a cache
 * miss and cache what they find. Changing a facade's URL or database number drops its old session
 * unless another logged-in facade shares that md5.
 */
package com.welritor.erp.library.http;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.erp.library.db.DBInterface;
import com.welritor.erp.library.db.dao.FacadesDao;
import com.welritor.erp.library.db.dao.SessionDao;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.db.entity.SessionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacadeManager {
    /**
     * Static, so these maps are shared by the single instance. Writers guard them with lock, but
     * containsFacade, isValidSession and isSameFacadeMD5 read them without it.
     */
    private static final HashMap<String, FacadesEntity> facadesByKey = new HashMap<>();
    /**
     * Keyed by a facade's md5, not by its key, so every facade key whose entity has the same md5
     * resolves to the same session.
     */
    private static final HashMap<String, SessionEntity> sessionsByKey = new HashMap<>();

    private static volatile FacadeManager instance = null;
    /**
     * Guards the maps for writers; getInstance synchronizes on the class instead.
     */
    private static Object lock = new Object();
    /**
     * Double-checked creation on the volatile field; the local copy means the fast path reads the
     * volatile field only once.
     */
    public static FacadeManager getInstance() {
        FacadeManager localInstance = instance;
        if (localInstance == null) {
            synchronized (FacadeManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new FacadeManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * The DBInterface call comes first so the database is available to the loads. Facades must
     * load before pruneSessions, which keeps only sessions whose key matches a cached facade's
     * md5; with no facades loaded, every session would be deleted.
     */
    private FacadeManager() {
        DBInterface.instance();
        reloadFacades();
        reloadSessions();
        pruneSessions();
    }

    /**
     * Rebuilds both caches from the tables in the same order as the constructor, without taking
     * lock.
     */
    public void refresh(){
        reloadFacades();
        reloadSessions();
        pruneSessions();
    }

    private void reloadFacades() {
        // Clearing first drops entries whose rows no longer exist; if two rows share a key, the
        // later one in the list wins.
        facadesByKey.clear();
        List<FacadesEntity> allFacades = DBInterface.instance().openReadableDb().getFacadesDao().loadAll();
        if (allFacades != null) {
            for (FacadesEntity entity : allFacades) {
                facadesByKey.put(entity.getKey(), entity);
            }
        }
    }

    private void reloadSessions() {
        sessionsByKey.clear();
        List<SessionEntity> allSessions = DBInterface.instance().openReadableDb().getSessionDao().loadAll();
        if (allSessions != null) {
            for (SessionEntity entity : allSessions) {
                sessionsByKey.put(entity.getKey(), entity);
            }
        }
    }

    /**
     * Example: facades A and B both have md5 m1 and sessions m1 and m2 exist, so only m2 is
     * removed from the map and from the table in one transaction. Stale entries are collected
     * first and removed in a separate loop because removing during entrySet iteration would throw
     * ConcurrentModificationException.
     */
    private void pruneSessions() {
        List<String> sessionKeys = new ArrayList<>();
        for (Map.Entry<String, FacadesEntity> facadesEntityEntry : facadesByKey.entrySet()) {
            sessionKeys.add(facadesEntityEntry.getValue().getMd5());
        }

        List<SessionEntity> pruneSessions = new ArrayList<>();
        for (Map.Entry<String, SessionEntity> sessionEntityEntry : sessionsByKey.entrySet()) {
            if (!sessionKeys.contains(sessionEntityEntry.getKey())) {
                pruneSessions.add(sessionEntityEntry.getValue());
            }
        }

        for (SessionEntity entity : pruneSessions) {
            sessionsByKey.remove(entity.getKey());
        }
        DBInterface.instance().openWritableDb().getSessionDao().deleteInTx(pruneSessions);
    }

    public boolean containsFacade(String key) {
        return facadesByKey.containsKey(key);
    }

    /**
     * Builds a new entity instead of editing the cached one. Only key, URL and updated are set,
     * plus the old database number and name when the URL is unchanged. Returns false when the
     * insert throws or gives a negative id, and the cache is then left as it was. Example: URL "a"
     * becomes "b", so the database fields are left empty and the session under the old md5 is
     * released.
     */
    public boolean putFacadeUrl(String key, String url) {
        synchronized (lock) {
            String prevMd5 = null;
            boolean isUrlChanged = false;

            FacadesEntity data = new FacadesEntity();
            if (facadesByKey.containsKey(key)) {
                FacadesEntity prevData = facadesByKey.get(key);
                prevMd5 = prevData.getMd5();
                isUrlChanged = !TextUtils.equals(prevData.getUrl(), url);
                if (!isUrlChanged) {
                    data.setDbNumber(prevData.getDbNumber());
                    data.setDbName(prevData.getDbName());
                }
            }

            data.setKey(key);
            data.setUrl(url);
            // An updated value of 0 means releaseSession will not count this entry as keeping a
            // shared session alive; updateSessionToken later sets it to the login time.
            data.setUpdated(0);
            FacadesDao dao = DBInterface.instance().openWritableDb().getFacadesDao();
            long id;
            try {
                id = dao.insertOrReplace(data);
            } catch (Exception e) {
                e.printStackTrace();
                id = -1L;
            }

            if (id >= 0) {
                // The map must hold the new entity before releaseSession runs, because
                // releaseSession returns early for an uncached key and otherwise resets and saves
                // the entity it finds under that key.
                facadesByKey.put(key, data);
                if (isUrlChanged) {
                    releaseSession(key, prevMd5);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Copies the cached entity under destKey; an unknown cloneKey does nothing. Exceptions from
     * the insert reach the caller, and the cache changes only on a non-negative id. Sessions are
     * not touched.
     */
    public void cloneFacade(String cloneKey, String destKey) {
        synchronized (lock) {
            if (facadesByKey.containsKey(cloneKey)) {
                FacadesEntity cloneData = facadesByKey.get(cloneKey);
                if (cloneData != null) {
                    FacadesEntity destData = cloneData.clone();
                    destData.setKey(destKey);
                    FacadesDao dao = DBInterface.instance().openWritableDb().getFacadesDao();
                    long id = dao.insertOrReplace(destData);
                    if (id >= 0) {
                        facadesByKey.put(destKey, destData);
                    }
                }
            }
        }
    }

    /**
     * Works only for a cached key; otherwise it returns false. It keeps the URL and replaces the
     * database number and name. Only a change of number releases the old session. Example: number
     * "01" stays "01" while the name goes from "A" to "B", so the session is kept.
     */
    public boolean putFacadeDB(String key, String dbNumber, String dbName) {
        synchronized (lock) {
            if (facadesByKey.containsKey(key)) {
                FacadesEntity data = new FacadesEntity();
                FacadesEntity prevData = facadesByKey.get(key);

                data.setKey(key);
                data.setUrl(prevData.getUrl());

                String prevMd5 = prevData.getMd5();
                boolean isDbChanged = !TextUtils.equals(prevData.getDbNumber(), dbNumber);

                data.setDbNumber(dbNumber);
                data.setDbName(dbName);
                data.setUpdated(0);
                FacadesDao dao = DBInterface.instance().openWritableDb().getFacadesDao();
                long id = dao.insertOrReplace(data);
                if (id >= 0) {
                    facadesByKey.put(key, data);
                    if (isDbChanged) {
                        releaseSession(key, prevMd5);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public boolean setFacadeEntityToken(String key, String token, String encrypt) {
        // Same as the four-argument form with an empty login name.
        return setFacadeEntityToken(key, token, encrypt, "");
    }

    /**
     * Edits the cached entity in place before saving, so the cache shows the reset updated value
     * and any token change even when buildToken returns false or the insert fails. Returns true
     * only when buildToken succeeds and the insert returns a non-negative id.
     */
    public boolean setFacadeEntityToken(String key, String token, String encrypt, String loginName) {
        synchronized (lock) {
            FacadesEntity data = null;
            if (facadesByKey.containsKey(key)) {
                data = facadesByKey.get(key);
            }
            if (data != null) {
                data.setUpdated(0);
                if (data.buildToken(token, encrypt, loginName)) {
                    FacadesDao dao = DBInterface.instance().openWritableDb().getFacadesDao();
                    long id;
                    try {
                        id = dao.insertOrReplace(data);
                    } catch (Exception e) {
                        return false;
                    }
                    if (id >= 0) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Sets the attributes on the cached entity and saves it; an unknown key is ignored.
     */
    public void updateFacadeEntityAttributes(String key, String attributes) {
        synchronized (lock) {
            FacadesEntity data = null;
            if (facadesByKey.containsKey(key)) {
                data = facadesByKey.get(key);
            }
            if (data != null) {
                data.setAttributes(attributes);
                FacadesDao dao = DBInterface.instance().openWritableDb().getFacadesDao();
                dao.insertOrReplace(data);
            }
        }
    }

    public FacadesEntity getFacadesEntity(String key) {
        synchronized (lock) {
            if (facadesByKey.containsKey(key)) {
                return facadesByKey.get(key);
            }
            // On a miss, loadFacadeFromDb also caches the facade and preloads its session; the
            // result is null when the key is in neither place.
            return loadFacadeFromDb(key);
        }
    }

    /**
     * Resolves the facade, then the session under the facade's md5, loading each from the database
     * on a miss. Returns null when the facade is unknown or has no session row.
     */
    public SessionEntity getSessionEntity(String key) {
        synchronized (lock) {
            FacadesEntity facadesEntity = null;
            if (facadesByKey.containsKey(key)) {
                facadesEntity = facadesByKey.get(key);
            } else {
                facadesEntity = loadFacadeFromDb(key);
            }
            if (facadesEntity != null) {
                String kMd5 = facadesEntity.getMd5();
                if (sessionsByKey.containsKey(kMd5)) {
                    return sessionsByKey.get(kMd5);
                }
                return loadSessionFromDb(kMd5);
            }
            return null;
        }
    }

    /**
     * Uses only the caches, with no database fallback. It returns true only when a cached session
     * exists under the facade's md5 and holds a non-empty token.
     */
    public boolean isValidSession(String key) {
        if (!facadesByKey.containsKey(key)) {
            return false;
        }
        FacadesEntity facadesEntity = facadesByKey.get(key);
        String kMd5 = facadesEntity.getMd5();
        if (!sessionsByKey.containsKey(kMd5)) {
            return false;
        }
        SessionEntity sessionEntity = sessionsByKey.get(kMd5);
        return !TextUtils.isEmpty(sessionEntity.getToken());
    }

    /**
     * Returns false if either key is uncached. TextUtils.equals counts two null md5 values as
     * equal.
     */
    public boolean isSameFacadeMD5(String key, String key_) {
        FacadesEntity source = facadesByKey.get(key);
        FacadesEntity dest = facadesByKey.get(key_);
        if (source == null) {
            return false;
        }
        if (dest == null) {
            return false;
        }
        String MD5Source = source.getMd5();
        String MD5Destination = dest.getMd5();
        return TextUtils.equals(MD5Source, MD5Destination);
    }

    /**
     * Stores the result of a re-login under the facade's md5, creating the session if none is
     * cached. Both the session and the facade get the current time in updated, which lets
     * releaseSession keep a session shared with other keys. Returns null only when the key is not
     * cached, because there is no database fallback here.
     */
    public SessionEntity updateSessionToken(String key, HashMap<String, Object> loginResult) {
        synchronized (lock) {
            FacadesEntity facadesEntity = null;
            if (facadesByKey.containsKey(key)) {
                facadesEntity = facadesByKey.get(key);
            }

            if (facadesEntity == null) {
                return null;
            }

            String kMd5 = facadesEntity.getMd5();
            SessionEntity entity;
            if (sessionsByKey.containsKey(kMd5)) {
                entity = sessionsByKey.get(kMd5);
            } else {
                entity = new SessionEntity();
                entity.setKey(kMd5);
            }
            entity.updateLoginInfo(loginResult);
            entity.setUpdated(Calendar.getInstance().getTimeInMillis());
            DBInterface.instance().openWritableDb().getSessionDao().insertOrReplace(entity);
            sessionsByKey.put(kMd5, entity);

            facadesEntity.setUpdated(Calendar.getInstance().getTimeInMillis());
            // Uses update, not insertOrReplace, because the facade row already exists for a cached
            // entity.
            DBInterface.instance().openWritableDb().getFacadesDao().update(facadesEntity);
            return entity;
        }
    }

    /**
     * Returns null when the facade is unknown, its md5 is empty, or no session is found in the
     * cache or the table.
     */
    public String getSessionToken(String key) {
        synchronized (lock) {
            String kMd5 = getFacadeMd5(key);
            if (TextUtils.isEmpty(kMd5)) {
                return null;
            }
            SessionEntity entity;
            if (sessionsByKey.containsKey(kMd5)) {
                entity = sessionsByKey.get(kMd5);
            } else {
                entity = loadSessionFromDb(kMd5);
            }

            if (entity != null) {
                return entity.getToken();
            }
            return null;
        }
    }

    public void removeSession(String key) {
        synchronized (lock) {
            // getFacadeMd5 may load the facade into the cache, which lets releaseSession, whose
            // first check is that the key is cached, go on.
            String kMd5 = getFacadeMd5(key);
            releaseSession(key, kMd5);
        }
    }

    private String getFacadeMd5(String key) {
        FacadesEntity facadesEntity = null;
        if (facadesByKey.containsKey(key)) {
            facadesEntity = facadesByKey.get(key);
        } else {
            facadesEntity = loadFacadeFromDb(key);
        }
        if (facadesEntity == null) {
            return null;
        }
        return facadesEntity.getMd5();
    }

    /**
     * Callers hold lock. When the session is released, this facade's updated is reset to 0 and
     * saved. The session row is deleted only if the session is cached, so an uncached row stays in
     * the table.
     */
    private void releaseSession(String key, String kMd5) {
        if (!facadesByKey.containsKey(key)) {
            return;
        }

        // The session is kept while another updated facade still shares its md5
        boolean releaseSession = true;
        for (Map.Entry<String, FacadesEntity> facadesEntityEntry : facadesByKey.entrySet()) {
            if (TextUtils.equals(key, facadesEntityEntry.getKey())) {
                continue;
            }
            if (TextUtils.equals(kMd5, facadesEntityEntry.getValue().getMd5())) {
                if (facadesEntityEntry.getValue().getUpdated() > 0) {
                    releaseSession = false;
                    break;
                }
            }
        }

        if (releaseSession) {
            FacadesEntity data = facadesByKey.get(key);
            data.setUpdated(0);
            DBInterface.instance().openWritableDb().getFacadesDao().update(data);

            if (sessionsByKey.containsKey(kMd5)) {
                sessionsByKey.remove(kMd5);
                DBInterface.instance().openWritableDb().getSessionDao().deleteByKey(kMd5);
            }
        }
    }

    /**
     * Filter keys are kept, and releaseSession runs for every other cached facade. Example: with
     * facades app_server and facade_app, calling it with "app_server" releases only facade_app's
     * session, unless app_server shares that md5 and has updated above 0. With no filter, every
     * session is dropped from the map and the table.
     */
    public void clearAllSession(String... filterCookieKey) {
        synchronized (lock) {
            if (filterCookieKey != null && filterCookieKey.length > 0) {
                Map<String, FacadesEntity> matchRemove = new HashMap<>();
                List cookieKeys = Arrays.asList(filterCookieKey);
                for (Map.Entry<String, FacadesEntity> facadesEntityEntry : facadesByKey.entrySet()) {
                    if (cookieKeys.indexOf(facadesEntityEntry.getKey()) < 0) {
                        matchRemove.put(facadesEntityEntry.getKey(), facadesEntityEntry.getValue());
                    }
                }

                for (Map.Entry<String, FacadesEntity> facadesEntityEntry : matchRemove.entrySet()) {
                    releaseSession(facadesEntityEntry.getKey(), facadesEntityEntry.getValue().getMd5());
                }
            } else {
                sessionsByKey.clear();
                DBInterface.instance().openWritableDb().getSessionDao().deleteAll();
            }
        }
    }

    public void clearAllFacade(String... filterCookieKey) {
        // Called before taking lock; clearAllSession takes lock itself.
        clearAllSession(filterCookieKey);
        synchronized (lock) {
            // Facades not named in the filter are released, removed from the cache, and then
            // deleted from the table in one transaction. With no filter, both tables and both maps
            // are emptied.
            if (filterCookieKey != null && filterCookieKey.length > 0) {
                List<FacadesEntity> matchRemove = new ArrayList<>();
                List cookieKeys = Arrays.asList(filterCookieKey);
                for (Map.Entry<String, FacadesEntity> facadesEntityEntry : facadesByKey.entrySet()) {
                    if (cookieKeys.indexOf(facadesEntityEntry.getKey()) < 0) {
                        matchRemove.add(facadesEntityEntry.getValue());
                    }
                }

                for (FacadesEntity entity : matchRemove) {
                    releaseSession(entity.getKey(), entity.getMd5());
                    facadesByKey.remove(entity.getKey());
                }
                DBInterface.instance().openWritableDb().getFacadesDao().deleteInTx(matchRemove);
            } else {
                sessionsByKey.clear();
                DBInterface.instance().openWritableDb().getSessionDao().deleteAll();

                facadesByKey.clear();
                DBInterface.instance().openWritableDb().getFacadesDao().deleteAll();
            }
        }
    }

    /**
     * Fetches at most one row by key and caches it. The session under its md5 is also cached, and
     * that lookup's result is not used here.
     */
    private FacadesEntity loadFacadeFromDb(String key) {
        FacadesEntity entity = DBInterface.instance().openReadableDb().getFacadesDao().queryBuilder()
                .where(FacadesDao.Properties.Key.eq(key)).limit(1).unique();
        if (entity != null) {
            facadesByKey.put(key, entity);
            loadSessionFromDb(entity.getMd5());
        }
        return entity;
    }

    private SessionEntity loadSessionFromDb(String kMd5) {
        SessionEntity entity = DBInterface.instance().openReadableDb()
                .getSessionDao()
                .queryBuilder()
                .where(SessionDao.Properties.Key.eq(kMd5))
                .limit(1)
                .unique();
        if (entity != null) {
            sessionsByKey.put(entity.getKey(), entity);
        }
        return entity;
    }

    /**
     * Preference flag read and written through default shared preferences; it is false when never
     * set.
     */
    private static final String KEY_NEED_REMEMBER_PASSCODE = "ERP_NEED_REMEMBER_PASSCODE";

    /**
     * Flips the stored flag and returns the new value.
     */
    public boolean toggleRememberPwd(Context context) {
        boolean nextRemember = !needRememberPwd(context);
        saveRememberPwd(context, nextRemember);
        return nextRemember;
    }

    public void saveRememberPwd(Context context, boolean isRemember) {
        // commit writes synchronously, and its boolean result is ignored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_NEED_REMEMBER_PASSCODE, isRemember).commit();
    }

    public boolean needRememberPwd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_NEED_REMEMBER_PASSCODE, false);
    }

    private static final String KEY_FACADE = "FACADE";
    private static final String KEY_TOKEN = "ERPTOKEN";
    private static final String KEY_ATTRIBUTES = "ATTRIBUTES";
    private static final String KEY_FACADE_ID = "facade_app";

    /**
     * Reads FACADE as "url;dbNumber[;dbName]" and needs at least two parts; the name defaults to
     * the number. Example: "u;7" gives name "7", and "u;7;Main" gives "Main". Returns false when
     * FACADE is empty or the text "null". Otherwise it rebuilds the facade_app entry and returns
     * true.
     */
    public boolean updateFacadeConfig(Context context, JsonNode configNode) {
        String facadeString = configNode.get(KEY_FACADE).asText();
        if (TextUtils.isEmpty(facadeString)
                || TextUtils.equals("null", facadeString)) {
            return false;
        }
        String[] facadeArgs = facadeString.split(";");
        String url = facadeArgs[0];
        String dbNumber = facadeArgs[1];
        String dbName = dbNumber;
        if (facadeArgs.length == 3) {
            dbName = facadeArgs[2];
        }
        String token = configNode.get(KEY_TOKEN).asText();

        // Holds the remember-password flag; it decides below whether old facades are kept and
        // whether the old token pair's second part is reused.
        boolean isClearSession = needRememberPwd(context);

        // The entity is cloned before anything changes, so the comparisons below see the old URL,
        // number and token even after the put calls replace or edit the cached entry.
        FacadesEntity oldFacade = null;
        FacadesEntity oldFacadesEntity = FacadeManager.getInstance().getFacadesEntity(FacadeManager.KEY_FACADE_ID);
        if (oldFacadesEntity != null) {
            oldFacade = oldFacadesEntity.clone();
        }
        Pair<String, String> oldTokenPair = null;
        if (oldFacade != null) {
            oldTokenPair = oldFacade.handleToken();
        }
        // Every facade except app_server is cleared when the URL, database number or token differs
        // from before, or when the remember flag is off. Nothing is cleared only when all three
        // match and remember is on.
        if (oldFacade == null
                || !TextUtils.equals(oldFacade.getUrl(), url)
                || !TextUtils.equals(oldFacade.getDbNumber(), dbNumber)
                || !TextUtils.equals(oldTokenPair != null ? oldTokenPair.first : null, token)) {
            clearAllFacade("app_server");
        } else if (!isClearSession) {
            clearAllFacade("app_server");
        }

        FacadeManager.getInstance().putFacadeUrl(FacadeManager.KEY_FACADE_ID, url);
        // Passes facadeArgs[1], the same value as dbNumber.
        FacadeManager.getInstance().putFacadeDB(FacadeManager.KEY_FACADE_ID, facadeArgs[1], dbName);
        // With remember on, the old pair's second part is passed back as encrypt; otherwise it is
        // empty. An empty token still writes empty values, which resets the saved token.
        if (!TextUtils.isEmpty(token)) {
            if (isClearSession) {
                FacadeManager.getInstance().setFacadeEntityToken(FacadeManager.KEY_FACADE_ID, token, oldTokenPair == null ? "" : oldTokenPair.second);
            } else {
                FacadeManager.getInstance().setFacadeEntityToken(FacadeManager.KEY_FACADE_ID, token, "");
            }
        } else {
            FacadeManager.getInstance().setFacadeEntityToken(FacadeManager.KEY_FACADE_ID, "", "");
        }

        // Attributes are changed only when the config carries the ATTRIBUTES field.
        if (configNode.has(KEY_ATTRIBUTES)) {
            String attributes = configNode.get(KEY_ATTRIBUTES).asText();
            FacadeManager.getInstance().updateFacadeEntityAttributes(FacadeManager.KEY_FACADE_ID, attributes);
        }
        return true;
    }

    /**
     * 重置服务已保存的Token信息，只保留Token本身
     *
     * @param facadeId 服务标识
     */
    public void clearFacadeToken(String facadeId) {
        // Writes back the first element of handleToken's pair with an empty second argument.
        // Nothing happens if the facade is unknown or handleToken returns null.
        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity(facadeId);
        Pair<String, String> pairToken = null;
        if (entity != null) {
            pairToken = entity.handleToken();
        }
        if (null != pairToken) {
            FacadeManager.getInstance().setFacadeEntityToken(facadeId, pairToken.first, "");
        }
    }

}
