/*
 * Stand-in for the ERP library's auth host (not available): organisation and phone login
 * (UnHandle/*), the device authorisation of a phone user's device (handle/checkDeviceAuth,
 * handle/SubmitDeviceAuth) and the provisioning of an authorised device (DeviceAuth/
 * SyncAuthTimestamp), push tokens, user configs and the token check. Calls under handle/ and
 * DeviceAuth/ carry the "@@" token (see ErpCall.authUser) and answer UNLOGIN without a live one.
 * An SMS is "sent" by storing it in the table sms, where a run playing the phone reads it.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Random;
import java.util.UUID;

import static com.welritor.stub.erp.ErpStore.text;

class AuthHost {
    private static final Random RANDOM = new Random();

    private AuthHost() {
    }

    static void register(ErpServer server) {
        server.form("UnHandle", "CheckOrgGuid", AuthHost::checkOrg);
        server.form("UnHandle", "CheckPhoneNumber", AuthHost::checkPhone);
        server.form("UnHandle", "getInfoFromLogin", AuthHost::login);
        server.form("UnHandle", "ForgetPwd", AuthHost::sendCode);
        server.form("UnHandle", "ChangePwdByCode", AuthHost::changePassword);
        server.form("DeviceAuth", "SyncAuthTimestamp", AuthHost::syncAuthTimestamp);
        server.form("handle", "checkDeviceAuth", AuthHost::checkDevice);
        server.form("handle", "SubmitDeviceAuth", AuthHost::submitDevice);
        server.form("handle", "uploadDeviceToken", AuthHost::uploadPushToken);
        server.form("handle", "GetUserConfig", AuthHost::userConfig);
        server.form("handle", "CheckToken", call -> {
            call.authUser();
            ObjectNode reply = ErpStore.obj();
            reply.put("DATA", "1");
            return reply;
        });
    }

    /**
     * "1" for an organisation in use, "0" otherwise.
     */
    private static Object checkOrg(ErpCall call) {
        ObjectNode org = call.store.find("orgs", "ORGGUID", call.text("ORGGUID"));
        return org != null && "1".equals(text(org, "ENABLED")) ? "1" : "0";
    }

    /**
     * CODE 0: the user has a password (password page); CODE 1: none yet, the user asks for an SMS
     * code (SMS 1: the client is to ask for it).
     */
    private static Object checkPhone(ErpCall call) throws ErpFail {
        ObjectNode user = user(call, call.text("ORGGUID"), call.text("PHONENUMBER"));
        ObjectNode reply = ErpStore.obj();
        if (text(user, "PASSWORD").isEmpty()) {
            reply.put("CODE", "1");
            reply.put("SMS", "1");
        } else {
            reply.put("CODE", "0");
        }
        return reply;
    }

    /**
     * The user's password or a live SMS code signs the user in to the app: a new TOKEN (earlier
     * ones of the same user and app end) and the user's details; {ERROR} when refused.
     */
    private static Object login(ErpCall call) {
        ObjectNode reply = ErpStore.obj();
        ObjectNode user;
        try {
            user = user(call, call.text("ORGGUID"), call.text("PHONENUMBER"));
        } catch (ErpFail fail) {
            reply.put("ERROR", fail.getMessage());
            return reply;
        }
        String password = call.text("PASSWORD");
        ObjectNode sms = liveCode(call, text(user, "PHONE"), password);
        if (password.isEmpty() || !password.equals(text(user, "PASSWORD")) && sms == null) {
            reply.put("ERROR", "密码或验证码错误");
            return reply;
        }
        if (sms != null) {
            sms.put("STATE", "0");
        }
        for (ObjectNode token : call.store.where("authTokens", "PHONE", text(user, "PHONE"))) {
            if (text(token, "ORGGUID").equals(text(user, "ORGGUID")) && text(token, "APPID").equals(call.text("APPID"))) {
                token.put("STATE", "0");
            }
        }
        ObjectNode token = call.store.add("authTokens", ErpStore.obj());
        token.put("TOKEN", UUID.randomUUID().toString().replace("-", ""));
        token.put("ORGGUID", text(user, "ORGGUID"));
        token.put("PHONE", text(user, "PHONE"));
        token.put("APPID", call.text("APPID"));
        token.put("LOGINTIME", ErpStore.now());
        token.put("STATE", "1");
        ObjectNode org = call.store.find("orgs", "ORGGUID", text(user, "ORGGUID"));
        reply.put("TOKEN", text(token, "TOKEN"));
        reply.put("UserPwd", password);
        reply.put("ORGGUID", text(user, "ORGGUID"));
        reply.put("ORGNAME", text(org, "NAME"));
        reply.put("PHONENUMBER", text(user, "PHONE"));
        reply.put("USERNAME", text(user, "NAME"));
        return reply;
    }

    /**
     * Sends a new 6-digit code to the phone (kept 10 minutes in the table sms); {} when sent.
     */
    private static Object sendCode(ErpCall call) {
        ObjectNode reply = ErpStore.obj();
        String phone = call.text("PHONENUMBER");
        if (call.store.find("users", "PHONE", phone) == null) {
            reply.put("ERROR", "手机号码未登记");
            return reply;
        }
        for (ObjectNode sms : call.store.where("sms", "PHONE", phone)) {
            sms.put("STATE", "0");
        }
        ObjectNode sms = call.store.add("sms", ErpStore.obj());
        sms.put("PHONE", phone);
        sms.put("CODE", String.format("%06d", RANDOM.nextInt(1000000)));
        sms.put("SENT", System.currentTimeMillis());
        sms.put("STATE", "1");
        return reply;
    }

    /**
     * A live code sets the phone's new password; "" when done.
     */
    private static Object changePassword(ErpCall call) throws ErpFail {
        String phone = call.text("PHONENUMBER");
        ObjectNode sms = liveCode(call, phone, call.text("CODE"));
        if (sms == null) {
            throw new ErpFail("验证码错误或已过期");
        }
        if (call.text("NEWPWD").length() < 6) {
            throw new ErpFail("新密码最少6位");
        }
        sms.put("STATE", "0");
        for (ObjectNode user : call.store.where("users", "PHONE", phone)) {
            user.put("PASSWORD", call.text("NEWPWD"));
        }
        return "";
    }

    private static ObjectNode liveCode(ErpCall call, String phone, String code) {
        for (ObjectNode sms : call.store.where("sms", "PHONE", phone)) {
            if ("1".equals(text(sms, "STATE")) && text(sms, "CODE").equals(code)
                    && System.currentTimeMillis() - sms.path("SENT").asLong() < 10 * 60 * 1000) {
                return sms;
            }
        }
        return null;
    }

    /**
     * For an authorised device: TIMESTAMP (when it was authorised), ERPCONFIG {FACADE "url;db;name",
     * ERPTOKEN the user's ERP user code, ATTRIBUTES} and ERPAPICONFIG; for any other {TIMESTAMP ""}.
     * The facade is erp/<the device entry>, so its calls stop when the entry is revoked.
     */
    private static Object syncAuthTimestamp(ErpCall call) throws ErpFail {
        ObjectNode user = call.authUser();
        ObjectNode reply = ErpStore.obj();
        String org = text(user, "ORGGUID");
        ObjectNode device = DeviceGate.find(call.store, "auth", org, call.text("APPID"), call.text("DEVICEID"));
        if (!org.equalsIgnoreCase(call.text("ORGGUID")) || !DeviceGate.authorised(device)) {
            reply.put("TIMESTAMP", "");
            return reply;
        }
        ObjectNode accountSet = accountSet(call.store, org, text(user, "DBNUMBER"));
        reply.put("TIMESTAMP", text(device, "DECIDED"));
        ObjectNode erp = reply.putObject("ERPCONFIG");
        erp.put("FACADE", call.base() + "/erp/" + text(device, "GUID") + ";" + text(accountSet, "DBNUMBER") + ";" + text(accountSet, "NAME"));
        erp.put("ERPTOKEN", text(user, "ERPUSERCODE"));
        ObjectNode attributes = ErpStore.obj();
        if (!text(accountSet, "CLOUDAPPCODE").isEmpty()) {
            attributes.put("CLOUDAPPCODE", text(accountSet, "CLOUDAPPCODE"));
        }
        erp.put("ATTRIBUTES", attributes.toString());
        ObjectNode api = reply.putObject("ERPAPICONFIG");
        for (JsonNode key : call.store.find("orgs", "ORGGUID", org).path("ERPAPI")) {
            ObjectNode facade = api.putObject(key.asText());
            facade.put("FACADEURL", call.base() + "/erpapi");
            facade.put("ERPUSERCODE", text(user, "ERPUSERCODE"));
        }
        return reply;
    }

    /**
     * RESULT of the device (NEWDEVICEID, the code SyncAuthTimestamp sends as DEVICEID): "1"
     * authorised, "0" applied and pending, "-1" unknown or revoked.
     */
    private static Object checkDevice(ErpCall call) throws ErpFail {
        ObjectNode user = call.authUser();
        ObjectNode device = DeviceGate.find(call.store, "auth", text(user, "ORGGUID"), call.text("APPID"), call.text("NEWDEVICEID"));
        ObjectNode reply = ErpStore.obj();
        String state = device == null ? "" : text(device, "STATE");
        reply.put("RESULT", DeviceGate.AUTHORISED.equals(state) || DeviceGate.PENDING.equals(state) ? state : "-1");
        return reply;
    }

    /**
     * Applies for the device: a pending entry for the administrator, RESULT its state.
     */
    private static Object submitDevice(ErpCall call) throws ErpFail {
        ObjectNode user = call.authUser();
        ObjectNode details = ErpStore.obj();
        for (String field : new String[]{"FINGERIDTEXT", "DEVICEOS", "DEVICEOSVERSION", "DEVICEINFO", "COMMENT"}) {
            details.put(field, call.text(field));
        }
        details.put("DEVICENAME", call.text("DEVICEINFO"));
        details.put("PHONE", text(user, "PHONE"));
        ObjectNode device = DeviceGate.apply(call.store, "auth", text(user, "ORGGUID"), call.text("APPID"), call.text("NEWDEVICEID"), details);
        ObjectNode reply = ErpStore.obj();
        reply.put("RESULT", text(device, "STATE"));
        return reply;
    }

    /**
     * Keeps the push token per organisation, app and device (table pushTokens).
     */
    private static Object uploadPushToken(ErpCall call) throws ErpFail {
        ObjectNode user = call.authUser();
        ObjectNode row = null;
        for (ObjectNode token : call.store.where("pushTokens", "DEVICEID", call.text("DEVICEID"))) {
            if (text(token, "ORGGUID").equals(text(user, "ORGGUID")) && text(token, "APPID").equals(call.text("APPID"))) {
                row = token;
            }
        }
        if (row == null) {
            row = call.store.add("pushTokens", ErpStore.obj());
            row.put("ORGGUID", text(user, "ORGGUID"));
            row.put("APPID", call.text("APPID"));
            row.put("DEVICEID", call.text("DEVICEID"));
        }
        row.put("PUSHTOKEN", call.text("PUSHTOKEN"));
        row.put("DEVICEINFO", call.text("DEVICEINFO"));
        row.put("PHONE", text(user, "PHONE"));
        row.put("UPDATED", ErpStore.now());
        ObjectNode reply = ErpStore.obj();
        reply.put("RESULT", "1");
        return reply;
    }

    /**
     * The organisation's configs changed after LASTTIME: {"<update time>": "[{key: value}]"}.
     */
    private static Object userConfig(ErpCall call) throws ErpFail {
        ObjectNode user = call.authUser();
        long last = 0;
        try {
            last = Long.parseLong(call.text("LASTTIME").trim());
        } catch (NumberFormatException e) {
            last = 0;
        }
        ObjectNode reply = ErpStore.obj();
        for (ObjectNode config : call.store.where("userConfigs", "ORGGUID", text(user, "ORGGUID"))) {
            long time = config.path("UPDATETIME").asLong();
            if (time > last) {
                ArrayNode values = ErpStore.MAPPER.createArrayNode();
                values.add(config.path("VALUES").deepCopy());
                reply.set(String.valueOf(time), new TextNode(values.toString()));
            }
        }
        return reply;
    }

    private static ObjectNode user(ErpCall call, String org, String phone) throws ErpFail {
        ObjectNode company = call.store.find("orgs", "ORGGUID", org);
        if (company == null || !"1".equals(text(company, "ENABLED"))) {
            throw new ErpFail("企业号不存在或已停用");
        }
        for (ObjectNode user : call.store.where("users", "PHONE", phone)) {
            if (text(user, "ORGGUID").equalsIgnoreCase(org)) {
                return user;
            }
        }
        throw new ErpFail("手机号码未在企业中登记");
    }

    static ObjectNode accountSet(ErpStore store, String org, String dbNumber) {
        for (ObjectNode accountSet : store.where("accountSets", "ORGGUID", org)) {
            if (text(accountSet, "DBNUMBER").equals(dbNumber)) {
                return accountSet;
            }
        }
        return null;
    }
}
