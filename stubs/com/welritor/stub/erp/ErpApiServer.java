/*
 * Stand-in for the ERP-API of the ERP library's servers (not available): POST /erpapi/<api>/<method>
 * with a JSON body, answered {code, message, data} (ErpServer writes the envelope).
 * - ERP/Token {UserERPCode?, UserToken, GrantType "YY365USER"}: for the phone user of the auth host's
 *   live token (and its ERP user code, when given) a new token {Token, Expiry}, Expiry its lifetime in
 *   seconds (the seed setting erpApi.TOKENSECONDS);
 * - every other method wants "Authorization: RM <token>" of a live token; a missing, unknown, ended or
 *   expired one is answered code "2", so the client takes a new token and sends again;
 * - cloudfacade/loadreportdata, getreportbilldefine, getreportfilterconfig, loadbimenu, getbireportdata:
 *   the report side's answers (ReportFacade) as JSON text of the table or data set;
 * - CloudBaseFacade/LoadDataSelectData: the pickers' pages of a data select source, as JSON text.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.network.core.RCPDataTable;

import java.util.UUID;

import static com.welritor.stub.erp.ErpStore.text;

public class ErpApiServer {
    private static final int PAGE_SIZE = 20;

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
        server.api("CloudBaseFacade/LoadDataSelectData", call -> ReportFacade.json(dataSelect(user(call))));
    }

    private static Object token(ErpCall call) throws ErpFail {
        if (!"YY365USER".equals(call.text("GrantType"))) {
            throw new ErpFail("不支持的授权方式：" + call.text("GrantType"));
        }
        ObjectNode user = call.authUser(call.text("UserToken"));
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
     * {PAGE, INPUTINFO, PAGEFILTER (later pages), DATASELECTTYPE, ...}: a page of the rows of the data select
     * source (the seeds' dataSelectSources / dataSelectRows) whose key columns contain the input, with the
     * source's titled columns, HASNEXTPAGE, PAGEFILTER and SELECTFLAG.
     */
    private static RCPDataTable dataSelect(ErpCall call) throws ErpFail {
        ObjectNode source = call.store.find("dataSelectSources", "TYPE", call.text("DATASELECTTYPE"));
        if (source == null) {
            throw new ErpFail("数据选择类型不存在：" + call.text("DATASELECTTYPE"));
        }
        int page = Math.max(call.number("PAGE", 1), 1);
        String filter = page > 1 && !call.text("PAGEFILTER").isEmpty() ? call.text("PAGEFILTER") : call.text("INPUTINFO");
        String[] columns = text(source, "COLUMNS").split(",");
        RCPDataTable table = ReportFacade.table(text(source, "TYPE"), new String[0], "String");
        for (String column : columns) {
            ReportFacade.addColumn(table, column.split(":")[0], "String");
            table.columnExtendedProperties.get(table.columnExtendedProperties.size() - 1).put("TITLE", column.split(":")[1]);
        }
        int matched = 0;
        for (ObjectNode row : call.store.where("dataSelectRows", "TYPE", text(source, "TYPE"))) {
            boolean matches = false;
            for (String key : text(source, "KEYCOLUMNS").split(",")) {
                matches |= text(row, key).toUpperCase().contains(filter.toUpperCase());
            }
            if (matches && matched++ / PAGE_SIZE == page - 1) {
                ReportFacade.addRow(table, row, table.ColumnNames);
            }
        }
        table.ExtendedPropertites.put("HASNEXTPAGE", matched > page * PAGE_SIZE ? "1" : "0");
        table.ExtendedPropertites.put("PAGEFILTER", filter);
        table.ExtendedPropertites.put("SELECTFLAG", text(source, "TYPE"));
        return table;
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
