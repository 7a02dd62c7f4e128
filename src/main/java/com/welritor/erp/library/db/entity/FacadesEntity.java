/*
 * Describes one facade connection (URL, database number and name, update stamp) together with an
 * encrypted login token and a free-form attribute map. buildToken packs the user code, the
 * password and a hashed local password into JSON, Base64-encodes it and AES-encrypts it to hex
 * with a seed from the device fingerprint helper. handleToken and getLocalPwd run the same steps
 * backwards with the same seed. Attributes arrive as JSON text through setAttributes, which fills
 * the lookup map read by hasAttribute and getAttribute.
 */
package com.welritor.erp.library.db.entity;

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

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FacadesEntity {

    private static final String USER_CODE = "UserCode";
    private static final String USER_PWD = "Password";
    private static final String LOCAL_PWD = "LocalPassword";

    private String key;
    private String url;
    private String dbNumber;
    private String dbName;
    private long updated;
    private String token;

    private final Map<String, String> attributes = new HashMap<>();
    private String attributesText;

    public String getKey() {
        return key;
    }

    /**
     * A null URL, database number, name or token reads back as "", so callers need no null checks
     * on these getters.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getDbNumber() {
        return dbNumber == null ? "" : dbNumber;
    }

    public String getDbName() {
        return dbName == null ? "" : dbName;
    }

    public long getUpdated() {
        return updated;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Null arguments are stored as "", and the local password goes in only as formatCode's hash.
     * If encoding or encryption throws, the token is cleared and the method returns false.
     */
    public boolean buildToken(String userCode, String userPwd, String localPassword) {
        ObjectNode node = JacksonMapper.getInstance().createObjectNode();
        node.put(USER_CODE, userCode == null ? "" : userCode);//用户名
        node.put(USER_PWD, userPwd == null ? "" : userPwd);//密码
        node.put(LOCAL_PWD, localPassword == null ? "" : formatCode(localPassword));//本地隐私保护密码
        try {
            String ebase = Base64Helper.encrypt(node.toString().getBytes(Charset.forName("utf-8")));
            token = AESHelper.encryptToHex(createSeed(),
                    ebase);
            return true;
        } catch (Exception ex) {
            token = null;
            return false;
        }
    }

    /**
     * The seed is passed to AES on both the encrypt and decrypt side, so a token decodes only
     * where this call yields the same value as when the token was built.
     */
    private String createSeed() {
        return UniqueCode.createNewFingerID(ApplicationLoader.applicationContext).second;
    }

    /**
     * Returns the (user code, password) pair, or null when there is no token or when decryption,
     * decoding or parsing fails; failures are logged.
     */
    public Pair<String, String> handleToken() {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        try {
            byte[] decrypt = Base64Helper.decrypt(AESHelper.decrypt(createSeed(), token));
            JsonNode node = JacksonMapper.getInstance().readTree(decrypt);
            if (node != null) {
                String userCode = node.get(USER_CODE).asText();
                String userPwd = node.get(USER_PWD).asText();
                Pair<String, String> result = new Pair<>(userCode, userPwd);
                return result;
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    /**
     * 获取混淆了的本地密码
     */
    public String getLocalPwd() {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        try {
            byte[] decrypt = Base64Helper.decrypt(AESHelper.decrypt(createSeed(), token));
            JsonNode node = JacksonMapper.getInstance().readTree(decrypt);
            if (node != null) {
                // Yields the hashed form written by formatCode, not the typed password, so compare
                // it against formatCode of the user's input.
                return node.get(LOCAL_PWD).asText("");
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDbNumber(String dbNumber) {
        this.dbNumber = dbNumber;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setAttributes(String attrs) {
        this.attributesText = attrs;
        // The map is cleared before parsing, so empty text or text that is not valid JSON leaves
        // no attributes, while attributesText still keeps the raw string.
        attributes.clear();
        if (!TextUtils.isEmpty(attrs)) {
            try {
                JsonNode node = JacksonMapper.getInstance().readTree(attributesText);
                if (node != null) {
                    if (node.size() > 0) {
                        Iterator<String> nodeIterator = node.fieldNames();
                        while (nodeIterator.hasNext()) {
                            String nodeKey = nodeIterator.next();
                            String nodeValue = node.get(nodeKey).asText();
                            attributes.put(nodeKey, nodeValue);
                        }
                    }
                }
            } catch (IOException e) {
            }
        }
    }

    public boolean hasAttribute(String key) {
        return attributes.containsKey(key);
    }

    public String getAttribute(String key) {
        if (attributes.containsKey(key)) {
            return attributes.get(key);
        }
        return null;
    }

    /**
     * Only changes the map; getAttributes and clone still use the text last given to
     * setAttributes, so the new entry is carried into neither.
     */
    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getAttributes() {
        return attributesText == null ? "" : attributesText;
    }

    public interface Attribute {
        /*
          云应用编码
         */
        String KEY_CLOUDAPPCODE = "CLOUDAPPCODE";
    }

    public String getMd5() {
        String raw = String.format("%s|@%s",
                TextUtils.isEmpty(url) ? "" : url,
                TextUtils.isEmpty(dbNumber) ? "" : dbNumber
        );
        return MD5Helper.createMD5Base64Str(raw);
    }

    /**
     * Hashes twice with a "0" appended between rounds: "abc" becomes MD5(MD5("abc") + "0"); empty
     * or null input gives "".
     */
    public String formatCode(String code) {
        return TextUtils.isEmpty(code) ? "" : MD5Helper.createMD5(String.format("%s0", MD5Helper.createMD5(code)));
    }

    @Override
    public FacadesEntity clone() {
        FacadesEntity clone = new FacadesEntity();
        clone.setKey(key);
        clone.setUrl(url);
        clone.setDbNumber(dbNumber);
        clone.setDbName(dbName);
        clone.setUpdated(updated);
        clone.setToken(token);
        // Rebuilds the clone's attribute map by reparsing the stored text rather than copying the
        // map.
        clone.setAttributes(attributesText);
        return clone;
    }
}
