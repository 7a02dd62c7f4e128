/*
 * Stand-in for the ERP library's ERP RCP facade (not available): the operator's sign-in to an
 * account set (login/login, giving the USERGUID every other ERP call carries; ErpCall.session()
 * finds it), the account sets (login/GetAccountInfo) and the facade's version for a package
 * (CloudVersion/GetFacadeVersion, from the builds the seed holds). The facade is reached as
 * erp/<device entry> (the organisation's inventory server as <its path>/<device entry>): the entry (an
 * authorised device of the auth host, or a terminal device with its app server) gives the organisation.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.welritor.stub.erp.ErpStore.text;

class ErpSession {
    private ErpSession() {
    }

    static void register(ErpServer server) {
        server.rcp("login", "login", ErpSession::login);
        server.rcp("login", "GetAccountInfo", ErpSession::accountSets);
        server.rcp("CloudVersion", "GetFacadeVersion", call -> {
            call.session();
            ObjectNode newest = TerminalServer.newest(call.store, "facade", call.text("PACKAGE"));
            return newest == null ? "" : text(newest, "VERSIONCODE");
        });
    }

    /**
     * The organisation whose facade was called, from the device entry in its path, or "".
     */
    static String org(ErpCall call) {
        ObjectNode device = call.facade.indexOf('/') > 0 ? call.store.find("devices", "GUID", call.facade.substring(call.facade.indexOf('/') + 1)) : null;
        if (device == null) {
            return "";
        }
        return "terminal".equals(text(device, "KIND")) ? text(device, "ORGGUID_APPSERVER") : text(device, "ORGGUID");
    }

    /**
     * {dbNumber, userCode, pwd, ClientType, APPCODE}: the session {ORGGUID, ORGCODE, ORGNAME,
     * OPERATORGUID, OPERATORCODE, OPERATORNAME, USERGUID, LOGINTIME, DBTYPE}; an empty map for an
     * unknown operator or a wrong password.
     */
    private static Object login(ErpCall call) {
        Map<String, Object> reply = new LinkedHashMap<>();
        String org = org(call);
        ObjectNode accountSet = AuthHost.accountSet(call.store, org, call.text("dbNumber"));
        ObjectNode operator = null;
        for (ObjectNode candidate : call.store.where("operators", "CODE", call.text("userCode"))) {
            if (text(candidate, "ORGGUID").equals(org) && text(candidate, "DBNUMBER").equals(call.text("dbNumber"))) {
                operator = candidate;
            }
        }
        if (accountSet == null || operator == null || call.text("pwd").isEmpty() || !text(operator, "PASSWORD").equals(call.text("pwd"))) {
            return reply;
        }
        ObjectNode session = call.store.add("sessions", ErpStore.obj());
        session.put("USERGUID", UUID.randomUUID().toString());
        session.put("KIND", "erp");
        session.put("FACADE", call.facade);
        session.put("ORGGUID", org);
        session.put("DBNUMBER", text(accountSet, "DBNUMBER"));
        session.put("ORGCODE", text(accountSet, "ORGCODE"));
        session.put("ORGNAME", text(accountSet, "ORGNAME"));
        session.put("OPERATORGUID", text(operator, "GUID"));
        session.put("OPERATORCODE", text(operator, "CODE"));
        session.put("OPERATORNAME", text(operator, "NAME"));
        session.put("DBTYPE", text(accountSet, "DBTYPE"));
        session.put("LOGINTIME", ErpStore.now());
        session.put("STATE", "1");
        for (String field : new String[]{"ORGGUID", "ORGCODE", "ORGNAME", "OPERATORGUID", "OPERATORCODE", "OPERATORNAME", "USERGUID", "DBTYPE"}) {
            reply.put(field, text(session, field));
        }
        reply.put("LOGINTIME", new Date());
        return reply;
    }

    /**
     * Two tables: the server (the organisation's NAME and VERSION) and its account sets (CODE, NAME).
     */
    private static Object accountSets(ErpCall call) {
        String org = org(call);
        ObjectNode server = ErpStore.obj();
        server.put("NAME", text(call.store.find("orgs", "ORGGUID", org), "NAME"));
        server.put("VERSION", text(call.store.find("orgs", "ORGGUID", org), "VERSION"));
        List<ObjectNode> sets = new ArrayList<>();
        for (ObjectNode accountSet : call.store.where("accountSets", "ORGGUID", org)) {
            ObjectNode row = ErpStore.obj();
            row.put("CODE", text(accountSet, "DBNUMBER"));
            row.put("NAME", text(accountSet, "NAME"));
            sets.add(row);
        }
        return RcpReply.dataSet(RcpReply.table("SERVER", List.of(server)), RcpReply.table("ACCOUNTSETS", sets, "CODE", "NAME"));
    }
}
