/*
 * Stand-in for the ERP library's terminal server (not available): the terminal account login
 * (AuthHandler.aspx login, giving the USERGUID the other calls carry), the authorisation of a
 * device for a package (CheckTerminalAuth, ApplyAuthTerminal: both as AuthHandler.aspx forms and as
 * RCP MobileTerminalsManager calls), the choice of the device's app server (GetTerminalFacadeConfig,
 * SetTerminalAppServer, GetTerminalAppServer), app updates (GetAppNewVersion, from the builds the
 * seed holds) and the crash and track upload (PostAppCrash.aspx) of an authorised device, kept in
 * the tables crashes and tracks.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static com.welritor.stub.erp.ErpStore.text;

class TerminalServer {
    private TerminalServer() {
    }

    static void register(ErpServer server) {
        server.form("AuthHandler.aspx", "login", TerminalServer::login);
        server.form("AuthHandler.aspx", "CheckTerminalAuth", TerminalServer::checkDevice);
        server.rcp("MobileTerminalsManager", "CheckTerminalAuth", TerminalServer::checkDevice);
        server.form("AuthHandler.aspx", "ApplyAuthTerminal", TerminalServer::applyDevice);
        server.form("AuthHandler.aspx", "GetTerminalFacadeConfig", TerminalServer::appServers);
        server.form("AuthHandler.aspx", "SetTerminalAppServer", TerminalServer::setAppServer);
        server.rcp("MobileTerminalsManager", "SetTerminalAppServer", TerminalServer::setAppServer);
        server.form("AuthHandler.aspx", "GetTerminalAppServer", TerminalServer::appServer);
        server.rcp("MobileTerminalsManager", "GetAppNewVersion", TerminalServer::newVersion);
        server.form("PostAppCrash.aspx", "PostAppCrash", TerminalServer::crash);
        server.form("PostAppCrash.aspx", "WriteTerminalTrack", TerminalServer::track);
    }

    /**
     * The terminal account's session as an object of texts (USERGUID, ORGGUID, OPERATORCODE, ...);
     * {} for a wrong account or password.
     */
    private static Object login(ErpCall call) {
        ObjectNode reply = ErpStore.obj();
        ObjectNode user = call.store.find("terminalUsers", "USERCODE", call.text("UserCode"));
        if (user == null || call.text("PassWord").isEmpty() || !text(user, "PASSWORD").equals(call.text("PassWord"))) {
            return reply;
        }
        ObjectNode org = call.store.find("orgs", "ORGGUID", text(user, "ORGGUID"));
        ObjectNode session = call.store.add("sessions", ErpStore.obj());
        session.put("USERGUID", UUID.randomUUID().toString());
        session.put("KIND", "terminal");
        session.put("ORGGUID", text(user, "ORGGUID"));
        session.put("ORGCODE", text(user, "ORGGUID"));
        session.put("ORGNAME", text(org, "NAME"));
        session.put("OPERATORGUID", text(user, "USERCODE"));
        session.put("OPERATORCODE", text(user, "USERCODE"));
        session.put("OPERATORNAME", text(user, "NAME"));
        session.put("DEVICEID", call.text("DeviceId"));
        session.put("PACKAGE", call.text("Package"));
        session.put("LOGINTIME", ErpStore.now());
        session.put("DBTYPE", "");
        session.put("STATE", "1");
        for (String field : new String[]{"USERGUID", "ORGGUID", "ORGCODE", "ORGNAME", "OPERATORGUID", "OPERATORCODE", "OPERATORNAME", "LOGINTIME", "DBTYPE"}) {
            reply.put(field, text(session, field));
        }
        return reply;
    }

    private static ObjectNode device(ErpCall call, String packageField) {
        return DeviceGate.find(call.store, "terminal", "", call.text(packageField), call.text("DEVICEID"));
    }

    /**
     * "1" authorised, "0" applied and pending, "-1" unknown or revoked.
     */
    private static Object checkDevice(ErpCall call) throws ErpFail {
        call.session();
        ObjectNode device = device(call, "PACKAGE");
        String state = device == null ? "" : text(device, "STATE");
        return DeviceGate.AUTHORISED.equals(state) || DeviceGate.PENDING.equals(state) ? state : "-1";
    }

    /**
     * Adds a pending entry for the administrator and answers "0" (pending), whatever the entry's
     * state: an application is never answered with the grant.
     */
    private static Object applyDevice(ErpCall call) throws ErpFail {
        ObjectNode session = call.session();
        if (call.text("DEVICEID").isEmpty()) {
            return "-1";
        }
        ObjectNode details = ErpStore.obj();
        details.put("DEVICENAME", call.text("DEVICENAME"));
        details.put("DEVICEINFO", call.text("DEVICEINFO"));
        details.put("APPLICANT", text(session, "OPERATORCODE"));
        details.put("APPLICANTORG", text(session, "ORGGUID"));
        DeviceGate.apply(call.store, "terminal", "", call.text("APPPACKAGE"), call.text("DEVICEID"), details);
        return DeviceGate.PENDING;
    }

    /**
     * The app servers of the terminal account's organisation: [{GUID, FACADENAME, FACADEURL}].
     */
    private static Object appServers(ErpCall call) throws ErpFail {
        ObjectNode session = call.session();
        ArrayNode list = ErpStore.MAPPER.createArrayNode();
        for (ObjectNode server : call.store.where("appServers", "ORGGUID", text(session, "ORGGUID"))) {
            ObjectNode item = list.addObject();
            item.put("GUID", text(server, "GUID"));
            item.put("FACADENAME", text(server, "FACADENAME"));
            item.put("FACADEURL", call.base() + "/erp");
        }
        return list;
    }

    /**
     * Sets the app server of an authorised device: "" when done, else the reason.
     */
    private static Object setAppServer(ErpCall call) throws ErpFail {
        ObjectNode session = call.session();
        ObjectNode device = device(call, "APPPACKAGE");
        if (!DeviceGate.authorised(device)) {
            return "设备未授权";
        }
        ObjectNode server = call.store.find("appServers", "GUID", call.text("APPSERVERGUID"));
        if (server == null || !text(server, "ORGGUID").equals(text(session, "ORGGUID"))) {
            return "应用服务器不存在";
        }
        device.put("APPSERVERGUID", text(server, "GUID"));
        device.put("ORGGUID_APPSERVER", text(server, "ORGGUID"));
        return "";
    }

    /**
     * {FACADEURL} of an authorised device with an app server: erp/<the device entry>, so its calls
     * stop when the entry is revoked; {} otherwise.
     */
    private static Object appServer(ErpCall call) throws ErpFail {
        call.session();
        ObjectNode device = device(call, "APPPACKAGE");
        ObjectNode reply = ErpStore.obj();
        if (DeviceGate.authorised(device) && !text(device, "APPSERVERGUID").isEmpty()) {
            reply.put("FACADEURL", call.base() + "/erp/" + text(device, "GUID"));
        }
        return reply;
    }

    /**
     * For the authorised device of the terminal session, the newest app build of the package above
     * VERSIONCODE: {VERSIONCODE, VERSION, NOTE, UPDATEURL}; {} when the running build is the newest.
     */
    private static Object newVersion(ErpCall call) throws ErpFail {
        if (!authorisedAnywhere(call.store, text(call.session(), "DEVICEID"), call.text("PACKAGE"))) {
            throw new ErpFail("设备未授权");
        }
        ObjectNode newest = newest(call.store, "app", call.text("PACKAGE"));
        Map<String, Object> reply = new HashMap<>();
        if (newest != null && newest.path("VERSIONCODE").asInt() > call.number("VERSIONCODE", 0)) {
            reply.put("VERSIONCODE", text(newest, "VERSIONCODE"));
            reply.put("VERSION", text(newest, "VERSION"));
            reply.put("NOTE", text(newest, "NOTE"));
            reply.put("UPDATEURL", call.base() + "/Terminals/Builds/" + text(newest, "FILE"));
        }
        return reply;
    }

    /**
     * The build of this kind ("app" or "facade") and package with the highest VERSIONCODE, or null.
     */
    static ObjectNode newest(ErpStore store, String kind, String packageName) {
        ObjectNode newest = null;
        for (ObjectNode build : store.where("builds", "PACKAGE", packageName)) {
            if (text(build, "KIND").equals(kind) && (newest == null || build.path("VERSIONCODE").asInt() > newest.path("VERSIONCODE").asInt())) {
                newest = build;
            }
        }
        return newest;
    }

    /**
     * Whether the device is authorised for the package by the terminal server or, for an
     * organisation, by the auth host (both know it by the same device code).
     */
    private static boolean authorisedAnywhere(ErpStore store, String device, String packageName) {
        for (ObjectNode entry : store.where("devices", "DEVICEID", device)) {
            if (text(entry, "APPID").equals(packageName) && DeviceGate.authorised(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps each crash report {file name: text} of an authorised device; the reply is a JSON
     * string, "" when kept, else the reason.
     */
    private static Object crash(ErpCall call) {
        if (call.text("DeviceId").isEmpty() || !call.params.path("Crash").isTextual()) {
            return "\"缺少设备号或错误报告\"";
        }
        if (!authorisedAnywhere(call.store, call.text("DeviceId"), call.text("Package"))) {
            return "\"设备未授权\"";
        }
        ObjectNode files;
        try {
            files = (ObjectNode) ErpStore.MAPPER.readTree(call.text("Crash"));
        } catch (Exception e) {
            return "\"错误报告不是有效的JSON\"";
        }
        files.fields().forEachRemaining(file -> {
            ObjectNode crash = call.store.add("crashes", ErpStore.obj());
            crash.put("DEVICEID", call.text("DeviceId"));
            crash.put("PACKAGE", call.text("Package"));
            crash.put("FILE", file.getKey());
            crash.put("TEXT", file.getValue().asText());
            crash.put("RECEIVED", ErpStore.now());
        });
        return "\"\"";
    }

    /**
     * Keeps the track (version, device, package, logs, organisation and operator) of an authorised
     * device; the reply is a JSON string, "" when kept, else the reason.
     */
    private static Object track(ErpCall call) {
        if (!authorisedAnywhere(call.store, call.text("DEVICEID"), call.text("PACKAGE"))) {
            return "\"设备未授权\"";
        }
        ObjectNode track = call.store.add("tracks", ErpStore.obj());
        for (String field : new String[]{"VERSIONCODE", "DEVICEID", "PACKAGE", "PUBLICLOG", "PRIVATELOG", "ORGGUID", "OPERATORGUID"}) {
            track.put(field, call.text(field));
        }
        track.put("RECEIVED", ErpStore.now());
        return "\"\"";
    }
}
