/*
 * Keeps the user's configuration map in memory and in the private "user_cache" preferences file,
 * together with its update time and a signature. saveConfig converts the map to Gson JSON,
 * AES-encrypts it, Base64-encodes it and stores it next to an MD5 signature of the plain entries.
 * It then swaps the in-memory UserEntity and posts onUserConfigChanged. loadConfig reverses those
 * steps and wipes memory and file when the recomputed signature differs from the stored one.
 * syncServer sends the current update time to the auth facade and saves each config it gets back,
 * while the client id and client state come from the "app_server" facade's token pair.
 */
package com.welritor.erp.library.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.common.UniqueCode;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.helper.AESHelper;
import com.welritor.android.helper.Base64Helper;
import com.welritor.android.helper.MD5Helper;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.protocol.FacadeProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.erp.library.base.LibraryNotificationCenter;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.model.UserEntity;

import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserConfig {

    /**
     * Update time of the config held now; 0 means none is held. syncServer sends it as LASTTIME.
     */
    private static long updateTime = 0;
    /**
     * Stays null until loadConfig or saveConfig has run.
     */
    private static UserEntity clientUser;
    private static final Object lock = new Object();

    public static UserEntity getClientUser() {
        synchronized (lock) {
            return clientUser;
        }
    }

    /**
     * Returns the first element of the "app_server" token pair, or null when there is no such
     * facade or no token.
     */
    public static String getClientId() {
        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity("app_server");
        if (entity != null) {
            Pair<String, String> token = entity.handleToken();
            if (token != null) {
                return token.first;
            }
        }
        return null;
    }

    /**
     * NONE covers an empty company code, a missing facade, a missing token or an empty first
     * element. ACTIVATED means the first element is present and the second is empty, and SURVIVAL
     * means both are present; for example, a token of ("abc", "") gives ACTIVATED. Unlike the
     * cached fields, this does not take the lock.
     */
    public static ClientState getClientState() {
        if (TextUtils.isEmpty(AuthConfig.getCompanyCode())) {
            return ClientState.NONE;
        }
        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity("app_server");
        if (entity == null) {
            return ClientState.NONE;
        }
        Pair<String, String> token = entity.handleToken();
        if (token == null) {
            return ClientState.NONE;
        }
        if (TextUtils.isEmpty(token.first)) {
            return ClientState.NONE;
        }
        if (TextUtils.isEmpty(token.second)) {
            return ClientState.ACTIVATED;
        }
        return ClientState.SURVIVAL;
    }

    public static long getUpdate() {
        synchronized (lock) {
            return updateTime;
        }
    }

    /**
     * Returns whether the commit succeeded. A null or empty map clears the whole file, but
     * updateTime and clientUser stay as they were and nothing is posted. An encoding failure
     * returns false and leaves the file untouched.
     */
    public static boolean saveConfig(long update, Map<String, String> userConfig) {
        synchronized (lock) {
            SharedPreferences.Editor editor = ApplicationLoader.applicationContext.getSharedPreferences("user_cache", Context.MODE_PRIVATE).edit();
            if (userConfig == null || userConfig.size() <= 0) {
                editor.clear();
                return editor.commit();
            } else {
                String config = "";
                try {
                    config = encodeUserConfig(userConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // The signature is taken over the plain map, not the encrypted text, so loadConfig
                // must decrypt first before it can verify anything.
                String token = computeSignature(update, userConfig);
                editor.putLong("update", update);
                editor.putString("token", token);
                editor.putString("user", config);
                boolean isSuccess = editor.commit();
                // Memory changes only after the disk write succeeds, which keeps memory in step
                // with the file.
                if (isSuccess) {
                    updateTime = update;
                    clientUser = new UserEntity(userConfig);
                    NotificationCenter.getInstance().postNotificationName(LibraryNotificationCenter.onUserConfigChanged);
                }
                return isSuccess;
            }
        }
    }

    public static void loadConfig() {
        synchronized (lock) {
            SharedPreferences sharedPreferences = ApplicationLoader.applicationContext.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
            updateTime = sharedPreferences.getLong("update", 0);
            String token = sharedPreferences.getString("token", "");
            String config = sharedPreferences.getString("user", "");
            Map<String, String> userConfig = null;
            // A decode failure leaves userConfig null, so the signature below covers only
            // UpdateTime and is checked against a token saved for the full map.
            try {
                userConfig = decodeUserConfig(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String waitVerify = computeSignature(updateTime, userConfig);
            // On a mismatch, updateTime goes to 0, clientUser becomes an empty UserEntity and the
            // file is cleared. No notification is posted on this branch.
            if (!TextUtils.equals(token, waitVerify)) {
                updateTime = 0;
                clientUser = new UserEntity(null);
                sharedPreferences.edit().clear().commit();
            } else {
                clientUser = new UserEntity(userConfig);
                // A successful load posts onUserConfigLoaded, which is a different event from the
                // onUserConfigChanged that saveConfig posts.
                NotificationCenter.getInstance().postNotificationName(LibraryNotificationCenter.onUserConfigLoaded);
            }
        }
    }

    private static String encodeUserConfig(Map<String, String> map) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (map == null && map.size() <= 0) {
            return "";
        }
        Gson gson = new Gson();
        String json = gson.toJson(map);
        // The order is map, then JSON, then AES under getEncryptKey(), then Base64 text;
        // decodeUserConfig undoes these steps in reverse.
        return Base64Helper.encrypt(AESHelper.encrypt(getEncryptKey(), json));
    }

    /**
     * Empty input gives null. Corrupt data, or data written under a different key, can throw here,
     * and loadConfig then carries on with a null map.
     */
    private static Map<String, String> decodeUserConfig(String config) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        byte[] decode = Base64Helper.decrypt(config);
        String json = AESHelper.decrypt(getEncryptKey(), decode);
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    private static String getEncryptKey() {
        // The key is the second element of the pair from createNewFingerID. Data stored under one
        // key cannot be read back if that value changes, and loadConfig then resets.
        return UniqueCode.createNewFingerID(ApplicationLoader.applicationContext).second;
    }

    /**
     * Puts the entries into a map sorted by key in descending String order, adds UpdateTime
     * (overwriting any entry with that name) and joins them as key=value pairs with "&". Because
     * 'U' sorts below lowercase letters, {a=1, b=2} with update 5 gives "b=2&a=1&UpdateTime=5",
     * which is then MD5-hashed and Base64-encoded.
     */
    private static String computeSignature(long update, Map<String, String> params) {
        // descending sort
        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return compareKeysDesc(obj1, obj2);
            }

            public int compareKeysDesc(String key1, String key2) {
                return key2.compareTo(key1);
            }
        });
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        map.put("UpdateTime", String.valueOf(update));
        StringBuilder sb = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            sb.append(String.format("%s=%s&", item.getKey(), item.getValue()));
        }
        String queryString = sb.toString();
        // UpdateTime is always present, so there is at least one pair and exactly one trailing "&"
        // to drop.
        if (queryString.endsWith("&")) {
            queryString = queryString.substring(0, queryString.length() - 1);
        }
        return MD5Helper.createMD5Base64Str(queryString);
    }

    /**
     * Only a successful response is parsed, and error responses and token timeouts are ignored.
     * Each key of the response object is treated as an update time, and its value as a JSON array
     * whose first element becomes the config. Each accepted key calls saveConfig in turn, so if
     * several come back, the last one iterated is the one that stays.
     */
    public static void syncServer(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("LASTTIME", UserConfig.getUpdate());
        FacadeProtocol protocol = new FacadeProtocol(AuthFacadeConfig.getUrl(), "handle", "GetUserConfig", params).withToken(AuthFacadeToken.getInstance().value());
        FacadeClient.request(context, new Message.MessageBuilder().withProtocol(protocol).build(), new FacadeClient.FacadeCallback() {
            @Override
            public void onResult(Message response, Message error) {
                if (error == null) {
                    ResponseProtocol responseProtocol = (ResponseProtocol) response.protocol;
                    String body = (String) responseProtocol.getResponse();
                    try {
                        JSONObject bodyObject = new JSONObject(body);
                        Iterator<String> keys = bodyObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = bodyObject.getString(key);
                            // Each value is itself JSON array text, so it is parsed a second time;
                            // an empty array is skipped.
                            JSONArray jsonArray = new JSONArray(value);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject item = jsonArray.getJSONObject(0);
                                Map<String, String> configMap = new HashMap<>();
                                Iterator<String> itemKeys = item.keys();
                                while (itemKeys.hasNext()) {
                                    String itemKey = itemKeys.next();
                                    configMap.put(itemKey, item.getString(itemKey));
                                }
                                // A key such as "42" is saved with update time 42. A non-numeric
                                // key, or "0", gives 0 and is skipped.
                                long remoteTime = 0;
                                try {
                                    remoteTime = Long.parseLong(key);
                                } catch (NumberFormatException ex) {
                                    remoteTime = 0;
                                }
                                if (remoteTime != 0) {
                                    UserConfig.saveConfig(remoteTime, configMap);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON error stops the loop, and any keys already saved stay saved.
                        FileLog.e("UserConfigSyncService", e);
                    }
                }
            }

            @Override
            public void onTokenTimeout(Message msg) {

            }
        });
    }

    /**
     * The three results that getClientState derives from the "app_server" token.
     */
    public enum ClientState {
        NONE, ACTIVATED, SURVIVAL
    }
}
