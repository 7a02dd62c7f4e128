/*
 * Stand-in for the ERP library's servers (not available): one request as a handler sees it. For an RCP
 * call, arg is the value the client's RcpWriter wrote (String, null, HashMap, ArrayList, rcp.DataTable,
 * rcp.DataSet, Date) and params a JSON view of it; for the form posts both are the JSON of
 * the Params field; for the ERP-API both are the JSON body.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.POJONode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ErpCall {
    public final ErpServer server;
    public final ErpStore store;
    /**
     * The path before Request.axd ("erp/<grant>", "Terminals", "inventory", ...), or before the
     * form's handler ("api", "app", "Terminals"), or "erpapi".
     */
    public final String facade;
    /**
     * UserGuid of the form or RCP header, or the token of "Authorization: RM <token>".
     */
    public final String token;
    public final Object arg;
    public final JsonNode params;
    private final HttpExchange exchange;

    ErpCall(ErpServer server, HttpExchange exchange, String facade, String token, Object arg) {
        this.server = server;
        this.store = server.store();
        this.exchange = exchange;
        this.facade = facade;
        this.token = token == null ? "" : token;
        this.arg = arg;
        this.params = arg instanceof JsonNode ? (JsonNode) arg : json(arg);
    }

    private static JsonNode json(Object value) {
        if (value == null) {
            return MissingNode.getInstance();
        }
        if (value instanceof Map) {
            ObjectNode node = ErpStore.obj();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                node.set(String.valueOf(entry.getKey()), entry.getValue() == null ? NullNode.getInstance() : json(entry.getValue()));
            }
            return node;
        }
        if (value instanceof List) {
            ArrayNode node = ErpStore.MAPPER.createArrayNode();
            for (Object item : (List<?>) value) {
                node.add(item == null ? NullNode.getInstance() : json(item));
            }
            return node;
        }
        if (value instanceof Date) {
            return new TextNode(ErpStore.format((Date) value));
        }
        if (value instanceof String) {
            return new TextNode((String) value);
        }
        return new POJONode(value);
    }

    /**
     * http://127.0.0.1:<port>, the stand-in as the client reached it: the base of provisioned URLs.
     */
    public String base() {
        return server.url();
    }

    /**
     * A field of the map argument as text ("" when missing or null), found whatever its case.
     */
    public String text(String key) {
        String value = ErpStore.text(params, key);
        if (value.isEmpty() && params.isObject()) {
            Iterator<String> names = params.fieldNames();
            while (names.hasNext()) {
                String name = names.next();
                if (name.equalsIgnoreCase(key)) {
                    return ErpStore.text(params, name);
                }
            }
        }
        return value;
    }

    public int number(String key, int fallback) {
        try {
            return Integer.parseInt(text(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The argument itself as text (a call whose argument is one string, e.g. a GUID).
     */
    public String argText() {
        return arg == null ? "" : arg instanceof JsonNode ? ((JsonNode) arg).asText() : arg.toString();
    }

    public String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /**
     * The session of the token: on the terminal server one its login gave (KIND terminal), on any
     * other facade one the ERP login/login gave (KIND erp); otherwise the UNLOGIN error.
     */
    public ObjectNode session() throws ErpFail {
        ObjectNode session = store.find("sessions", "USERGUID", token);
        String kind = facade.equalsIgnoreCase("Terminals") ? "terminal" : "erp";
        if (token.isEmpty() || session == null || !"1".equals(ErpStore.text(session, "STATE")) || !kind.equals(ErpStore.text(session, "KIND"))) {
            throw ErpFail.unlogin();
        }
        return session;
    }

    /**
     * The phone user of the auth host's token "@@" + Base64(org|@phone|@TOKEN|@version|@cert), whose
     * TOKEN getInfoFromLogin gave and is still live; otherwise the UNLOGIN error.
     */
    public ObjectNode authUser() throws ErpFail {
        return authUser(token);
    }

    /**
     * The same check of a token the request carries elsewhere (e.g. in its body).
     */
    public ObjectNode authUser(String token) throws ErpFail {
        if (token == null || !token.startsWith("@@")) {
            throw ErpFail.unlogin();
        }
        String[] parts;
        try {
            parts = new String(Base64.getDecoder().decode(token.substring(2)), StandardCharsets.UTF_8).split("\\|@", -1);
        } catch (IllegalArgumentException e) {
            throw ErpFail.unlogin();
        }
        if (parts.length < 3 || parts[2].isEmpty()) {
            throw ErpFail.unlogin();
        }
        ObjectNode login = store.find("authTokens", "TOKEN", parts[2]);
        if (login == null || !"1".equals(ErpStore.text(login, "STATE")) || !ErpStore.text(login, "ORGGUID").equalsIgnoreCase(parts[0])
                || !ErpStore.text(login, "PHONE").equals(parts[1])) {
            throw ErpFail.unlogin();
        }
        for (ObjectNode user : store.where("users", "PHONE", parts[1])) {
            if (ErpStore.text(user, "ORGGUID").equalsIgnoreCase(parts[0])) {
                return user;
            }
        }
        throw ErpFail.unlogin();
    }
}
