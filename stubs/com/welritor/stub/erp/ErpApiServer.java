/*
 * Stand-in for the ERP-API of the ERP library's servers (not available): POST /erpapi/<api>/<method>
 * with a JSON body, answered {code, message, data} (ErpServer writes the envelope).
 * - ERP/Token {UserERPCode?, UserToken, GrantType "YY365USER"}: for the phone user of the auth host's
 *   live token (and its ERP user code, when given) a new token {Token, Expiry}, Expiry its lifetime in
 *   seconds (the seed setting erpApi.TOKENSECONDS);
 * - every other method wants "Authorization: RM <token>" of a live token; a missing, unknown, ended or
 *   expired one is answered code "2", so the client takes a new token and sends again;
 * - cloudfacade/loadreportdata, getreportbilldefine, getreportfilterconfig, loadbimenu, getbireportdata:
 *   the report side's answers (ReportFacade) as JSON text of the table or data set.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.UUID;

import static com.welritor.stub.erp.ErpStore.text;

public class ErpApiServer {
    private ErpApiServer() {
    }

    static void register(ErpServer server) {
        server.api("ERP/Token", ErpApiServer::token);
        server.api("cloudfacade/loadreportdata", call -> ReportFacade.json(ReportFacade.reportData(user(call))));
        server.api("cloudfacade/getreportbilldefine", call -> ReportFacade.json(ReportFacade.billDefine(user(call), call.text("GUID"))));
        server.api("cloudfacade/getreportfilterconfig", call -> {
            boolean byCode = call.text("GUID").isEmpty();
            return ReportFacade.json(ReportFacade.filterConfig(user(call), byCode ? call.text("CODE") : call.text("GUID"), byCode));
        });
        server.api("cloudfacade/loadbimenu", call -> ReportFacade.json(ReportFacade.biMenus(user(call))));
        server.api("cloudfacade/getbireportdata", call -> ReportFacade.json(ReportFacade.biData(user(call))));
    }

    private static Object token(ErpCall call) throws ErpFail {
        if (!"YY365USER".equals(call.text("GrantType"))) {
            throw new ErpFail("不支持的授权方式：" + call.text("GrantType"));
        }
        ObjectNode user = new ErpCall(call.server, null, call.facade, call.text("UserToken"), call.params).authUser();
        String erpUserCode = call.text("UserERPCode");
        if (!erpUserCode.isEmpty() && !erpUserCode.equals(text(user, "ERPUSERCODE"))) {
            throw new ErpFail("ERP用户与登录用户不符");
        }
        int seconds = call.store.setting("erpApi").path("TOKENSECONDS").asInt(7200);
        ObjectNode token = call.store.add("apiTokens", ErpStore.obj());
        token.put("TOKEN", UUID.randomUUID().toString().replace("-", ""));
        token.put("ORGGUID", text(user, "ORGGUID"));
        token.put("PHONE", text(user, "PHONE"));
        token.put("ERPUSERCODE", text(user, "ERPUSERCODE"));
        token.put("EXPIRES", System.currentTimeMillis() + seconds * 1000L);
        token.put("STATE", "1");
        ObjectNode reply = ErpStore.obj();
        reply.put("Token", text(token, "TOKEN"));
        reply.put("Expiry", String.valueOf(seconds));
        return reply;
    }

    /**
     * The call, when its token is live; otherwise the rejected-token answer (code "2").
     */
    private static ErpCall user(ErpCall call) throws ErpFail {
        ObjectNode token = call.store.find("apiTokens", "TOKEN", call.token);
        if (call.token.isEmpty() || token == null || !"1".equals(text(token, "STATE"))
                || token.path("EXPIRES").asLong() < System.currentTimeMillis()) {
            throw new ErpFail("2", "令牌无效或已过期");
        }
        return call;
    }

    /**
     * The ERP-API's administrator ends every live token (as after a password change); their next
     * call is refused with code "2". Returns how many were ended.
     */
    public static int endTokens(ErpStore store) {
        int ended = 0;
        for (ObjectNode token : store.rows("apiTokens")) {
            if ("1".equals(text(token, "STATE"))) {
                token.put("STATE", "0");
                ended++;
            }
        }
        return ended;
    }
}
