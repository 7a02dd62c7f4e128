/*
 * Checks library rules under the plain RobolectricTestRunner, without the example's host.
 * RcpWriter output is fed straight to RcpDecoder; formulas are evaluated against a fixed field map
 * built by formulas; device codes go through UniqueCode and TerminalToken; an ERP-API load runs
 * against a local HttpServer; and a report table built by column is converted to grid data. Each
 * test builds its own inputs.
 */
package com.welritor.erp.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import com.welritor.android.common.UniqueCode;
import com.welritor.android.common.UniqueCodeHelper;
import com.welritor.android.network.core.RCPDataRow;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.network.erpapi.ERPApiSimpleRequest;
import com.welritor.erp.library.ui.components.DataSelect.v2.Api.DataStreamLoaderForApi;
import com.welritor.erp.library.ui.report.ChartUtils;
import com.welritor.erp.library.utils.ExceptionUtil;
import com.welritor.erp.library.utils.formula.FormulaDataListener;
import com.welritor.erp.library.utils.formula.FormulaHelper;
import com.welritor.extend.chart.data.GridData;
import com.welritor.extend.chart.data.GridDataSet;
import com.welritor.rcp.RcpConstants;
import com.welritor.rcp.RcpDecoder;
import com.welritor.rcp.RcpWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * ERP rules (its screens are not reached from the pharmacy app): a report table's column totals and shown
 * cells; the contracts its screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class ErpRulesTest {

    // The contracts the library's screens rely on: RCP requests the decoder reads back, short replies, one
    // device code per fingerprint variant, ERP-API tables.

    @Test
    public void rcpWriterWritesWhatTheDecoderReadsBack() throws Exception {
        // A nested map holding a null value is included so that nulls inside nested maps make the
        // round trip too.
        HashMap<String, Object> quote = new HashMap<>();
        quote.put("GOODS", "G1");
        quote.put("UNIT", null);
        HashMap<String, Object> map = new HashMap<>();
        // The null and "" values must come back distinct, since the map's equals tells null from
        // "".
        map.put("APPCODE", null);
        map.put("DBNUMBER", "001");
        map.put("EMPTY", "");
        map.put("QUOTE", quote);
        map.put("MADE", new Date(1620259689000L));
        // The list mixes null, "", a Date and a nested map, so that each kind is also read back
        // inside a list.
        map.put("CODES", new ArrayList<>(Arrays.asList("a", null, "", new Date(1620259689000L), quote, "z")));
        map.put("PAGE", "1");
        // Four top-level shapes are written: a map, a one-element list, a list holding a map and a
        // null, and a bare Date.
        for (Object sent : new Object[]{map, new ArrayList<>(Arrays.asList("only")), new ArrayList<>(Arrays.asList(map, "b", null)),
                new Date(1620259689000L)}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new RcpWriter(out).writeObject(sent);
            // assertEquals relies on equals, so maps and lists compare deeply and each Date must
            // come back with the same millisecond value.
            assertEquals(sent, new RcpDecoder(new ByteArrayInputStream(out.toByteArray())).readObject());
        }
        // bytes in a map: written as binary, the next key follows
        HashMap<String, Object> picture = new HashMap<>();
        // Byte arrays are checked outside the loop because array equals is identity;
        // assertArrayEquals compares their contents.
        picture.put("IMAGE", new byte[]{1, -1, 3});
        picture.put("NAME", "a.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RcpWriter(out).writeObject(picture);
        HashMap<?, ?> read = (HashMap<?, ?>) new RcpDecoder(new ByteArrayInputStream(out.toByteArray())).readObject();
        assertArrayEquals(new byte[]{1, -1, 3}, (byte[]) read.get("IMAGE"));
        assertEquals("a.png", read.get("NAME"));
    }

    @Test
    public void onlyTheHeaderOfAReplyMayBeShort() {
        // A reply of bare text with no markers decodes to that text.
        assertEquals("1", new RcpDecoder(new ByteArrayInputStream("1".getBytes(StandardCharsets.UTF_8))).readObject());
        byte[] shortBytes = {-1, RcpConstants.BINARY_START, '9', -1, RcpConstants.KEY_VALUE_SEPARATOR, 'a', 'b'};
        // Once a marker has started a binary value, running out of bytes makes readObject return
        // an EOFException rather than throw it.
        assertTrue(new RcpDecoder(new ByteArrayInputStream(shortBytes)).readObject() instanceof EOFException);
        byte[] cutMap = {-1, RcpConstants.MAP_ALT_START, 'k', -1, RcpConstants.KEY_VALUE_SEPARATOR, 'v'};
        // A map started with MAP_ALT_START that ends after one key and value, with no closing
        // marker, gives an EOFException in the same way.
        assertTrue(new RcpDecoder(new ByteArrayInputStream(cutMap)).readObject() instanceof EOFException);
    }

    @Test
    public void billFormulasTakeNegativeOperands() {
        // With A=5 and B=3: IF(5>-1,5,3)=5, then 5*-3=-15, then -15+-3=-18.
        FormulaHelper formulas = formulas("R:=IF([A]>-1,[A],[B])*-[B]+-[B]");
        assertTrue(formulas.getErrorMessage(), formulas.calc());
        assertEquals(-18, formulas.result.intValue());
    }

    @Test
    public void billFormulaComparesTheWholeSum() {
        // The comparison must take the whole sum: 5+3=8 is greater than 7, so the result is 1.
        FormulaHelper formulas = formulas("R:=IF([A]+[B]>7,1,0)");
        assertTrue(formulas.getErrorMessage(), formulas.calc());
        assertEquals(1, formulas.result.intValue());
    }

    @Test
    public void billFormulaTakesIsnull() {
        // C is not in the field map, so isnull gives 0 for it: 5+0=5.
        FormulaHelper formulas = formulas("R:=isnull([A],0)+isnull([C],0)");
        assertTrue(formulas.getErrorMessage(), formulas.calc());
        assertEquals(5, formulas.result.intValue());
    }

    /**
     * Only A=5 and B=3 exist; any other field reads as null.
     */
    private static FormulaHelper formulas(String formula) {
        HashMap<String, BigDecimal> fields = new HashMap<>();
        fields.put("A", new BigDecimal(5));
        fields.put("B", new BigDecimal(3));
        return new FormulaHelper(new FormulaDataListener() {
            public Object getFormulaData(String fieldName) {
                // Brackets are stripped, so "[A]" looks up "A".
                return fields.get(fieldName.replaceAll("[\\[\\]]", ""));
            }

            // Updates are dropped, so the tests read FormulaHelper.result instead of a stored R.
            public void updateFormulaData(String fieldName, BigDecimal data) {
            }
        }, formula);
    }

    @Test
    public void aServerErrorWithoutMessageItemIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "[ERROR]" carries no message item, and the dialog shows the whole text as its message.
        ExceptionUtil.ShowRCPRequestException(activity, "[ERROR]");
        assertEquals("[ERROR]", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void eachFingerprintVariantKeepsItsOwnCode() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the first code is made.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        Pair<String, String> device = UniqueCode.createNewFingerID(app);
        // The old variant is made between two new-variant calls, and the new code must not change
        // because of it.
        UniqueCode.createOldFingerID(app);
        assertEquals(device.first, UniqueCode.createNewFingerID(app).first);
        // The pair's second value is the device id that TerminalToken returns.
        assertEquals(device.second, TerminalToken.getDeviceId(app));
        assertFalse(UniqueCodeHelper.checkUniqueCode(app, "OTHER", device.first));
        // After a failed check against another code, the next new-variant code starts with
        // "DIFF:".
        assertTrue(UniqueCode.createNewFingerID(app).first.startsWith("DIFF:"));
    }

    @Test
    public void erpApiTableIsReadFromItsJsonText() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for the facade URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The token path answers plain JSON; every other path answers the table as a JSON
            // string holding JSON text, which the loader must parse a second time.
            String data = exchange.getRequestURI().getPath().endsWith("/ERP/Token") ? "{\"Token\":\"T1\",\"Expiry\":\"7200\"}"
                    : new ObjectMapper().writeValueAsString("{\"TableName\":\"GOODS\",\"ExtendedPropertites\":{\"HASNEXTPAGE\":\"0\"},"
                    + "\"ColumnNames\":[\"CODE\",\"NAME\"],\"DataTypes\":[\"String\",\"String\"],\"ColumnExtendedPropertites\":[{},{}],"
                    + "\"DataRows\":[{\"state\":2,\"datas\":{\"CODE\":\"G1\",\"NAME\":\"阿莫西林\"}}]}");
            // Every reply is wrapped in an envelope with code "0" and an empty message.
            byte[] body = ("{\"code\":\"0\",\"message\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Points the ERPAPI facade at this server's actual port before the load.
            CloudFacadesManager.getInstance().updateSync(RuntimeEnvironment.getApplication(), new ObjectMapper().readTree(
                    "{\"ERPAPI\":{\"FACADEURL\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/\",\"ERPUSERCODE\":\"U1\"}}"));
            AtomicReference<Object[]> result = new AtomicReference<>();
            // The loader answers through a callback; the AtomicReference carries the table and the
            // error back to the test thread.
            new DataStreamLoaderForApi(RuntimeEnvironment.getApplication(), "ERPAPI").load(new ERPApiSimpleRequest.Builder("ERPAPI")
                    .withHandlerName("cloudfacade").withQueryType("loaddataselect"), (table, error) -> result.set(new Object[]{table, error}));
            // The loop polls for up to 10 s, idling the main looper so that callbacks posted there
            // run. If time runs out, result.get() is still null and the next line fails.
            long end = System.currentTimeMillis() + 10_000;
            while (result.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNull(result.get()[1]);
            RCPDataTable table = (RCPDataTable) result.get()[0];
            assertEquals("阿莫西林", table.GetDataCell(0, "NAME"));
            assertEquals("0", table.GetExtendedPropertity("HASNEXTPAGE"));
        } finally {
            // stop(0) runs in finally, so the server stops even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void reportColumnsTotalAndFormatAsTheirPropertiesSay() {
        RCPDataTable table = new RCPDataTable("REPORT");
        column(table, "QTY", "Decimal", "DATAFORMAT", "#,##0.00");
        column(table, "PRICE", "Decimal", "SUBTOTALEXPRESS", "平均值");
        // Each column gets exactly one property: either a display format or a total expression.
        column(table, "MADE", "DateTime", "DATAFORMAT", "yyyy/MM/dd");
        column(table, "GOODS", "String", "SUBTOTALEXPRESS", "笔数");
        Calendar made = Calendar.getInstance();
        made.set(2019, Calendar.AUGUST, 16, 10, 30, 0);
        // QTY is 1234.5+10=1244.5 with the null skipped, shown as "1,244.50". PRICE averages
        // (1+2+2)/3=1.666…, shown as "1.67". GOODS counts 3 rows.
        Object[][] rows = {{"1234.5", "1", made.getTime(), "A"}, {"10", "2", made.getTime(), "B"}, {null, "2", null, "C"}};
        for (Object[] values : rows) {
            RCPDataRow row = new RCPDataRow(table, 2);
            for (int c = 0; c < values.length; c++) {
                // Values go in by column name, in the order the columns were added.
                row.getDatas().put(table.GetColumnName(c), values[c]);
            }
            table.DataRows.addRow(row);
        }

        GridData grid = ChartUtils.convertTableToGridData(table);
        GridDataSet qty = grid.getDataSetByIndex(0);
        // QTY names no total expression yet is summed, so SUN is the type used when none is given.
        assertEquals(GridDataSet.AmountType.SUN, qty.getAmountType());
        assertEquals("1,234.50", qty.getYValForXIndex(0));
        assertEquals("1,244.50", qty.getAmountValueText());
        GridDataSet price = grid.getDataSetByIndex(1);
        assertEquals("1.67", price.getAmountValueText());
        GridDataSet date = grid.getDataSetByIndex(2);
        assertEquals("2019/08/16", date.getYValForXIndex(1));
        // A null date cell shows as an empty string.
        assertEquals("", date.getYValForXIndex(2));
        // The date column offers no total.
        assertFalse(date.enableAmount());
        assertEquals("3", grid.getDataSetByIndex(3).getAmountValueText());
    }

    /**
     * Appends to the table's three parallel lists together, so index c in each list describes the
     * same column.
     */
    private static void column(RCPDataTable table, String name, String type, String key, String value) {
        table.columnNames.add(name);
        table.dataTypes.add(type);
        HashMap<String, String> properties = new HashMap<>();
        properties.put(key, value);
        table.columnExtendedProperties.add(properties);
    }
}
