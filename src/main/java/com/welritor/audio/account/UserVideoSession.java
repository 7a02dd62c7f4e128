/*
 * Keeps one process-wide video session configuration in a private SharedPreferences file, stored
 * as Base64 text of a JSON object next to a format version tag. The singleton loads the stored
 * value when it is first created. saveConfig wipes the file, writes the new encoding and reads it
 * back, so getConfig returns what was committed. IMVideoConfig converts between the object and its
 * JSON/Base64 text in both directions. A version mismatch, an empty value or a JSON parse failure
 * leaves the file cleared and the cached config null.
 */
package com.welritor.audio.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.io.json.JacksonMapper;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 当前用户视频会话配置的保存与加载（Base64 编码的 JSON 存于 SharedPreferences）
 */

public class UserVideoSession {
    private static final String PREFERENCE_URL = "PREFERENCE_AUDIO_URL";
    private static final String PREFERENCE_TOKEN = "PREFERENCE_AUDIO_TOKEN";
    private static final String PREFERENCE_AUDIO_SESSION_KEY = "PREFRENCE_AUDIO_SESSION_KEY";
    /**
     * Stored under the VERSION key; loadSession clears everything when the stored tag differs, so
     * changing this value discards sessions written in an older format.
     */
    private static final String Version = "v3", PREFERENCE_NAME = "PREFERENCE_AUDIO_SESSION";
    /**
     * Decoded config shared by all callers; volatile so a write from saveConfig or clearSessions
     * is seen by threads calling getConfig.
     */
    private static volatile IMVideoConfig currIMVideoConfig;
    private static volatile UserVideoSession Instance = null;

    /**
     * Double-checked locking: the field is read once without the lock, then again inside it, so
     * only one instance is built and its disk-loading constructor runs once.
     */
    public static UserVideoSession getInstance() {
        UserVideoSession localInstance = Instance;
        if (localInstance == null) {
            synchronized (UserVideoSession.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new UserVideoSession();
                }
            }
        }
        return localInstance;
    }

    private UserVideoSession() {
        loadSession();
    }

    private static SharedPreferences root() {
        return ApplicationLoader.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static final String getPreferenceName() {
        return ApplicationLoader.applicationContext.getPackageName() + "_video";
    }

    /**
     * Clears the old session first, so passing null leaves nothing stored and returns false.
     */
    public boolean saveConfig(IMVideoConfig config) {
        clearSessions();
        if (config == null) {
            return false;
        }
        SharedPreferences.Editor editor = root().edit();
        editor.putString(PREFERENCE_AUDIO_SESSION_KEY, config.encode());
        // Writing the current tag next to the value lets the next loadSession accept this entry
        // instead of wiping it.
        editor.putString("VERSION", Version);
        boolean result = editor.commit();
        if (result) {
            // The cache is refilled by decoding the committed text, not by keeping the argument
            // object.
            loadSession();
        }
        return result;
    }

    public IMVideoConfig getConfig() {
        return currIMVideoConfig;
    }

    /**
     * On first run the stored VERSION is "" and differs from the tag, so the file is cleared. An
     * empty stored string still reaches decode, which returns null for it, so the cache also ends
     * up null.
     */
    public void loadSession() {
        if (!TextUtils.equals(Version, root().getString("VERSION", ""))) {
            clearSessions();
        }

        String audioConfigString = root().getString(PREFERENCE_AUDIO_SESSION_KEY, "");
        if (TextUtils.isEmpty(audioConfigString)) {
            clearSessions();
        }

        // readTree throws IOException on text that is not JSON; the handler wipes the file so the
        // bad value is not read again.
        try {
            currIMVideoConfig = IMVideoConfig.decode(audioConfigString);
        } catch (IOException e) {
            clearSessions();
        }
    }

    public void clearSessions() {
        currIMVideoConfig = null;
        // Removes every key in this preferences file, including VERSION, and writes synchronously
        // through commit.
        root().edit().clear().commit();
    }

    public static class IMVideoConfig {
        public int appID;
        public int appType;
        public String userID;
        public String userSign;
        public String userName;
        public String userUrl;
        public String appToken;
        public String videoURL;

        public IMVideoConfig() {
        }

        IMVideoConfig(JsonNode node) {
            // asText("") and asInt(0) supply these defaults when a key holds JSON null or a value
            // that cannot be converted.
            videoURL = node.get("video_url").asText("");
            appToken = node.get("app_token").asText("");
            appID = node.get("app_id").asInt(0);
            appType = node.get("app_type").asInt(0);
            userID = node.get("user_id").asText("");
            userSign = node.get("user_sign").asText("");
            userName = node.get("user_name").asText("");
            userUrl = node.get("user_url").asText("");
        }

        public String encode() {
            ObjectNode node = JacksonMapper.getInstance().createObjectNode();
            node.put("video_url", videoURL);
            node.put("app_token", appToken);
            node.put("app_id", appID);
            node.put("app_type", appType);
            node.put("user_id", userID);
            node.put("user_sign", userSign);
            node.put("user_name", userName);
            node.put("user_url", userUrl);
            // The JSON text is UTF-8 encoded before Base64 so non-ASCII names survive; decode uses
            // the same Base64.DEFAULT flag and accepts the line breaks it inserts.
            byte[] data = node.toString().getBytes(Charset.forName("UTF-8"));
            return data.length <= 0 ? "" : Base64.encodeToString(data, Base64.DEFAULT);
        }

        public static IMVideoConfig decode(String data) throws IOException {
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            // Reverses encode: Base64 text to bytes, bytes parsed as a JSON tree, then the
            // package-private constructor copies the tree field by field.
            byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);
            JsonNode jsonNode = JacksonMapper.getInstance().readTree(dataBytes);
            return new IMVideoConfig(jsonNode);
        }
    }
}
