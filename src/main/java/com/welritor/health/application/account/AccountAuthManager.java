/*
 * Keeps login identities per company in the local database. There is one current company, a set of
 * facades (named server endpoints) for that company, and per facade any number of user sessions,
 * each with key-value extras. The singleton loads the company and then its facades into a static
 * map keyed by facade key, and facade lookups read that map. updateCompany replaces the company
 * and reloads the map, while initFacade and removeFacade keep the map and the table in step.
 * setFacadeEntityToken demotes a facade's sessions and stores a new current session. Its token is
 * the user code and password, Base64-encoded and then AES-encrypted with a seed from
 * UniqueCode.createNewFingerID.
 */
package com.welritor.health.application.account;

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
import com.welritor.health.application.db.AppSessionDBManager;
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

/**
 * 身份文件管理
 *
 */
public class AccountAuthManager {
    private static volatile AccountAuthManager Instance;
    /**
     * Shared by the singleton. It is null until a company row is loaded or updateCompany runs, and
     * loadFacades filters on it.
     */
    private static CompanyEntity currCompany;
    /**
     * Session states: 1 marks a facade's current session, and 0 marks any other session.
     */
    private static final Integer SESSION_STATE_DEFAULT = 0;
    private static final Integer SESSION_STATE_CURR = 1;
    /**
     * Cache of the current company's facades, keyed by facade key. loadFacades rebuilds it, and
     * initFacade and removeFacade patch it.
     */
    private static final HashMap<String, AuthFacadeEntity> facadeMap = new HashMap<>();
    /**
     * Held only by setFacadeEntityToken; the other methods touch the map and tables without it.
     */
    private static Object sync = new Object();

    /**
     * Double-checked locking on the volatile field creates a single instance, whose constructor
     * reads the database.
     */
    public static AccountAuthManager getInstance() {
        AccountAuthManager localInstance = Instance;
        if (localInstance == null) {
            synchronized (AccountAuthManager.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AccountAuthManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * The company must load before the facades, because loadFacades picks rows by the current
     * company code.
     */
    private AccountAuthManager() {
        loadCompany();
        loadFacades();
    }

    public CompanyEntity getCurrCompany() {
        if (currCompany == null) {
            loadCompany();
        }
        return currCompany;
    }

    public String getCurrCompanyCode() {
        CompanyEntity companyEntity = getCurrCompany();
        return companyEntity == null ? null : companyEntity.getCompanyCode();
    }

    public void loadCompany() {
        // greenDAO's unique() expects at most one row. updateCompany keeps it that way by deleting
        // every company row before inserting.
        currCompany = AppSessionDBManager.getCompanyDao().queryBuilder().unique();
    }

    /**
     * Replaces the single company. All company and company KV rows are deleted, and the new
     * company and its extras are inserted. Its cached KV list is then reset so the next read
     * queries again, and the facades are reloaded for the new code. A null or empty kv map leaves
     * the company with no extras.
     */
    public void updateCompany(String companyCode, String companyName, HashMap<String, String> kv) {
        //目前只能用一个公司
        AppSessionDBManager.getCompanyDao().deleteAll();
        AppSessionDBManager.getCompanyKVDao().deleteAll();
        //1.更新当前公司信息
        currCompany = new CompanyEntity();
        currCompany.setCompanyCode(companyCode);
        currCompany.setCompanyName(companyName);
        currCompany.setCreateDate(DateTimeUtils.now());
        currCompany.setUpdateDate(DateTimeUtils.now());
        AppSessionDBManager.getCompanyDao().insertOrReplace(currCompany);
        //2.更新当前公司属性信息
        if (kv != null && kv.size() > 0) {
            List<CompanyKVEntity> kvs = new ArrayList<>();
            CompanyKVEntity kvEntity;
            for (Map.Entry<String, String> e : kv.entrySet()) {
                kvEntity = new CompanyKVEntity();
                kvEntity.setCompanyCode(companyCode);
                kvEntity.setKey(e.getKey());
                kvEntity.setValue(e.getValue());
                kvs.add(kvEntity);
            }
            AppSessionDBManager.getCompanyKVDao().insertOrReplaceInTx(kvs);
        }
        currCompany.resetKvValues();
        //3.更新其他信息
        loadFacades();
    }

    /**
     * Clears the cache, then loads the facades whose company code equals the current one, or whose
     * code is null when there is no company. If two rows share a key, the later one in the list
     * wins.
     */
    public void loadFacades() {
        facadeMap.clear();
        AuthFacadeEntityDao authFacadeDao = AppSessionDBManager.getAuthFacadeDao();
        List<AuthFacadeEntity> values;
        if (currCompany != null) {
            values = authFacadeDao
                    .queryBuilder()
                    .where(AuthFacadeEntityDao.Properties.CompanyCode.eq(currCompany.getCompanyCode()))
                    .list();
        } else {
            values = authFacadeDao
                    .queryBuilder()
                    .where(AuthFacadeEntityDao.Properties.CompanyCode.isNull())
                    .list();
        }
        if (values != null && values.size() > 0) {
            for (AuthFacadeEntity e : values) {
                facadeMap.put(e.getKey(), e);
            }
        }
    }

    public boolean hasFacade(String key) {
        return facadeMap.containsKey(key);
    }

    public AuthFacadeEntity findFacade(String key) {
        if (!hasFacade(key)) {
            return null;
        }
        return facadeMap.get(key);
    }

    /**
     * Drops any cached facade under this key together with its sessions. It then inserts a fresh
     * row whose guid is derived from the company code and the key, and re-reads that row so the
     * map holds the stored entity. Because the guid depends on both values, the same key under
     * another company gives a different row.
     */
    public void initFacade(String key, String url, String companyCode) {
        removeFacade(key);//清除记录
        AuthFacadeEntity entity = new AuthFacadeEntity();
        entity.setGuid(createFacadeGuid(companyCode, key));
        entity.setCompanyCode(companyCode);
        entity.setKey(key);
        entity.setUrl(url);
        entity.setCompanyCode(companyCode);
        AppSessionDBManager.getAuthFacadeDao().insertOrReplace(entity);
        refreshFacade(companyCode, key);
    }

    /**
     * Acts only on a facade present in the map. Its sessions and their extras are deleted before
     * the facade row.
     */
    public void removeFacade(String key) {
        AuthFacadeEntity entity = findFacade(key);
        if (entity == null) {
            return;
        }
        facadeMap.remove(key);
        removeFacadeSession(entity, true);
        AppSessionDBManager.getAuthFacadeDao().delete(entity);
    }

    /**
     * Each session's KV rows are always deleted. With isDelete the sessions are deleted too.
     * Otherwise they stay, with blank tokens, a new update time and their state unchanged.
     */
    public void removeFacadeSession(AuthFacadeEntity entity, boolean isDelete) {
        if (entity == null) {
            return;
        }
        List<AuthSessionEntity> kvValues = entity.getKvValues();
        AuthSessionEntity sessionEntity;
        if (kvValues != null && kvValues.size() > 0) {
            AuthSessionEntityDao sessionDao = AppSessionDBManager.getAuthSessionDao();
            int count = kvValues.size();
            for (int i = 0; i < count; i++) {
                sessionEntity = kvValues.get(i);
                removeSessionKV(sessionEntity.getGuid());
                if (isDelete) {
                    sessionDao.delete(sessionEntity);
                } else {
                    sessionEntity.setToken("");
                    sessionEntity.setTokenParent("");
                    sessionEntity.setUpdated(DateTimeUtils.getTime());
                    sessionDao.update(sessionEntity);
                }
            }
        }
        entity.resetKvValues();
    }

    /**
     * Logs out without deleting anything. The current session drops to state 0 and keeps its
     * tokens, so findCurrSession returns null for this facade until the next login.
     */
    public void outlineFacadeSession(String key) {
        if (!hasFacade(key)) {
            return;
        }
        AuthFacadeEntity facadeEntity = facadeMap.get(key);
        AuthSessionEntity sessionEntity = findCurrSession(facadeEntity);
        if (sessionEntity != null) {
            sessionEntity.setState(SESSION_STATE_DEFAULT);
            sessionEntity.setUpdated(DateTimeUtils.getTime());
            AppSessionDBManager.getAuthSessionDao().updateInTx(sessionEntity);
            facadeEntity.resetKvValues();
        }
    }

    public AuthSessionEntity findCurrSession(String key) {
        AuthFacadeEntity facadeEntity = findFacade(key);
        return findCurrSession(facadeEntity);
    }

    /**
     * Returns the first session of the facade that is in state 1, or null when none is current or
     * the facade is null.
     */
    public AuthSessionEntity findCurrSession(AuthFacadeEntity facadeEntity) {
        if (facadeEntity == null) {
            return null;
        }
        List<AuthSessionEntity> values = facadeEntity.getKvValues();
        for (AuthSessionEntity e : values) {
            if (SESSION_STATE_CURR.equals(e.getState())) {
                return e;
            }
        }
        return null;
    }

    private void removeSessionKV(String guid) {
        // Deletes the matching rows in one statement; entities already loaded in memory are not
        // detached.
        AppSessionDBManager.getAuthSessionKVDao().queryBuilder().where(AuthSessionKVEntityDao.Properties.SessionGuid.eq(guid)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public boolean setFacadeEntityToken(String key, String user, String pass, HashMap<String, String> kvMap) {
        return setFacadeEntityToken(key, user, pass, null, null, kvMap);
    }

    /**
     * Returns false when the key is not in the map. Otherwise it stores the login while holding
     * the lock and returns true.
     */
    public boolean setFacadeEntityToken(String key, String user, String pass, String childId, String sign, HashMap<String, String> kvMap) {
        boolean status = false;
        synchronized (sync) {
            if (hasFacade(key)) {
                AuthFacadeEntity facadeEntity = facadeMap.get(key);
                if (facadeEntity == null) {
                    return false;
                }
                status = updateFacadeSession(facadeEntity, user, pass, childId, sign, kvMap);
            }
        }
        return status;
    }

    /**
     * Every existing session is demoted first, and then the new one is written as current. Its
     * guid comes from the facade key and the user, so a repeat login replaces that user's row. For
     * example, after logins by A, then B, then A again, the facade holds two sessions and only A's
     * is current. Old extras for that guid are deleted before the new ones are inserted.
     */
    private boolean updateFacadeSession(AuthFacadeEntity facadeEntity, String user, String pass, String childId, String sign, HashMap<String, String> kvMap) {
        if (facadeEntity == null) {
            return false;
        }
        resetFacadeSessionState(facadeEntity);
        String facadeKey = facadeEntity.getKey();
        //1.添加记录
        AuthSessionEntity sessionEntity = new AuthSessionEntity();
        sessionEntity.setGuid(createSessionGuid(facadeKey, user));
        sessionEntity.setFacadeKey(facadeKey);
        sessionEntity.setUserCode(user);
        String token = encryptToken(user, pass);
        sessionEntity.setToken(token);
        // Both token fields start with the same value, and removeFacadeSession blanks both.
        sessionEntity.setTokenParent(token);
        sessionEntity.setUpdated(DateTimeUtils.getTime());
        sessionEntity.setState(SESSION_STATE_CURR);
        sessionEntity.setChildId(childId);
        sessionEntity.setSign(sign);
        removeSessionKV(sessionEntity.getGuid());
        AppSessionDBManager.getAuthSessionDao().insertOrReplace(sessionEntity);
        //2.添加新的
        if (kvMap != null && kvMap.size() > 0) {
            List<AuthSessionKVEntity> kvValues = new ArrayList<>();
            AuthSessionKVEntity kvEntity;
            for (Map.Entry<String, String> e : kvMap.entrySet()) {
                kvEntity = new AuthSessionKVEntity();
                kvEntity.setSessionGuid(sessionEntity.getGuid());
                kvEntity.setKey(e.getKey());
                kvEntity.setValue(e.getValue());
                kvValues.add(kvEntity);
            }
            AppSessionDBManager.getAuthSessionKVDao().insertOrReplaceInTx(kvValues);
        }
        // Resetting makes the facade reload its session list, so findCurrSession sees the new row.
        facadeEntity.resetKvValues();
        return true;
    }

    private void resetFacadeSessionState(AuthFacadeEntity facadeEntity) {
        List<AuthSessionEntity> sessions = facadeEntity.getKvValues();
        for (AuthSessionEntity e : sessions) {
            e.setState(SESSION_STATE_DEFAULT);
            e.setUpdated(DateTimeUtils.getTime());
        }
        AppSessionDBManager.getAuthSessionDao().updateInTx(sessions);
        facadeEntity.resetKvValues();
    }

    private void refreshFacade(String companyCode, String key) {
        String guid = createFacadeGuid(companyCode, key);
        AuthFacadeEntity facadeEntity = AppSessionDBManager.getAuthFacadeDao().queryBuilder().where(AuthFacadeEntityDao.Properties.Guid.eq(guid)).unique();
        if (facadeEntity == null) {
            facadeMap.remove(key);
        } else {
            facadeMap.put(key, facadeEntity);
        }
    }

    /**
     * An empty or null company code is left out. Company C1 with key app_server hashes
     * "C1app_server", while no company hashes the key alone.
     */
    private String createFacadeGuid(String companyCode, String key) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(companyCode)) {
            builder.append(companyCode);
        }
        builder.append(key);
        return MD5Helper.createMD5(builder.toString());
    }

    private String createSessionGuid(String facadeKey, String user) {
        // String concatenation turns a null user into the text "null", so all such logins share
        // one guid per facade.
        return MD5Helper.createMD5(facadeKey + user);
    }

    /**
     * 将用户名和密码加密为Token
     *
     * @param user 用户名
     * @param pass 用户密码
     */
    public static String encryptToken(String user, String pass) {
        // A null user or password becomes an empty string, so the JSON always has both fields.
        ObjectNode node = JacksonMapper.getInstance().createObjectNode();
        node.put("UserCode", user == null ? "" : user);
        node.put("Password", pass == null ? "" : pass);
        try {
            String base64 = Base64Helper.encrypt(node.toString().getBytes(Charset.forName("utf-8")));
            // Returns the hex form of the AES result. Any exception yields null, which the caller
            // then stores as the session token.
            return AESHelper.encryptToHex(createSeed(), base64);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the second value of the pair returned by UniqueCode.createNewFingerID. Decryption needs
     * the same value that encryption used.
     */
    private static String createSeed() {
        return UniqueCode.createNewFingerID(ApplicationLoader.applicationContext).second;
    }

    /**
     * 解密用户的Token
     *
     * @param entity 用户身份文件实体
     * @return Pair first=userCode second=password
     */
    public static Pair<String, String> decryptToken(AuthSessionEntity entity) {
        // A null entity gives a pair of nulls, whereas the string form returns null itself on
        // failure, so callers must check for both.
        if (entity == null) {
            return new Pair<>(null, null);
        }
        return decryptToken(entity.getToken());
    }

    public static Pair<String, String> decryptToken(String token) {
        // Reverses encryptToken: AES-decrypt with the same seed, Base64-decode, then parse the
        // JSON. A failed step or a missing field (its null node throws inside the try) is logged
        // and yields null. An empty token also yields null, without logging.
        if (!TextUtils.isEmpty(token)) {
            try {
                String base64Text = AESHelper.decrypt(createSeed(), token);
                byte[] jsonBytes = Base64Helper.decrypt(base64Text);
                JsonNode jsonNode = JacksonMapper.getInstance().readTree(jsonBytes);
                if (jsonNode != null) {
                    String user = jsonNode.get("UserCode").asText();
                    String pass = jsonNode.get("Password").asText();
                    return new Pair<>(user, pass);
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
        return null;
    }

}
