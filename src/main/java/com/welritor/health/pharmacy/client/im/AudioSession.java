/*
 * Keeps one audio/video session in private shared preferences, stored as Base64 text of a JSON
 * object next to a version tag, and mirrors the decoded copy in a static field. The singleton's
 * constructor loads it once. saveSession wipes the file, writes the encoded session and reloads,
 * so getSession returns whatever decoding the stored text yields. loadSession clears everything
 * when the tag is not "v3" or the stored text is empty. Session converts its eight fields to and
 * from the same JSON keys in encode and in the JsonNode constructor.
 */
package com.welritor.health.pharmacy.client.im;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.io.json.JacksonMapper;

import java.io.IOException;
import java.nio.charset.Charset;

public class AudioSession {

    private static volatile AudioSession instance = null;
    /**
     * Static and volatile, so every caller of getSession sees the last value set by loadSession or
     * clearSession, from any thread.
     */
    private static volatile Session session;

    public static AudioSession getInstance() {
        if (instance == null) {
            synchronized (AudioSession.class) {
                if (instance == null) {
                    instance = new AudioSession();
                }
            }
        }
        return instance;
    }

    private AudioSession() {
        loadSession();
    }

    private static SharedPreferences getPreferences() {
        return ApplicationLoader.applicationContext
                .getSharedPreferences("PREFERENCE_AUDIO_SESSION", android.content.Context.MODE_PRIVATE);
    }

    public boolean saveSession(Session session) {
        // Because clearing comes first, a null argument still wipes the stored session before
        // returning false, and a failed commit leaves getSession returning null.
        clearSession();

        if (session == null) {
            return false;
        }

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("PREFRENCE_AUDIO_SESSION_KEY", session.encode());
        editor.putString("VERSION", "v3");
        boolean result = editor.commit();
        if (result) {
            loadSession();
        }
        return result;
    }

    public Session getSession() {
        return session;
    }

    public void loadSession() {
        String sessionVersion = getPreferences().getString("VERSION", "");
        // Example: a stored tag "v2" fails this check, the clear empties the file, the next read
        // returns "", decode returns null, and session ends up null.
        if (!TextUtils.equals("v3", sessionVersion)) {
            clearSession();
        }
        String encodedSession = getPreferences().getString("PREFRENCE_AUDIO_SESSION_KEY", "");
        if (TextUtils.isEmpty(encodedSession)) {
            clearSession();
        }

        try {
            session = Session.decode(encodedSession);
        } catch (IOException e) {
            clearSession();
        }
    }

    public void clearSession() {
        session = null;
        getPreferences().edit().clear().commit();
    }

    public static class Session {
        public String videoUrl;
        public String appToken;
        public int appId;
        public int appType;
        public String userId;
        public String userSign;
        public String userName;
        public String userUrl;

        Session(JsonNode node) {
            videoUrl = node.get("video_url").asText("");
            appToken = node.get("app_token").asText("");
            appId = node.get("app_id").asInt(0);
            appType = node.get("app_type").asInt(0);
            userId = node.get("user_id").asText("");
            userSign = node.get("user_sign").asText("");
            userName = node.get("user_name").asText("");
            userUrl = node.get("user_url").asText("");
        }

        public Session() {

        }

        public String encode() {
            ObjectNode node = JacksonMapper.getInstance().createObjectNode();
            node.put("video_url", videoUrl);
            node.put("app_token", appToken);
            node.put("app_id", appId);
            node.put("app_type", appType);
            node.put("user_id", userId);
            node.put("user_sign", userSign);
            node.put("user_name", userName);
            node.put("user_url", userUrl);
            byte[] data = node.toString().getBytes(Charset.forName("UTF-8"));
            // Flags value 0 is Base64.DEFAULT, which may insert line breaks; decode uses the same
            // flags, so the two calls must change together.
            return data.length <= 0 ? "" : Base64.encodeToString(data, 0);
        }

        public static Session decode(String data) throws IOException {
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            JsonNode node = JacksonMapper.getInstance().readTree(Base64.decode(data, 0));
            return new Session(node);
        }
    }
}
