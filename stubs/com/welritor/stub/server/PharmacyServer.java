/*
 * Stand-in for the doctor/pharmacy server of the pharmacy client (not available). One HTTP server on
 * 127.0.0.1 only. It answers the client's form posts to {base}Inquiry (fields UserGuid = token,
 * QueryType = the request name ApiConfig gives, Params = JSON text) with {result, msg, data}, each
 * computed from the request and the data in Store (loaded from seed.json), and serves the two web
 * pages the client opens and the app build the update service offers ({base}apiv1/update). result
 * "0000" is ok, "0010" a missing, unknown or ended token, any other code a refusal whose msg says why.
 * The doctor's app (played by a run) ends a consultation with finishAppointment, without a token.
 *
 * Run:   java -cp <class path> com.welritor.stub.server.PharmacyServer [port [seed.json]]  (port 0: any free)
 * Tests: int port = PharmacyServer.start(0); ... PharmacyServer.stop();
 */
package com.welritor.stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welritor.health.pharmacy.client.config.ApiConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static com.welritor.stub.server.Store.text;

/**
 * Serves each HTTP request on a pool of daemon threads by reading the current Store once and
 * holding its lock while a reply is built, so handlers change the shared seed rows in place one at
 * a time, and a later start swaps in a freshly loaded Store on the same port. A form post to the
 * handler path looks up its QueryType in APIS, parses Params into a Call, checks the token unless
 * the name is in PUBLIC, and lets a Fail overwrite result and msg and null out data. The two web
 * pages reuse Fail, with its result code sent as the HTTP status, and any RuntimeException gives a
 * 500 carrying the exception text.
 */
public class PharmacyServer {
    private static final String OK = "0000";
    private static final String UNLOGIN = "0010";
    private static final String REFUSED = "0001";
    private static final int PAGE_SIZE = 10;
    private static final String[] DOSAGE = {"DAYS", "TIMES", "COUNTS", "UNITIDS", "USAGE"};

    private static final Map<String, Api> APIS = new HashMap<>();
    private static final Set<String> PUBLIC = new HashSet<>();

    private static HttpServer server;
    private static Store store;

    interface Api {
        /**
         * The reply's data; may put other fields (msg, ...) on call.reply.
         */
        JsonNode answer(Call call) throws Fail;
    }

    static {
        PUBLIC.add(ApiConfig.CHECKORGCODE.getMethod());
        PUBLIC.add(ApiConfig.CHECKUSERPHONE.getMethod());
        PUBLIC.add(ApiConfig.LOGINBYPWD.getMethod());
        PUBLIC.add("finishAppointment");
        on(ApiConfig.CHECKORGCODE, PharmacyServer::checkOrgCode);
        on(ApiConfig.CHECKUSERPHONE, PharmacyServer::checkUserPhone);
        on(ApiConfig.LOGINBYPWD, PharmacyServer::loginByPwd);
        on(ApiConfig.GET_APP_ACTION, call -> call.company.path("ACTIONS").deepCopy());
        on(ApiConfig.SEARCH_MEMBER, PharmacyServer::searchMember);
        on(ApiConfig.GET_USER_ORDERCODE, PharmacyServer::userOrderCode);
        on(ApiConfig.GET_MEMBER_TEMPLATE, PharmacyServer::memberTemplate);
        on(ApiConfig.SAVE_MEMBER_TEMP, PharmacyServer::saveMemberTemp);
        on(ApiConfig.SYNC_EFFICACY_LIST, PharmacyServer::efficacyList);
        on(ApiConfig.LOAD_DOCTOR_BY_DEPART, PharmacyServer::doctorsByDepart);
        on(ApiConfig.ADD_APPOINTMENT_LIST, PharmacyServer::addAppointment);
        on(ApiConfig.MEMBER_CANCEL_ORDER, PharmacyServer::cancelAppointment);
        on(ApiConfig.SYNC_CHATINFO, PharmacyServer::chatInfo);
        on(ApiConfig.LOAD_PRESCRIB_BYID, PharmacyServer::prescriptionById);
        on(ApiConfig.LOADCONFIGUPLOADPRE, call -> new TextNode(uploadConfig(call)));
        on(ApiConfig.GET_MEDICATIONINTER, call -> forms(call, call.text("key")).deepCopy());
        on(ApiConfig.UPLOAD_PRESCRIB_IMAGE, PharmacyServer::uploadPrescription);
        on(ApiConfig.SEARCH_DRUG_LIST, PharmacyServer::searchDrugs);
        on(ApiConfig.LOAD_PHARMACISTLIST, PharmacyServer::pharmacists);
        on(ApiConfig.SAVE_TEMPLATE_PHCON, PharmacyServer::startConsultation);
        on(ApiConfig.PHARMACIST_HANGUP_VIDEO, PharmacyServer::hangUp);
        on(ApiConfig.UPLOADPRESCRIB_HANGUP_VIDEO, PharmacyServer::hangUp);
        on(ApiConfig.LOAD_TODAY_OUTPRESCRIB, call -> outPrescriptions(call, day -> day.equals(Store.today())));
        on(ApiConfig.LOAD_HIS_OUTPRESCRIB, call -> outPrescriptions(call, day -> day.compareTo(Store.today()) < 0
                && (call.text("date").isEmpty() || day.equals(call.text("date")))));
        on(ApiConfig.LOAD_OLPRESCRILIST, PharmacyServer::onlinePrescriptions);
        on(ApiConfig.LOAD_DASHBOARD_LIST, PharmacyServer::dashboard);
        on(ApiConfig.APPVERSION_DETECTION, PharmacyServer::version);
        on(ApiConfig.LOAD_TCOS_PARAMS, call -> call.store.setting("cos").deepCopy());
        on(ApiConfig.LOAD_TXCOS_TEMP, PharmacyServer::cosCredentials);
        APIS.put("getDiseaseList", call -> arrayOf(call.store.rows("diseases")));
        APIS.put("syncDoctorList", PharmacyServer::doctorList);
        APIS.put("saveOrderByAfter", PharmacyServer::saveOrderByAfter);
        APIS.put("syncSysConfig", PharmacyServer::sysConfig);
        APIS.put("checkAuthPwdIsRight", PharmacyServer::checkAuthPwd);
        APIS.put("finishAppointment", PharmacyServer::finishAppointment);
    }

    private static void on(ApiConfig.Api api, Api answer) {
        APIS.put(api.getMethod(), answer);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("Pharmacy server stand-in listening on " + baseUrl());
    }

    public static int start(int port) throws IOException {
        return start(port, null);
    }

    /**
     * Loads the seed (see Store.load) and listens on 127.0.0.1:port (0: any free port); returns the
     * port. While running it only reloads the seed, so the data starts afresh, and returns the same port.
     */
    public static synchronized int start(int port, String seedPath) throws IOException {
        Store loaded = Store.load(seedPath);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", PharmacyServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "pharmacy-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        store = loaded;
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            store = null;
        }
    }

    /**
     * A copy of the rows the server holds in a table (e.g. "appointments"), for a run that plays the
     * other side or checks what was stored.
     */
    public static synchronized ArrayNode rows(String table) {
        synchronized (store) {
            return arrayOf(store.rows(table));
        }
    }

    /**
     * http://127.0.0.1:<port>/, the value for ApiConfig's server setting.
     */
    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Store data = store;
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + exchange.getLocalAddress().getPort() : host) + "/";
            if (path.endsWith("/" + ApiConfig.Api.HANDLER)) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String reply;
                synchronized (data) {
                    reply = answer(data, form, base).toString();
                }
                send(exchange, 200, "application/json; charset=UTF-8", reply);
                return;
            }
            if (path.endsWith("/apiv1/update")) {
                String reply;
                synchronized (data) {
                    reply = release(data).toString();
                }
                send(exchange, 200, "application/json; charset=UTF-8", reply);
                return;
            }
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String page;
            try {
                synchronized (data) {
                    if (path.endsWith("/Login/getOfflineOrderInfo")) {
                        page = offlineOrderPage(data, query);
                    } else if (path.endsWith("/Member/signUp")) {
                        page = memberPage(data, query);
                    } else {
                        throw new Fail("404", "没有这个页面：" + path);
                    }
                }
            } catch (Fail fail) {
                send(exchange, Integer.parseInt(fail.result), "text/html; charset=UTF-8", html("出错了", "<p>" + escape(fail.getMessage()) + "</p>"));
                return;
            }
            send(exchange, 200, "text/html; charset=UTF-8", page);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        }
    }

    private static ObjectNode answer(Store data, Map<String, String> form, String base) {
        String name = form.getOrDefault("QueryType", "");
        ObjectNode reply = obj();
        reply.put("result", OK);
        reply.put("msg", "");
        try {
            Api api = APIS.get(name);
            if (api == null) {
                throw new Fail(REFUSED, "未知的请求：" + name);
            }
            Call call = new Call(data, reply, base, form.get("Params"));
            if (!PUBLIC.contains(name)) {
                call.authorize(form.get("UserGuid"));
            }
            reply.set("data", api.answer(call));
        } catch (Fail fail) {
            reply.put("result", fail.result);
            reply.put("msg", fail.getMessage());
            reply.putNull("data");
        }
        return reply;
    }

    // ---- login ----

    private static JsonNode checkOrgCode(Call call) throws Fail {
        ObjectNode company = company(call, call.text("ORGGUID"));
        ObjectNode data = company.path("IM").deepCopy();
        data.put("ORGNAME", text(company, "NAME"));
        return data;
    }

    private static JsonNode checkUserPhone(Call call) throws Fail {
        ObjectNode user = staff(call, company(call, call.text("ORGGUID")), call.text("PHONE"));
        ObjectNode data = pick(user, "PHONE", "NAME");
        data.put("SHOPNAME", text(shopOf(call.store, user), "NAME"));
        return data;
    }

    /**
     * A new login from the same device ends that user's earlier session there.
     */
    private static JsonNode loginByPwd(Call call) throws Fail {
        ObjectNode company = company(call, call.text("ORGGUID"));
        ObjectNode user = staff(call, company, call.text("USERPHONE"));
        if (!text(user, "PASSWORD").equals(call.text("PWD"))) {
            throw new Fail("0003", "密码错误");
        }
        String guid = text(user, "GUID");
        String device = call.text("DEVICEID");
        for (ObjectNode session : call.store.where("sessions", "USERGUID", guid)) {
            if (text(session, "DEVICEID").equals(device)) {
                session.put("STATE", "0");
            }
        }
        long time = System.currentTimeMillis() / 1000;
        ObjectNode session = call.store.add("sessions", obj());
        session.put("TOKEN", UUID.randomUUID().toString().replace("-", ""));
        session.put("SIGN", UUID.randomUUID().toString().replace("-", ""));
        session.put("USERGUID", guid);
        session.put("DEVICEID", device);
        session.put("LOGINTIME", Store.now());
        session.put("STATE", "1");

        ObjectNode data = obj();
        data.put("token", text(session, "TOKEN"));
        data.put("imId", text(user, "IMID"));
        data.put("imToken", sha256(text(user, "IMID") + "|" + text(company.path("IM"), "APPID") + "|" + time));
        data.put("isLogin", "1");
        data.put("childId", guid);
        data.put("sign", text(session, "SIGN"));
        data.put("SHOPNAME", text(shopOf(call.store, user), "NAME"));
        data.put("time", time);
        data.set("config", company.path("IM").deepCopy());
        return data;
    }

    // ---- members, orders, forms ----

    private static JsonNode searchMember(Call call) throws Fail {
        String keyword = call.text("SEARCH");
        if (keyword.isEmpty()) {
            throw new Fail(REFUSED, "请输入会员卡号或手机号");
        }
        boolean v2 = "V2".equals(text(call.company, "TEMPLATE_VERSION"));
        ArrayNode rows = arr();
        for (ObjectNode member : call.store.where("members", "COMPANY", text(call.company, "CODE"))) {
            if (text(member, "PHONE").contains(keyword) || text(member, "CARDNO").contains(keyword)
                    || text(member, "NAME").contains(keyword)) {
                ObjectNode row = rows.addObject();
                row.put("会员名称", text(member, "NAME"));
                row.put("会员编号", text(member, "ID"));
                row.put("手机号码", text(member, "PHONE"));
                row.put("会员卡号", text(member, "CARDNO"));
                if (v2) {
                    row.put("MEMBER_STRUCT_NAME", text(member, "NAME"));
                    row.put("MEMBER_STRUCT_PHONE", text(member, "PHONE"));
                    row.put("MEMBER_STRUCT_CARDNO", text(member, "CARDNO"));
                }
            }
        }
        ObjectNode table = obj();
        table.put("name", "MEMBER");
        ObjectNode extra = table.putObject("extra");
        if (call.company.has("TEMPLATE_VERSION")) {
            extra.put("DATA_TEMPLATE_VERSTION", text(call.company, "TEMPLATE_VERSION"));
        }
        extra.put("CUSTOM_TEMPLATE", text(call.company, "CUSTOM_TEMPLATE"));
        table.set("data", rows);
        return table;
    }

    /**
     * STATE 0: the member's open consultation (DOCSTATE 1) if there is one, else an order code for
     * this visit. STATE 1 (book again): the open consultation is cancelled first.
     */
    private static JsonNode userOrderCode(Call call) throws Fail {
        String memberId = text(member(call, call.text("MEMBERID")), "ID");
        ObjectNode open = null;
        for (ObjectNode appointment : call.store.where("appointments", "MEMBERID", memberId)) {
            if ("0".equals(text(appointment, "STATE")) && call.owns(appointment)) {
                open = appointment;
            }
        }
        if (open != null) {
            if (call.number("STATE", 0) == 0) {
                return orderData(call.store.find("orders", "CODE", text(open, "ORDER_CODE")), 1);
            }
            cancel(call.store, open, "重新预约");
        }
        ObjectNode order = null;
        for (ObjectNode candidate : call.store.where("orders", "MEMBERID", memberId)) {
            if ("0".equals(text(candidate, "STATE")) && text(candidate, "CHATID").isEmpty() && call.owns(candidate)) {
                order = candidate;
            }
        }
        if (order == null) {
            order = call.store.add("orders", obj());
            order.put("CODE", call.store.newId("WZ"));
            order.put("MEMBERID", memberId);
            order.put("SHOPCODE", text(call.shop, "CODE"));
            order.put("USERGUID", text(call.user, "GUID"));
            order.put("ERPCODE", call.text("ERPCODE"));
            order.put("CREATEDATE", Store.now());
            order.put("EFFICACYID", "");
            order.put("DOCTORID", "");
            order.put("CHATID", "");
            order.put("STATE", "0");
        }
        return orderData(order, 0);
    }

    private static ObjectNode orderData(ObjectNode order, int docState) {
        ObjectNode data = pick(order, "CODE", "SHOPCODE", "EFFICACYID", "DOCTORID", "CHATID");
        data.put("DOCSTATE", docState);
        return data;
    }

    /**
     * The visit forms, each filled with the member's details and the values saved for the member.
     */
    private static JsonNode memberTemplate(Call call) throws Fail {
        ObjectNode member = member(call, call.text("MEMBERID"));
        order(call, call.text("ORDER_CODE"), text(member, "ID"));
        JsonNode pages = forms(call, "MEMBER_VISIT").deepCopy();
        for (JsonNode page : pages) {
            for (JsonNode template : page.path("templates")) {
                ObjectNode values = obj();
                for (JsonNode node : template.path("nodes")) {
                    String key = text(node, "key");
                    if (member.has(key) && !key.equals("ID") && !key.equals("COMPANY")) {
                        values.put(key, text(member, key));
                    }
                }
                ObjectNode saved = savedForm(call.store, text(member, "ID"), text(template, "code"));
                if (saved != null) {
                    values.setAll((ObjectNode) saved.get("VALUES"));
                    values.put("GUID", text(saved, "GUID"));
                }
                ((ObjectNode) template).set("data", values);
            }
        }
        return pages;
    }

    private static JsonNode saveMemberTemp(Call call) throws Fail {
        String memberId = text(member(call, call.text("MEMBERID")), "ID");
        ObjectNode order = order(call, call.text("ORDER_CODE"), memberId);
        JsonNode items = call.params.path("DATA");
        for (JsonNode item : items) {
            String code = text(item, "TEMPLATECODE");
            ObjectNode saved = savedForm(call.store, memberId, code);
            if (saved == null) {
                saved = call.store.add("memberForms", obj());
                saved.put("GUID", call.store.newId("MF"));
                saved.put("MEMBERID", memberId);
                saved.put("TEMPLATECODE", code);
                saved.putObject("VALUES");
            }
            JsonNode values = item.path("data").path("values");
            if (values.isObject()) {
                ((ObjectNode) saved.get("VALUES")).setAll((ObjectNode) values);
            }
            saved.put("STATE", text(item.path("data"), "state"));
            saved.put("ORDER_CODE", text(order, "CODE"));
            saved.put("UPDATED", Store.now());
        }
        order.set("FORMS", items.deepCopy());
        ObjectNode data = obj();
        data.put("MEMBERID", memberId);
        data.put("ORDER_CODE", text(order, "CODE"));
        data.put("COUNT", items.size());
        return data;
    }

    private static ObjectNode savedForm(Store store, String memberId, String templateCode) {
        for (ObjectNode saved : store.where("memberForms", "MEMBERID", memberId)) {
            if (text(saved, "TEMPLATECODE").equals(templateCode)) {
                return saved;
            }
        }
        return null;
    }

    // ---- doctors and consultations ----

    private static JsonNode efficacyList(Call call) throws Fail {
        call.sameCompany(call.text("ORGID"));
        ArrayNode list = arr();
        List<ObjectNode> doctors = doctors(call);
        for (ObjectNode treatment : call.store.rows("treatments")) {
            int count = 0;
            for (ObjectNode doctor : doctors) {
                count += contains(doctor.path("TREATMENTS"), text(treatment, "GUID")) ? 1 : 0;
            }
            list.add(pick(treatment, "GUID", "NAME").put("COUNT", count));
        }
        return list;
    }

    private static JsonNode doctorsByDepart(Call call) throws Fail {
        call.sameCompany(call.text("ORGID"));
        String treatment = call.text("EFFID");
        order(call, call.text("ORDER_CODE"), "").put("EFFICACYID", treatment);
        ArrayNode list = arr();
        for (ObjectNode doctor : doctors(call)) {
            if (contains(doctor.path("TREATMENTS"), treatment)) {
                ObjectNode row = pick(doctor, "GUID", "NAME", "JOBTITLE", "AVATOR", "PHONE", "IMID", "ENJOY", "WORKPLACE");
                int state = doctor.path("STATE").asInt(2);
                row.put("STATE", state);
                row.put("STATENAME", state == 1 ? "在线" : state == 0 ? "忙碌" : "离线");
                row.put("COUNT", waiting(call.store, text(doctor, "GUID")));
                row.put("CHATTYPE", doctor.path("CHATTYPE").asInt());
                row.put("USERTYPE", doctor.path("USERTYPE").asInt());
                list.add(row);
            }
        }
        return list;
    }

    /**
     * Books the order's consultation with the doctor; a room is given at once. A normal doctor
     * (USERTYPE 0) must not be offline (STATE 2); a special doctor (USERTYPE 1) takes bookings at any time.
     */
    private static JsonNode addAppointment(Call call) throws Fail {
        call.sameCompany(call.text("ORGID"));
        ObjectNode doctor = doctor(call, call.text("DOCTORID"));
        ObjectNode member = member(call, call.text("MEMBERID"));
        ObjectNode order = order(call, call.text("ORDER_CODE"), text(member, "ID"));
        ObjectNode booked = call.store.find("appointments", "GUID", text(order, "CHATID"));
        if (booked != null && "0".equals(text(booked, "STATE"))) {
            throw new Fail("0008", "该预约号已有进行中的问诊");
        }
        if ("0".equals(call.text("USERTYPE")) && doctor.path("STATE").asInt(2) == 2) {
            throw new Fail("0009", "医生" + text(doctor, "NAME") + "当前不在线，请选择其他医生");
        }
        ObjectNode appointment = call.store.add("appointments", obj());
        appointment.put("GUID", call.store.newId("AP"));
        appointment.put("ORDER_CODE", text(order, "CODE"));
        appointment.put("SHOPCODE", text(call.shop, "CODE"));
        appointment.put("USERGUID", text(call.user, "GUID"));
        appointment.put("MEMBERID", text(member, "ID"));
        for (String field : new String[]{"MEMBERNAME", "MEMBERPHONE", "MEMBERIMID", "MEMBERIMG", "WXID", "CONTENT", "CHATTYPE", "USERTYPE"}) {
            appointment.put(field, call.text(field));
        }
        appointment.put("DOCTORID", text(doctor, "GUID"));
        appointment.put("DOCTORIMID", text(doctor, "IMID"));
        appointment.put("ROOMID", call.store.newRoom());
        appointment.put("ROOMNAME", text(member, "NAME") + "的问诊");
        appointment.put("STATE", "0");
        appointment.put("CREATEDATE", Store.now());
        order.put("DOCTORID", text(doctor, "GUID"));
        order.put("CHATID", text(appointment, "GUID"));
        call.reply.put("msg", "预约成功");
        ObjectNode data = pick(appointment, "GUID", "ROOMID");
        data.put("QUEUE", waiting(call.store, text(doctor, "GUID")));
        return data;
    }

    private static JsonNode cancelAppointment(Call call) throws Fail {
        ObjectNode appointment = appointment(call, call.text("GUID"));
        String doctorImId = call.text("DOTCTORIMID");
        if (!doctorImId.isEmpty() && !doctorImId.equals(text(appointment, "DOCTORIMID"))) {
            throw new Fail("0011", "医生信息与问诊记录不符");
        }
        if (!"0".equals(text(appointment, "STATE"))) {
            throw new Fail("0012", "问诊已结束或已取消");
        }
        cancel(call.store, appointment, "会员取消");
        return pick(appointment, "GUID", "STATE");
    }

    /**
     * The doctor's side: the doctor (DOCTORID) ends an open consultation (GUID), with the
     * prescription issued for the member (PRESCRIPTIONID) or without one; the booking and its
     * order close, so the member can be booked again.
     */
    private static JsonNode finishAppointment(Call call) throws Fail {
        ObjectNode appointment = call.store.find("appointments", "GUID", call.text("GUID"));
        if (appointment == null || !text(appointment, "DOCTORID").equals(call.text("DOCTORID"))) {
            throw new Fail("0007", "问诊记录不存在：" + call.text("GUID"));
        }
        if (!"0".equals(text(appointment, "STATE"))) {
            throw new Fail("0012", "问诊已结束或已取消");
        }
        String prescriptionId = call.text("PRESCRIPTIONID");
        if (!prescriptionId.isEmpty()) {
            ObjectNode prescription = call.store.find("prescriptions", "ID", prescriptionId);
            if (prescription == null || !text(prescription, "MEMBERID").equals(text(appointment, "MEMBERID"))) {
                throw new Fail("0013", "处方不存在：" + prescriptionId);
            }
        }
        appointment.put("STATE", "1");
        appointment.put("PRESCRIPTIONID", prescriptionId);
        appointment.put("ENDTIME", Store.now());
        ObjectNode order = call.store.find("orders", "CODE", text(appointment, "ORDER_CODE"));
        if (order != null) {
            order.put("STATE", "1");
        }
        return pick(appointment, "GUID", "STATE", "PRESCRIPTIONID");
    }

    private static void cancel(Store store, ObjectNode appointment, String reason) {
        appointment.put("STATE", "3");
        appointment.put("CANCELREASON", reason);
        appointment.put("CANCELTIME", Store.now());
        ObjectNode order = store.find("orders", "CODE", text(appointment, "ORDER_CODE"));
        if (order != null) {
            order.put("STATE", "1");
        }
    }

    /**
     * The room of an open consultation; empty once it is cancelled or over.
     */
    private static JsonNode chatInfo(Call call) throws Fail {
        ObjectNode appointment = appointment(call, call.text("GUID"));
        ArrayNode rooms = arr();
        if ("0".equals(text(appointment, "STATE"))) {
            rooms.add(pick(appointment, "ROOMID", "ROOMNAME", "DOCTORID", "DOCTORIMID", "CHATTYPE"));
        }
        return rooms;
    }

    private static int waiting(Store store, String doctorId) {
        int count = 0;
        for (ObjectNode appointment : store.where("appointments", "DOCTORID", doctorId)) {
            count += "0".equals(text(appointment, "STATE")) ? 1 : 0;
        }
        return count;
    }

    private static JsonNode doctorList(Call call) {
        String keyword = call.text("keyword");
        ArrayNode list = arr();
        for (ObjectNode doctor : doctors(call)) {
            if (text(doctor, "NAME").contains(keyword) || text(doctor, "WORKPLACE").contains(keyword)
                    || text(doctor, "JOBTITLE").contains(keyword)) {
                list.add(pick(doctor, "GUID", "PHONE", "NAME", "JOBTITLE", "WORKPLACE")
                        .put("COUNT", waiting(call.store, text(doctor, "GUID"))));
            }
        }
        return list;
    }

    // ---- prescriptions ----

    /**
     * The reply itself carries DATA (the header) and GOODS, as the client maps the whole reply.
     */
    private static JsonNode prescriptionById(Call call) throws Fail {
        ObjectNode prescription = prescription(call, call.text("ID"));
        call.reply.set("DATA", arr().add(pick(prescription, "ORDERNO", "pdf", "PHARMNAME", "PHARMCREATEDATE",
                "CREATEDATE", "SUGGEST", "DIAGNOSE", "NAME", "PHONE", "SEX", "AGE")));
        call.reply.set("GOODS", goods(prescription));
        return null;
    }

    private static ArrayNode goods(ObjectNode prescription) {
        ArrayNode goods = arr();
        int index = 0;
        for (JsonNode item : prescription.path("GOODS")) {
            ObjectNode row = pick(item, "NAME", "FIELD", "YFYL", "UNIT");
            row.put("ORDERINDEX", ++index);
            row.put("COUNT", item.path("COUNT").asInt());
            goods.add(row);
        }
        return goods;
    }

    private static JsonNode onlinePrescriptions(Call call) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode prescription : call.store.where("prescriptions", "SHOPCODE", text(call.shop, "CODE"))) {
            ObjectNode row = pick(prescription, "ID", "SHOPCODE", "MEMBERID", "CREATEDATE", "STATE");
            row.put("SHOPNAME", text(call.shop, "NAME"));
            row.put("RECEIVER", text(prescription, "NAME"));
            row.put("CODE", text(prescription, "ORDERNO"));
            row.put("CONTACTPHONE", text(prescription, "PHONE"));
            ObjectNode doctor = call.store.find("doctors", "GUID", text(prescription, "DOCTORID"));
            row.put("DOCTORNAME", doctor == null ? "" : text(doctor, "NAME"));
            row.put("WORKPLACE", doctor == null ? "" : text(doctor, "WORKPLACE"));
            rows.add(row);
        }
        return page(call, rows);
    }

    /**
     * A consultation recorded after the fact: stored as a prescription of this shop.
     */
    private static JsonNode saveOrderByAfter(Call call) throws Fail {
        JsonNode patient = call.params.path("userInfo");
        if (text(patient, "name").isEmpty()) {
            throw new Fail(REFUSED, "请填写患者姓名");
        }
        ObjectNode doctor = doctor(call, call.text("doctorId"));
        if (!call.text("doctorPhone").isEmpty() && !call.text("doctorPhone").equals(text(doctor, "PHONE"))) {
            throw new Fail("0011", "医生信息不符");
        }
        JsonNode recipe = call.params.path("recipe");
        if (recipe.size() == 0) {
            throw new Fail(REFUSED, "请添加药品");
        }
        ObjectNode prescription = call.store.add("prescriptions", obj());
        prescription.put("ID", call.store.newId("RX"));
        prescription.put("ORDERNO", call.store.newId("CF"));
        prescription.put("SHOPCODE", text(call.shop, "CODE"));
        prescription.put("USERGUID", text(call.user, "GUID"));
        prescription.put("MEMBERID", "");
        prescription.put("NAME", text(patient, "name"));
        prescription.put("SEX", text(patient, "sex"));
        prescription.put("AGE", text(patient, "age"));
        prescription.put("PHONE", text(patient, "phone"));
        prescription.put("SYMPTOM", text(patient, "symptom"));
        prescription.put("DIAGNOSE", text(patient, "symptomName"));
        prescription.put("CONDITION", text(call.params.path("depict"), "condition"));
        prescription.put("RECORD", text(call.params.path("depict"), "record"));
        prescription.put("SUGGEST", "");
        prescription.put("pdf", "");
        prescription.put("DOCTORID", text(doctor, "GUID"));
        prescription.put("PHARMNAME", "");
        prescription.put("PHARMCREATEDATE", "");
        prescription.put("CREATEDATE", Store.now());
        prescription.put("STATE", "0");
        ArrayNode goods = prescription.putArray("GOODS");
        for (JsonNode item : recipe) {
            ObjectNode drug = drug(call.store, text(item, "id"));
            ObjectNode row = goods.addObject();
            row.put("GOODSCODE", drug == null ? text(item, "id") : text(drug, "GOODSCODE"));
            row.put("NAME", text(item, "goodsname"));
            row.put("COUNT", number(text(item, "NUMBER"), 1));
            row.put("FIELD", text(item, "spec"));
            row.put("UNIT", drug == null ? text(item, "UNITIDS") : text(drug, "UNIT"));
            row.put("YFYL", text(item, "USAGE") + "，" + text(item, "TIMES") + "，每次" + text(item, "COUNTS")
                    + text(item, "UNITIDS") + "，共" + text(item, "DAYS") + "天");
        }
        call.reply.put("msg", "提交成功");
        return pick(prescription, "ID", "ORDERNO");
    }

    // ---- paper prescriptions and drugs ----

    private static String uploadConfig(Call call) {
        return call.company.has("UPLOADPRE") ? text(call.company, "UPLOADPRE") : "1";
    }

    /**
     * Stores the uploaded paper prescription (image URL, form values, drugs) for the pharmacist's
     * review (STATE 0); the patient's name and phone come from the form values NAME and PHONE.
     */
    private static JsonNode uploadPrescription(Call call) throws Fail {
        String image = call.text("ordImg");
        if (image.isEmpty()) {
            throw new Fail(REFUSED, "请先上传处方图片");
        }
        JsonNode goods = call.params.path("goodsData");
        if (!"0".equals(uploadConfig(call)) && goods.size() == 0) {
            throw new Fail(REFUSED, "请添加处方药品");
        }
        ObjectNode values = obj();
        for (JsonNode item : call.params.path("DATA")) {
            if (item.path("data").path("values").isObject()) {
                values.setAll((ObjectNode) item.path("data").path("values"));
            }
        }
        ObjectNode upload = call.store.add("outPrescribs", obj());
        upload.put("ORDERCODE", call.store.newId("CF"));
        upload.put("SHOPCODE", text(call.shop, "CODE"));
        upload.put("USERGUID", text(call.user, "GUID"));
        upload.put("USERNAME", text(values, "NAME"));
        upload.put("USERPHONE", text(values, "PHONE"));
        upload.put("STATE", "0");
        upload.put("PHARNAME", "");
        upload.put("AUDITTIME", "");
        upload.put("CREATEDATE", Store.now());
        upload.put("ORDERTYPE", "0");
        upload.put("ORDERIMGTYPE", "1");
        upload.put("ROOMID", "");
        upload.put("CHATSTATE", "0");
        upload.put("ORDIMG", image);
        upload.set("DATA", call.params.path("DATA").deepCopy());
        upload.set("GOODS", goods.deepCopy());
        call.reply.put("msg", "处方上传成功，请等待药师审核");
        return pick(upload, "ORDERCODE", "STATE");
    }

    private static JsonNode outPrescriptions(Call call, Predicate<String> day) {
        String search = call.text("orderCode");
        String status = call.text("status");
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode upload : call.store.where("outPrescribs", "SHOPCODE", text(call.shop, "CODE"))) {
            String created = text(upload, "CREATEDATE");
            if (day.test(created.length() >= 10 ? created.substring(0, 10) : created)
                    && (status.isEmpty() || status.equals(text(upload, "STATE")))
                    && (text(upload, "ORDERCODE").contains(search) || text(upload, "USERNAME").contains(search)
                    || text(upload, "USERPHONE").contains(search))) {
                ObjectNode row = pick(upload, "ORDERCODE", "SHOPCODE", "USERNAME", "USERPHONE", "STATE", "PHARNAME",
                        "AUDITTIME", "CREATEDATE", "ORDERTYPE", "ORDERIMGTYPE", "ROOMID", "CHATSTATE");
                row.put("SHOPNAME", text(call.shop, "NAME"));
                rows.add(row);
            }
        }
        return page(call, rows);
    }

    /**
     * Matches the barcode exactly (barcode or goods code), else the keyword within name, code or
     * maker. Each dosage field is "[options]|@default", as the client splits it.
     */
    private static JsonNode searchDrugs(Call call) {
        String barcode = call.text("barcode");
        String keyword = call.text("keyword");
        JsonNode dosage = call.store.setting("dosage");
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode drug : call.store.rows("drugs")) {
            boolean match = barcode.isEmpty()
                    ? text(drug, "GOODSNAME").contains(keyword) || text(drug, "GOODSCODE").contains(keyword) || text(drug, "MANUFACT").contains(keyword)
                    : barcode.equals(text(drug, "BARCODE")) || barcode.equals(text(drug, "GOODSCODE"));
            if (match) {
                ObjectNode row = pick(drug, "GUID", "GOODSCODE", "GOODSNAME", "GOODSSPEC", "MANUFACT");
                for (String field : DOSAGE) {
                    List<String> options = new ArrayList<>();
                    dosage.path(field).forEach(option -> options.add(option.asText()));
                    String preset = drug.has(field) ? text(drug, field) : options.isEmpty() ? "" : options.get(0);
                    row.put(field, "[" + String.join(",", options) + "]|@" + preset);
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing(row -> text(row, "GOODSCODE")));
        ObjectNode data = (ObjectNode) page(call, rows);
        ObjectNode defaults = data.putObject("DEFALUT");
        for (String field : DOSAGE) {
            data.set(field, dosage.path(field).deepCopy());
            defaults.put(field, dosage.path(field).path(0).asText());
        }
        return data;
    }

    private static ObjectNode drug(Store store, String id) {
        ObjectNode drug = store.find("drugs", "GUID", id);
        return drug != null ? drug : store.find("drugs", "GOODSCODE", id);
    }

    // ---- pharmacist consultations ----

    private static JsonNode pharmacists(Call call) {
        ArrayNode list = arr();
        for (ObjectNode pharmacist : call.store.rows("pharmacists")) {
            if (contains(pharmacist.path("COMPANIES"), text(call.company, "CODE"))) {
                int active = 0;
                List<ObjectNode> consultations = call.store.where("consultations", "PHARMACISTGUID", text(pharmacist, "GUID"));
                for (ObjectNode consultation : consultations) {
                    active += "1".equals(text(consultation, "STATE")) ? 1 : 0;
                }
                list.add(pick(pharmacist, "PHONE", "GUID", "NAME", "IMGURL", "CERTURL", "INTRODUCT", "IMID")
                        .put("COUNT1", String.valueOf(active)).put("COUNT2", String.valueOf(consultations.size())));
            }
        }
        return list;
    }

    /**
     * Opens a video consultation with the chosen pharmacist in a new room; roomId goes as text.
     */
    private static JsonNode startConsultation(Call call) throws Fail {
        JsonNode chosen = call.params.path("pharmacist");
        ObjectNode pharmacist = call.store.find("pharmacists", "GUID", text(chosen, "GUID"));
        if (pharmacist == null || !contains(pharmacist.path("COMPANIES"), text(call.company, "CODE"))) {
            throw new Fail(REFUSED, "药师不存在");
        }
        if (!text(chosen, "IMID").isEmpty() && !text(chosen, "IMID").equals(text(pharmacist, "IMID"))) {
            throw new Fail("0011", "药师信息不符");
        }
        ObjectNode consultation = call.store.add("consultations", obj());
        consultation.put("GUID", call.store.newId("PC"));
        consultation.put("ROOMID", String.valueOf(call.store.newRoom()));
        consultation.put("SHOPCODE", text(call.shop, "CODE"));
        consultation.put("USERGUID", text(call.user, "GUID"));
        consultation.put("PHARMACISTGUID", text(pharmacist, "GUID"));
        consultation.put("PHARIMID", text(pharmacist, "IMID"));
        consultation.set("DATA", call.params.path("DATA").deepCopy());
        consultation.put("STATE", "1");
        consultation.put("CREATEDATE", Store.now());
        ObjectNode data = obj();
        data.put("roomId", text(consultation, "ROOMID"));
        data.put("guid", text(consultation, "GUID"));
        ObjectNode pharInfo = pick(pharmacist, "IMID", "IMGURL", "PHONE", "NAME", "CERTURL");
        if (pharmacist.hasNonNull("REGISTERURL")) {
            pharInfo.set("REGISTERURL", pharmacist.get("REGISTERURL").deepCopy());
        }
        data.set("pharInfo", pharInfo);
        return data;
    }

    /**
     * type 3: ended after the call started, 4: ended before. A consultation already ended stays as it was.
     */
    private static JsonNode hangUp(Call call) throws Fail {
        ObjectNode consultation = call.store.find("consultations", "GUID", call.text("guid"));
        if (consultation == null || !call.owns(consultation)) {
            throw new Fail(REFUSED, "咨询记录不存在");
        }
        int type = call.number("type", 0);
        if (type != 3 && type != 4) {
            throw new Fail(REFUSED, "挂断类型无效：" + type);
        }
        if (!call.text("pharImid").equals(text(consultation, "PHARIMID"))) {
            throw new Fail("0011", "药师信息不符");
        }
        if ("1".equals(text(consultation, "STATE"))) {
            consultation.put("STATE", String.valueOf(type));
            consultation.put("ENDTIME", Store.now());
        }
        return pick(consultation, "GUID", "STATE");
    }

    // ---- home, settings, cloud ----

    /**
     * Today's figures of the clerk's shop, as a SimpleDataSet of one label table: each row's title is
     * the figure, its subtitle the name the client shows it under (今日问诊量, 今日处方量). Consultations
     * are the doctor consultations booked today and not cancelled; prescriptions are today's online
     * ones (after-the-fact records included) and uploaded paper ones.
     */
    private static JsonNode dashboard(Call call) {
        String shop = text(call.shop, "CODE");
        int consultations = 0;
        int prescriptions = 0;
        for (ObjectNode appointment : call.store.where("appointments", "SHOPCODE", shop)) {
            consultations += today(appointment) && !"3".equals(text(appointment, "STATE")) ? 1 : 0;
        }
        for (ObjectNode prescription : call.store.where("prescriptions", "SHOPCODE", shop)) {
            prescriptions += today(prescription) ? 1 : 0;
        }
        for (ObjectNode upload : call.store.where("outPrescribs", "SHOPCODE", shop)) {
            prescriptions += today(upload) ? 1 : 0;
        }
        ObjectNode dataSet = obj();
        dataSet.putObject("extras").put("TABLES_INDEX", "TODAY");
        ObjectNode table = labelTable(dataSet.putArray("tables"), "TODAY", text(call.shop, "NAME"), "KEY", "{VALUE}", "{NAME}");
        ((ArrayNode) table.get("data")).addObject().put("KEY", "CONSULT_TODAY").put("NAME", "今日问诊量")
                .put("VALUE", String.valueOf(consultations));
        ((ArrayNode) table.get("data")).addObject().put("KEY", "PRESCRIPTION_TODAY").put("NAME", "今日处方量")
                .put("VALUE", String.valueOf(prescriptions));
        return dataSet;
    }

    private static ObjectNode labelTable(ArrayNode tables, String name, String desc, String key, String title, String subtitle) {
        ObjectNode table = tables.addObject();
        table.put("name", name);
        ObjectNode extra = table.putObject("extra");
        extra.put("DESC", desc);
        extra.put("DATATYPE", "LIST");
        extra.put("SHOWTYPE", "TS");
        extra.put("PRIMARYKEY", key);
        extra.put("TS_TITLE", title);
        extra.put("TS_SUBTITLE", subtitle);
        table.putArray("data");
        return table;
    }

    private static boolean today(ObjectNode row) {
        return text(row, "CREATEDATE").startsWith(Store.today());
    }

    private static JsonNode version(Call call) throws Fail {
        JsonNode version = call.store.setting("versions").path(call.text("type"));
        if (!version.isObject()) {
            throw new Fail(REFUSED, "没有该平台的版本信息：" + call.text("type"));
        }
        return version.deepCopy();
    }

    /**
     * For the update service (Pgyer's check): the Android build the seed's version holds, as
     * {code, data: {versionCode, versionName, releaseNote, downloadURL}}.
     */
    private static ObjectNode release(Store data) {
        JsonNode version = data.setting("versions").path("AND");
        ObjectNode reply = obj();
        reply.put("code", 0);
        ObjectNode build = reply.putObject("data");
        build.put("versionCode", text(version, "versionCode"));
        build.put("versionName", text(version, "version"));
        build.put("releaseNote", text(version, "desc"));
        build.put("downloadURL", text(version, "url"));
        return reply;
    }

    /**
     * Temporary storage keys for this token, valid for 30 minutes.
     */
    private static JsonNode cosCredentials(Call call) {
        long start = System.currentTimeMillis() / 1000;
        String secret = text(call.store.setting("cos"), "secretkey");
        ObjectNode data = obj();
        data.put("startTime", start);
        data.put("expiredTime", start + 1800);
        ObjectNode credentials = data.putObject("credentials");
        credentials.put("tmpSecretId", "TMP" + sha256(call.token + "|" + start).substring(0, 29));
        credentials.put("tmpSecretKey", sha256(secret + "|" + call.token + "|" + start).substring(0, 32));
        credentials.put("sessionToken", sha256(secret + "|" + start + "|" + call.token));
        return data;
    }

    /**
     * The company's settings changed after LASTTIME; a VALUE starting with "/" is a page of this
     * server and goes out as a full address.
     */
    private static JsonNode sysConfig(Call call) {
        long lastTime = call.params.path("LASTTIME").asLong(0);
        ArrayNode list = arr();
        for (JsonNode setting : call.company.path("SETTINGS")) {
            if (setting.path("UPDATED").asLong() > lastTime) {
                ObjectNode row = setting.deepCopy();
                if (text(row, "VALUE").startsWith("/")) {
                    row.put("VALUE", call.base + text(row, "VALUE").substring(1));
                }
                list.add(row);
            }
        }
        return list;
    }

    private static JsonNode checkAuthPwd(Call call) {
        String password = call.text("PWD");
        boolean right = !password.isEmpty() && password.equals(text(call.company, "AUTHPWD"));
        return obj().put("code", right ? "1" : "0");
    }

    // ---- web pages ----

    /**
     * The uploaded prescription orderCode, for a clerk (UserGuid) of the same company.
     */
    private static String offlineOrderPage(Store data, Map<String, String> query) throws Fail {
        ObjectNode user = data.find("users", "GUID", query.getOrDefault("UserGuid", ""));
        if (user == null) {
            throw new Fail("403", "用户无效，请重新登录");
        }
        ObjectNode upload = data.find("outPrescribs", "ORDERCODE", query.getOrDefault("orderCode", ""));
        ObjectNode shop = upload == null ? null : data.find("shops", "CODE", text(upload, "SHOPCODE"));
        if (shop == null || !text(shop, "COMPANY").equals(text(user, "COMPANY"))) {
            throw new Fail("404", "处方不存在");
        }
        String[] states = {"待审核", "已通过", "已拒绝", "审核不通过"};
        int state = number(text(upload, "STATE"), 0);
        StringBuilder body = new StringBuilder("<table>");
        row(body, "处方编号", text(upload, "ORDERCODE"));
        row(body, "门店", text(shop, "NAME"));
        row(body, "患者", text(upload, "USERNAME"));
        row(body, "联系电话", text(upload, "USERPHONE"));
        row(body, "审核状态", state >= 0 && state < states.length ? states[state] : text(upload, "STATE"));
        row(body, "审核药师", text(upload, "PHARNAME"));
        row(body, "审核时间", text(upload, "AUDITTIME"));
        row(body, "提交日期", text(upload, "CREATEDATE"));
        Map<String, String> captions = new HashMap<>();
        for (JsonNode template : data.setting("forms").path("PRESCRIPTE_UPLOAD").findValues("nodes")) {
            template.forEach(node -> captions.put(text(node, "key"), text(node, "caption")));
        }
        for (JsonNode item : upload.path("DATA")) {
            Iterator<Map.Entry<String, JsonNode>> values = item.path("data").path("values").fields();
            while (values.hasNext()) {
                Map.Entry<String, JsonNode> value = values.next();
                row(body, captions.getOrDefault(value.getKey(), value.getKey()), value.getValue().asText());
            }
        }
        body.append("</table><h3>处方药品</h3><table>");
        for (JsonNode item : upload.path("GOODS")) {
            row(body, text(item, "goodsname") + " " + text(item, "spec"), "x" + text(item, "NUMBER") + "  "
                    + text(item, "USAGE") + " " + text(item, "TIMES") + " 每次" + text(item, "COUNTS") + text(item, "UNITIDS"));
        }
        body.append("</table>");
        if (!text(upload, "ORDIMG").isEmpty()) {
            body.append("<h3>处方图片</h3><img style=\"max-width:100%\" src=\"").append(escape(text(upload, "ORDIMG"))).append("\">");
        }
        return html("处方详情", body.toString());
    }

    /**
     * The member sign-up page of a logged-in clerk's shop for the staff number erpcode.
     */
    private static String memberPage(Store data, Map<String, String> query) throws Fail {
        ObjectNode user = userOfToken(data, query.getOrDefault("token", ""));
        if (user == null) {
            throw new Fail("401", "登录已过期，请重新登录");
        }
        ObjectNode company = data.find("companies", "CODE", text(user, "COMPANY"));
        String staffCode = query.getOrDefault("erpcode", "");
        ObjectNode shop = shopOf(data, user);
        StringBuilder body = new StringBuilder("<table>");
        row(body, "企业", text(company, "NAME"));
        row(body, "门店", text(shop, "NAME"));
        ObjectNode staff = null;
        for (ObjectNode candidate : data.where("users", "COMPANY", text(user, "COMPANY"))) {
            if (!staffCode.isEmpty() && staffCode.equals(text(candidate, "STAFFCODE"))) {
                staff = candidate;
            }
        }
        if (staffCode.isEmpty()) {
            body.append("</table><p>请输入员工编号</p>");
        } else if (staff == null) {
            body.append("</table><p>员工编号不存在：").append(escape(staffCode)).append("</p>");
        } else {
            row(body, "办卡员工", text(staff, "NAME") + "（" + staffCode + "）");
            row(body, "办卡码", text(company, "CODE") + "-" + text(shop, "CODE") + "-" + staffCode);
            row(body, "应用", query.getOrDefault("packet", ""));
            body.append("</table><p>请会员扫描办卡码，填写资料后即可领取会员卡。</p>");
        }
        return html("会员办卡", body.toString());
    }

    private static void row(StringBuilder body, String name, String value) {
        body.append("<tr><th>").append(escape(name)).append("</th><td>").append(escape(value)).append("</td></tr>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h2>" + escape(title) + "</h2>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- lookups within the caller's company ----

    private static ObjectNode company(Call call, String code) throws Fail {
        ObjectNode company = call.store.find("companies", "CODE", code);
        if (company == null) {
            throw new Fail(REFUSED, "企业号不存在：" + code);
        }
        String app = call.text("AppName");
        if (company.path("APPS").size() > 0 && !contains(company.path("APPS"), app)) {
            throw new Fail(REFUSED, "企业未开通此应用：" + app);
        }
        return company;
    }

    private static ObjectNode staff(Call call, ObjectNode company, String phone) throws Fail {
        for (ObjectNode user : call.store.where("users", "PHONE", phone)) {
            if (text(user, "COMPANY").equals(text(company, "CODE"))) {
                return user;
            }
        }
        throw new Fail("0002", "手机号码未注册：" + phone);
    }

    private static ObjectNode shopOf(Store store, ObjectNode user) {
        ObjectNode shop = store.find("shops", "CODE", text(user, "SHOPCODE"));
        return shop == null ? obj() : shop;
    }

    private static ObjectNode member(Call call, String id) throws Fail {
        ObjectNode member = call.store.find("members", "ID", id);
        if (member == null || !text(member, "COMPANY").equals(text(call.company, "CODE"))) {
            throw new Fail("0004", "会员不存在：" + id);
        }
        return member;
    }

    /**
     * An order code of this company (and of this member when memberId is given).
     */
    private static ObjectNode order(Call call, String code, String memberId) throws Fail {
        ObjectNode order = call.store.find("orders", "CODE", code);
        if (order == null || !call.owns(order) || (!memberId.isEmpty() && !memberId.equals(text(order, "MEMBERID")))) {
            throw new Fail("0005", "预约号无效：" + code);
        }
        return order;
    }

    private static List<ObjectNode> doctors(Call call) {
        List<ObjectNode> doctors = new ArrayList<>();
        for (ObjectNode doctor : call.store.rows("doctors")) {
            if (contains(doctor.path("COMPANIES"), text(call.company, "CODE"))) {
                doctors.add(doctor);
            }
        }
        return doctors;
    }

    private static ObjectNode doctor(Call call, String id) throws Fail {
        for (ObjectNode doctor : doctors(call)) {
            if (text(doctor, "GUID").equals(id)) {
                return doctor;
            }
        }
        throw new Fail("0006", "医生不存在：" + id);
    }

    private static ObjectNode appointment(Call call, String guid) throws Fail {
        ObjectNode appointment = call.store.find("appointments", "GUID", guid);
        if (appointment == null || !call.owns(appointment)) {
            throw new Fail("0007", "问诊记录不存在：" + guid);
        }
        return appointment;
    }

    private static ObjectNode prescription(Call call, String id) throws Fail {
        ObjectNode prescription = call.store.find("prescriptions", "ID", id);
        if (prescription == null || !call.owns(prescription)) {
            throw new Fail("0013", "处方不存在：" + id);
        }
        return prescription;
    }

    private static JsonNode forms(Call call, String key) throws Fail {
        JsonNode forms = call.store.setting("forms").path(key);
        if (!forms.isArray()) {
            throw new Fail(REFUSED, "模板不存在：" + key);
        }
        return forms;
    }

    /**
     * The user of a login token, or of an app token "@@" + Base64(JSON{ORG_CODE, USER_CODE,
     * USER_PASSWORD, ...}) whose password is the user's password or one of the user's live tokens.
     */
    private static ObjectNode userOfToken(Store store, String token) {
        if (token.startsWith("@@")) {
            JsonNode app;
            try {
                app = Store.MAPPER.readTree(Base64.getDecoder().decode(token.substring(2)));
            } catch (IOException | IllegalArgumentException e) {
                return null;
            }
            String password = text(app, "USER_PASSWORD");
            ObjectNode session = store.find("sessions", "TOKEN", password);
            for (ObjectNode user : store.where("users", "PHONE", text(app, "USER_CODE"))) {
                if (text(user, "COMPANY").equals(text(app, "ORG_CODE")) && !password.isEmpty()
                        && (password.equals(text(user, "PASSWORD")) || session != null && "1".equals(text(session, "STATE"))
                        && text(session, "USERGUID").equals(text(user, "GUID")))) {
                    return user;
                }
            }
            return null;
        }
        ObjectNode session = store.find("sessions", "TOKEN", token);
        if (token.isEmpty() || session == null || !"1".equals(text(session, "STATE"))) {
            return null;
        }
        return store.find("users", "GUID", text(session, "USERGUID"));
    }

    // ---- small helpers ----

    private static ObjectNode obj() {
        return Store.MAPPER.createObjectNode();
    }

    private static ArrayNode arr() {
        return Store.MAPPER.createArrayNode();
    }

    private static ArrayNode arrayOf(List<ObjectNode> rows) {
        ArrayNode array = arr();
        rows.forEach(row -> array.add(row.deepCopy()));
        return array;
    }

    /**
     * A copy of the fields, "" for each one missing.
     */
    private static ObjectNode pick(JsonNode row, String... fields) {
        ObjectNode copy = obj();
        for (String field : fields) {
            copy.set(field, row.hasNonNull(field) ? row.get(field).deepCopy() : new TextNode(""));
        }
        return copy;
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Newest first (by CREATEDATE), PAGE_SIZE rows of page ("page", from 1): {data, page, total}.
     */
    private static JsonNode page(Call call, List<ObjectNode> rows) {
        rows.sort(Comparator.comparing((ObjectNode row) -> text(row, "CREATEDATE")).reversed());
        int page = Math.max(1, call.number("page", 1));
        ObjectNode data = obj();
        ArrayNode list = data.putArray("data");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            list.add(rows.get(i));
        }
        data.put("page", page);
        data.put("total", rows.size());
        return data;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a form body or query string (also read by the ERP server stand-in). */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int split = pair.indexOf('=');
                String key = split < 0 ? pair : pair.substring(0, split);
                String value = split < 0 ? "" : pair.substring(split + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static class Fail extends Exception {
        final String result;

        Fail(String result, String message) {
            super(message);
            this.result = result;
        }
    }

    /**
     * One request: its parameters, the reply being built and, once authorized, the clerk, company and shop.
     */
    static class Call {
        final Store store;
        final ObjectNode reply;
        final String base;
        final JsonNode params;
        String token;
        ObjectNode user;
        ObjectNode company;
        ObjectNode shop;

        Call(Store store, ObjectNode reply, String base, String params) throws Fail {
            this.store = store;
            this.reply = reply;
            this.base = base;
            try {
                JsonNode parsed = params == null || params.isEmpty() ? null : Store.MAPPER.readTree(params);
                this.params = parsed == null || parsed.isNull() ? obj() : parsed;
            } catch (IOException e) {
                throw new Fail(REFUSED, "请求参数不是有效的JSON");
            }
        }

        void authorize(String token) throws Fail {
            ObjectNode user = userOfToken(store, token == null ? "" : token);
            if (user == null) {
                throw new Fail(UNLOGIN, "账号登录过期，请退出重新登录");
            }
            this.token = token;
            this.user = user;
            this.company = store.find("companies", "CODE", Store.text(user, "COMPANY"));
            this.shop = shopOf(store, user);
        }

        /**
         * ORGID sent with a request must be the clerk's company.
         */
        void sameCompany(String orgId) throws Fail {
            if (!orgId.equals(Store.text(company, "CODE"))) {
                throw new Fail(REFUSED, "企业号与登录信息不符：" + orgId);
            }
        }

        /**
         * Whether the row (with a SHOPCODE) belongs to a shop of the clerk's company.
         */
        boolean owns(ObjectNode row) {
            ObjectNode rowShop = store.find("shops", "CODE", Store.text(row, "SHOPCODE"));
            return rowShop != null && Store.text(rowShop, "COMPANY").equals(Store.text(company, "CODE"));
        }

        String text(String key) {
            return Store.text(params, key);
        }

        int number(String key, int fallback) {
            JsonNode value = params.path(key);
            return value.isNumber() ? value.asInt() : PharmacyServer.number(Store.text(params, key), fallback);
        }
    }
}
