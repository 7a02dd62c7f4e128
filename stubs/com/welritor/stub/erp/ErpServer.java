/*
 * Stand-in for the ERP library's servers (not available): its auth host, terminal server, ERP RCP
 * facade, ERP-API and crash upload, as one HTTP server on 127.0.0.1. The client reaches it only
 * through the setting erp.server.url. Paths:
 *   /api/<handler> and /app/<handler>      auth host form posts (UserGuid, QueryType, Params)
 *   /Terminals/AuthHandler.aspx, /Terminals/PostAppCrash.aspx   terminal server form posts
 *   /<facade>/Request.axd                  RCP (Terminals, erp/<grant>, inventory/<grant>, ...)
 *   /erpapi/<method>                       ERP-API, JSON {code, message, data}
 *   /admin/devices[/approve|/revoke]       the organisation's administrator: the device registry
 * Each part of the stand-in is its own class with static register(ErpServer), adding handlers by
 * (path, QueryType) for forms, (handler, QueryType) for RCP and method for the ERP-API; replies are
 * computed from the request and ErpStore (the seed*.json files beside this class).
 *
 * Run:   java -cp <class path> com.welritor.stub.erp.ErpServer [port [seed folder]]  (port 0: any free)
 * Tests: ErpServer server = ErpServer.start(0); System.setProperty("erp.server.url", server.url()); ... server.stop();
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welritor.stub.server.PharmacyServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class ErpServer {
    private static final String RCP_TYPE = "application/octet-stream;Zip=0;";
    private static final String JSON_TYPE = "application/json;charset=UTF-8;";
    private static final String TEXT_TYPE = "text/plain;charset=UTF-8;";

    private final Map<String, Handler> forms = new HashMap<>();
    private final Map<String, Handler> rcps = new HashMap<>();
    private final Map<String, Handler> apis = new HashMap<>();
    private HttpServer http;
    private ErpStore store;

    public interface Handler {
        /**
         * The reply. Forms: a JSON node (sent as JSON) or text (an HTML page as text/html). RCP:
         * null, text, a Map or JSON object, a List, an rcp.DataTable or rcp.DataSet (see RcpReply).
         * ERP-API: the data field.
         */
        Object answer(ErpCall call) throws ErpFail;
    }

    private ErpServer() {
    }

    private static void registerParts(ErpServer server) {
        AuthHost.register(server);
        TerminalServer.register(server);
        ErpSession.register(server);
        // the parts for menus, messages, data select and bills: one line each below
        MenuFacade.register(server);
        BillFacade.register(server);
        MessageFacade.register(server);
        DataSelectFacade.register(server);

        // end of the parts for menus, messages, data select and bills
        // the parts for reports, BI, ERP-API and inventory: one line each below
        ReportFacade.register(server);
        ErpApiServer.register(server);
        HelpPages.register(server);
        InventoryFacade.register(server);

        // end of the parts for reports, BI, ERP-API and inventory
    }

    public static void main(String[] args) throws IOException {
        ErpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("ERP server stand-in listening on " + server.url() + " (set -Derp.server.url=" + server.url() + ")");
    }

    public static ErpServer start(int port) throws IOException {
        return start(port, null);
    }

    /**
     * Loads the seeds (see ErpStore.load), registers every part and listens on 127.0.0.1:port
     * (0: any free port).
     */
    public static ErpServer start(int port, String seedFolder) throws IOException {
        ErpServer server = new ErpServer();
        server.store = ErpStore.load(seedFolder);
        registerParts(server);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "erp-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * http://127.0.0.1:<port>, the value for the setting erp.server.url.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public ErpStore store() {
        return store;
    }

    /**
     * A form post to <path>/QueryType, path being its last segment: "UnHandle", "handle",
     * "DeviceAuth" (auth host), "AuthHandler.aspx", "PostAppCrash.aspx" (terminal server).
     */
    public void form(String path, String queryType, Handler handler) {
        forms.put((path + "/" + queryType).toLowerCase(), handler);
    }

    /**
     * An RCP call to any facade: the header's handler and QueryType, e.g. "login", "login".
     */
    public void rcp(String handler, String queryType, Handler answer) {
        rcps.put((handler + "/" + queryType).toLowerCase(), answer);
    }

    /**
     * An ERP-API call: the path after /erpapi/, e.g. "ERP/Token".
     */
    public void api(String method, Handler handler) {
        apis.put(method.toLowerCase(), handler);
    }

    // ---- the device gate: what the organisation's administrator does ----

    /**
     * A copy of the device registry: {GUID, KIND (auth|terminal), ORGGUID, APPID, DEVICEID, STATE
     * (0 pending, 1 authorised, 2 revoked), DEVICENAME, DEVICEINFO, COMMENT, APPLIED, DECIDED}.
     */
    public ArrayNode devices() {
        synchronized (store) {
            ArrayNode devices = ErpStore.MAPPER.createArrayNode();
            store.rows("devices").forEach(row -> devices.add(row.deepCopy()));
            return devices;
        }
    }

    /**
     * Authorises the device entry (the administrator's approve step); false when there is none.
     */
    public boolean approve(String guid) {
        return decide(guid, "1");
    }

    /**
     * Takes the authorisation back: the device is refused again until it applies and is approved.
     */
    public boolean revoke(String guid) {
        return decide(guid, "2");
    }

    private boolean decide(String guid, String state) {
        synchronized (store) {
            ObjectNode device = store.find("devices", "GUID", guid);
            if (device == null) {
                return false;
            }
            device.put("STATE", state);
            device.put("DECIDED", ErpStore.now());
            return true;
        }
    }

    // ---- dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/admin/devices")) {
                admin(exchange, path, body);
            } else if (path.toLowerCase().endsWith("/request.axd")) {
                rcp(exchange, path.substring(1, path.length() - "/Request.axd".length()), body);
            } else if (path.startsWith("/erpapi/")) {
                api(exchange, path.substring("/erpapi/".length()), body);
            } else {
                form(exchange, path, body);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, TEXT_TYPE, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void form(HttpExchange exchange, String path, byte[] body) throws IOException {
        Map<String, String> fields = PharmacyServer.parseForm(new String(body, StandardCharsets.UTF_8));
        String[] segments = path.substring(1).split("/");
        String queryType = fields.getOrDefault("QueryType", "");
        Handler handler = forms.get((segments[segments.length - 1] + "/" + queryType).toLowerCase());
        Object reply;
        try {
            if (handler == null) {
                throw new ErpFail("未知的请求：" + path + " " + queryType);
            }
            JsonNode params;
            try {
                String text = fields.getOrDefault("Params", "");
                params = text.isEmpty() ? MissingNode.getInstance() : ErpStore.MAPPER.readTree(text);
            } catch (IOException e) {
                throw new ErpFail("请求参数不是有效的JSON");
            }
            synchronized (store) {
                reply = handler.answer(new ErpCall(this, exchange, segments[0], fields.get("UserGuid"), params));
            }
        } catch (ErpFail fail) {
            send(exchange, 200, TEXT_TYPE + error(fail.getMessage()), new byte[0]);
            return;
        }
        if (reply instanceof JsonNode && !((JsonNode) reply).isTextual()) {
            send(exchange, 200, JSON_TYPE, reply.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            String text = reply instanceof JsonNode ? ((JsonNode) reply).asText() : reply == null ? "" : reply.toString();
            boolean page = text.startsWith("<!DOCTYPE html") || text.startsWith("<html");
            send(exchange, 200, page ? "text/html;charset=UTF-8;" : TEXT_TYPE, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Content-Type ...;B=<Base64 of "userGuid=..&handler=..&QueryType=..", '=' as '@'>;zip=0;
     */
    private void rcp(HttpExchange exchange, String facade, byte[] body) throws IOException {
        Map<String, String> header = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        for (String item : (type == null ? "" : type).split(";")) {
            if (item.trim().startsWith("B=")) {
                for (String pair : new String(Base64.getDecoder().decode(item.trim().substring(2).replace('@', '=')), StandardCharsets.UTF_8).split("&")) {
                    int split = pair.indexOf('=');
                    header.put(split < 0 ? pair : pair.substring(0, split), split < 0 ? "" : pair.substring(split + 1));
                }
            }
        }
        if (type != null && type.contains("zip=1;")) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        String name = header.getOrDefault("handler", "") + "/" + header.getOrDefault("QueryType", "");
        Object reply;
        try {
            Handler handler = rcps.get(name.toLowerCase());
            if (handler == null) {
                throw new ErpFail("未知的请求：" + name);
            }
            synchronized (store) {
                checkGrant(facade, name);
                reply = handler.answer(new ErpCall(this, exchange, facade, header.get("userGuid"), RcpReader.read(body)));
            }
        } catch (ErpFail fail) {
            send(exchange, 200, RCP_TYPE + error(fail.getMessage()), RcpReply.write(""));
            return;
        }
        send(exchange, 200, RCP_TYPE, RcpReply.write(reply));
    }

    /**
     * An ERP facade is provisioned to an authorised device as erp/<the device entry's GUID> (an inventory
     * server as <its path>/<the GUID>): once the entry is no longer authorised its calls end with UNLOGIN,
     * and its login fails.
     */
    private void checkGrant(String facade, String name) throws ErpFail {
        if (facade.indexOf('/') > 0) {
            ObjectNode device = store.find("devices", "GUID", facade.substring(facade.indexOf('/') + 1));
            if (device == null || !"1".equals(ErpStore.text(device, "STATE"))) {
                throw "login/login".equalsIgnoreCase(name) ? new ErpFail("设备未授权，请联系管理员") : ErpFail.unlogin();
            }
        }
    }

    private void api(HttpExchange exchange, String method, byte[] body) throws IOException {
        ObjectNode reply = ErpStore.obj();
        try {
            Handler handler = apis.get(method.toLowerCase());
            if (handler == null) {
                throw new ErpFail("未知的请求：" + method);
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null && authorization.startsWith("RM ") ? authorization.substring(3).trim() : "";
            JsonNode params = body.length == 0 ? MissingNode.getInstance() : ErpStore.MAPPER.readTree(body);
            Object data;
            synchronized (store) {
                data = handler.answer(new ErpCall(this, exchange, "erpapi", token, params));
            }
            reply.put("code", "0");
            reply.put("message", "");
            reply.set("data", data instanceof JsonNode ? (JsonNode) data : ErpStore.MAPPER.valueToTree(data));
        } catch (ErpFail fail) {
            reply.put("code", fail.code);
            reply.put("message", fail.getMessage());
            reply.putNull("data");
        }
        send(exchange, 200, JSON_TYPE, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * GET /admin/devices: the registry; POST or GET /admin/devices/approve?GUID=.. and /revoke?GUID=..
     */
    private void admin(HttpExchange exchange, String path, byte[] body) throws IOException {
        Map<String, String> fields = PharmacyServer.parseForm(exchange.getRequestURI().getRawQuery());
        fields.putAll(PharmacyServer.parseForm(new String(body, StandardCharsets.UTF_8)));
        String guid = fields.getOrDefault("GUID", "");
        if (path.equals("/admin/devices")) {
            send(exchange, 200, JSON_TYPE, devices().toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/admin/devices/approve") || path.equals("/admin/devices/revoke")) {
            boolean done = path.endsWith("approve") ? approve(guid) : revoke(guid);
            send(exchange, done ? 200 : 404, TEXT_TYPE, (done ? "ok" : "no device " + guid).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, TEXT_TYPE, ("no page " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String error(String message) {
        return "error=1;ERRORINFO=" + Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8)).replace('=', '@') + ";";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
