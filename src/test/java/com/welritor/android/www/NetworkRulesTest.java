/*
 * Runs the app's XConnectionManager against a local HttpServer to check both request paths. The
 * /Inquiry context answers form posts with JSON or with an error carried in the Content-Type
 * parameters. The /Request.axd context refuses its first call with UNLOGIN and then echoes the
 * posted bytes, so a data set goes through a full encode and decode. Each test sends through the
 * singleton, then polls with waitFor, which also drains the main looper where the delegates run.
 */
package com.welritor.android.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welritor.android.network.AuthTokenHandler;
import com.welritor.android.network.RetryAuthTokenDelegate;
import com.welritor.android.network.core.RCPDataRow;
import com.welritor.android.network.core.RCPDataSet;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.android.www.erp.ERPProtocol;
import com.welritor.android.www.x.XAuthDelegate;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The request rules under every server call: the JSON envelope over XProtocol, the error header, UNLOGIN, and
 * the RCP path (RcpWriter out, RcpDecoder back) with its one re-login.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private HttpServer server;
    private String base;
    /**
     * Holds the URL-decoded form bodies of /Inquiry calls, in arrival order.
     */
    private final List<String> forms = new ArrayList<>();
    /**
     * Counts /Request.axd calls for the whole test; the first call is the one refused with
     * UNLOGIN.
     */
    private final AtomicInteger rcpCalls = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // JSON handler: answers by QueryType as the app servers do.
        server.createContext("/Inquiry", exchange -> {
            String form = read(exchange.getRequestBody());
            forms.add(URLDecoder.decode(form, "UTF-8"));
            if (form.contains("QueryType=fail")) {
                // Errors come back as status 200, with error=1 and a Base64 ERRORINFO in the
                // Content-Type header and an empty body.
                reply(exchange, "text/plain;error=1;ERRORINFO=" + b64("库存不足") + ";", new byte[0]);
            } else if (form.contains("QueryType=expired")) {
                reply(exchange, "text/plain;error=1;ERRORINFO=" + b64("UNLOGIN") + ";", new byte[0]);
            } else {
                reply(exchange, "application/json", "{\"result\":\"0000\",\"msg\":\"\",\"data\":{\"NAME\":\"张三\"}}".getBytes(StandardCharsets.UTF_8));
            }
        });
        // RCP facade: the first call is refused with UNLOGIN, later ones echo the request body.
        server.createContext("/Request.axd", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (rcpCalls.incrementAndGet() == 1) {
                reply(exchange, "application/octet-stream;zip=0;error=1;ERRORINFO=" + b64("UNLOGIN") + ";", new byte[0]);
            } else {
                // Echoing the body means the client decodes exactly what it encoded, so the second
                // test can compare the sent table with the one read back.
                reply(exchange, "application/octet-stream;zip=0;", body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void jsonReplyErrorHeaderAndUnloginReachTheirDelegates() throws Exception {
        final List<Object[]> runs = new ArrayList<>();
        XDelegate delegate = new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                // The third slot records whether the delegate ran on the main thread.
                runs.add(new Object[]{response, error, Looper.myLooper() == Looper.getMainLooper()});
            }
        };
        HashMap<String, Object> args = new HashMap<>();
        args.put("GUID", "G1");
        // withToken("TK") is what puts UserGuid=TK first in the form checked below.
        XConnectionManager.getInstance().sendXRequest(new XProtocol(base, "Inquiry", "syncChatInfo", args).withToken("TK"), delegate);
        waitFor(() -> runs.size() == 1);
        JsonNode reply = (JsonNode) runs.get(0)[0];
        assertNull(runs.get(0)[1]);
        assertEquals(true, runs.get(0)[2]);
        assertEquals("0000", reply.get("result").asText());
        assertEquals("张三", reply.get("data").get("NAME").asText());
        // The form carries UserGuid, QueryType and Params in that order, with the argument map
        // written as JSON.
        assertEquals("UserGuid=TK&QueryType=syncChatInfo&Params={\"GUID\":\"G1\"}", forms.get(0));

        XConnectionManager.getInstance().sendXRequest(new XProtocol(base, "Inquiry", "fail", args), delegate);
        waitFor(() -> runs.size() == 2);
        assertNull(runs.get(1)[0]);
        // The error header's text reaches the delegate as the exception message, and the response
        // is null.
        assertEquals("库存不足", ((Exception) runs.get(1)[1]).getMessage());

        final AtomicInteger unAuth = new AtomicInteger();
        XConnectionManager.getInstance().sendXAuthRequest(1, new XProtocol(base, "Inquiry", "expired", args), new XAuthDelegate() {
            @Override
            public void unAuth() {
                unAuth.incrementAndGet();
            }

            @Override
            public void run(JsonNode response, Exception error) {
                runs.add(new Object[]{response, error});
            }
        });
        // UNLOGIN goes to unAuth instead of run, so runs is still 2 once unAuth has fired.
        waitFor(() -> unAuth.get() == 1);
        assertEquals(2, runs.size());
    }

    @Test
    public void rcpDataSetGoesOutAndComesBackAfterOneRelogin() throws Exception {
        RCPDataTable table = new RCPDataTable("BILL");
        table.ExtendedPropertites.put("BILLNO", "B001");
        // Each column gets a name, a type and its own property map, so the three lists stay
        // aligned by index; only QTY gets a CAPTION.
        String[][] columns = {{"GOODS", "String"}, {"QTY", "Decimal"}, {"MADE", "DateTime"}};
        for (String[] column : columns) {
            table.columnNames.add(column[0]);
            table.dataTypes.add(column[1]);
            table.columnExtendedProperties.add(new HashMap<String, String>());
        }
        table.columnExtendedProperties.get(1).put("CAPTION", "数量");
        Date made = new Date(1620259689000L);
        String[] goods = {"unchanged", "modified", "added", "deleted"};
        for (String name : goods) {
            // Rows made directly get state 2 and are added by hand. The expected states below show
            // the newRow() row coming back at index 2 with state 4, without any addRow call here.
            RCPDataRow row = name.equals("added") ? table.newRow() : new RCPDataRow(table, 2);
            if (row.state == 2) {
                table.DataRows.addRow(row);
            }
            row.getDatas().put("GOODS", name);
            row.getDatas().put("QTY", null);
            row.getDatas().put("MADE", made);
        }
        // Setting QTY to "" on row 1 gives it state 16. delete(3) gives row 3 state 8 but keeps it
        // in DataRows, so all four rows travel to the server.
        table.DataRows.get(1).setCellValue("QTY", "");
        table.DataRows.delete(3);
        RCPDataSet sent = new RCPDataSet();
        sent.DataTables.add(table);

        final AtomicInteger logins = new AtomicInteger();
        final AtomicReference<Object[]> result = new AtomicReference<>();
        ERPProtocol protocol = new ERPProtocol(base + "Request.axd", "BillFacade", "SaveBill", sent)
                .withAuthTokenHandler(new AuthTokenHandler() {
                    @Override
                    public void auth(RetryAuthTokenDelegate delegate) {
                        logins.incrementAndGet();
                        // restoreRequest resends the refused request, so one login leads to the
                        // second server call.
                        delegate.restoreRequest();
                    }
                });
        XConnectionManager.getInstance().sendRequest(protocol, this, new ERPDelegate<RCPDataSet>() {
            @Override
            public void run(RCPDataSet dataSet, Exception e) {
                result.set(new Object[]{dataSet, e});
            }
        });
        waitFor(() -> result.get() != null);
        assertEquals(1, logins.get());
        // The two calls are the refused one and its single retry.
        assertEquals(2, rcpCalls.get());
        assertNull(result.get()[1]);

        RCPDataTable back = ((RCPDataSet) result.get()[0]).getTable("BILL");
        assertEquals("B001", back.ExtendedPropertites.get("BILLNO"));
        assertEquals(table.columnNames, back.ColumnNames);
        assertEquals("DateTime", back.GetDataType("MADE"));
        assertEquals("数量", back.getColumnExtendedProperty("QTY", "CAPTION"));
        int[] states = new int[back.RowsCount()];
        for (int r = 0; r < states.length; r++) {
            states[r] = back.DataRows.get(r).state;
            assertEquals(goods[r], back.GetDataCell(r, "GOODS"));
            // The fixed Date must come back equal to the millisecond.
            assertEquals(made, back.GetDataCell(r, "MADE"));
        }
        assertArrayEquals(new int[]{2, 16, 4, 8}, states);
        // Row 0's null QTY and row 1's "" must stay distinct after the round trip.
        assertNull(back.GetDataCell(0, "QTY"));
        assertEquals("", back.GetDataCell(1, "QTY"));
        // No column is added on the way back.
        assertFalse(back.ContainsColumn("PRICE"));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds with a failed assertion.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("no reply in time", System.currentTimeMillis() < end);
            // Delegates run on the main looper, so each round idles it to let posted callbacks run
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String b64(String text) {
        // Standard Base64 of the UTF-8 bytes, with every '=' written as '@'. For example,
        // "UNLOGIN" is 7 bytes, so its 12 characters end in "@@".
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)).replace('=', '@');
    }

    private static void reply(HttpExchange exchange, String contentType, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // -1 tells HttpServer there is no body, since 0 would mean a chunked reply of unknown
        // length.
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
