/*
 * Holds one menu entry read from a JSON object with upper-case field names: identity and display
 * text, an action and function name, an optional AUTH block and a map of extra parameters. The
 * parameters are the JSON fields named in the comma-separated PARAMS text, each copied as text.
 * needAuthCheck and getAuthFunc read the AUTH block and return false and "" when it is absent.
 */
package com.welritor.xsupport.ui.input.menu;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

public class InputMenuItem {
    private String key;
    private String inputGuid;
    private String type;
    private String name;
    private String desc;
    private String action;
    private String func;
    private Map<String, String> params = new HashMap<>();
    private Auth auth;
    private String avatar;

    public InputMenuItem() {
    }

    public InputMenuItem(JsonNode node) {
        // asText("") turns a JSON null into an empty string for each field read here.
        this.key = node.get("KEY").asText("");
        this.inputGuid = node.get("GUID").asText("");
        this.type = node.get("TYPE").asText("");
        this.name = node.get("NAME").asText("");
        this.desc = node.get("DESC").asText("");
        this.action = node.get("ACTION").asText("");
        this.func = node.get("FUNC").asText("");
        this.avatar = node.get("AVATAR").asText("");
        if (node.has("AUTH")) {
            this.auth = new Auth(node.get("AUTH"));
        }
        // For example, PARAMS "id,type" with the node holding "id":"7" but no "type" gives params
        // {id=7}; names with no matching field are skipped.
        String params = node.get("PARAMS").asText("");
        this.params.clear();
        String[] names = params.split(",");
        // The loop variable shadows the key field; this.key keeps the KEY value read above.
        for (String key : names) {
            if (node.has(key)) {
                this.params.put(key, node.get(key).asText(""));
            }
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setInputGuid(String inputGuid) {
        this.inputGuid = inputGuid;
    }

    public String getInputGuid() {
        return inputGuid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public String getFunc() {
        return func;
    }

    /**
     * Replaces the map itself rather than copying entries into the current one.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public Auth getAuth() {
        return auth;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean needAuthCheck() {
        return auth != null && auth.needCheck;
    }

    public String getAuthFunc() {
        return auth == null ? "" : auth.checkFunc;
    }

    /**
     * Access check settings for the entry; the check is on only when CHECK is exactly "1", and
     * FUNC names the check function.
     */
    private class Auth {
        public boolean needCheck;
        public String checkFunc;

        public Auth(boolean needCheck, String checkFunc) {
            this.needCheck = needCheck;
            this.checkFunc = checkFunc;
        }

        public Auth(JsonNode node) {
            this.needCheck = TextUtils.equals(node.get("CHECK").asText(""), "1");
            this.checkFunc = node.get("FUNC").asText("");
        }
    }
}
