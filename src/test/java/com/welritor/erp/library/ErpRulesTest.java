package com.welritor.erp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welritor.android.network.core.RCPDataRow;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.ui.report.ChartUtils;
import com.welritor.extend.chart.data.GridData;
import com.welritor.extend.chart.data.GridDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

/**
 * ERP rules (its screens are not reached from the pharmacy app): a report table's column totals and shown
 * cells.
 */
@RunWith(RobolectricTestRunner.class)
public class ErpRulesTest {

    @Test
    public void reportColumnsTotalAndFormatAsTheirPropertiesSay() {
        RCPDataTable table = new RCPDataTable("REPORT");
        column(table, "QTY", "Decimal", "DATAFORMAT", "#,##0.00");
        column(table, "PRICE", "Decimal", "SUBTOTALEXPRESS", "平均值");
        column(table, "MADE", "DateTime", "DATAFORMAT", "yyyy/MM/dd");
        column(table, "GOODS", "String", "SUBTOTALEXPRESS", "笔数");
        Calendar made = Calendar.getInstance();
        made.set(2019, Calendar.AUGUST, 16, 10, 30, 0);
        Object[][] rows = {{"1234.5", "1", made.getTime(), "A"}, {"10", "2", made.getTime(), "B"}, {null, "2", null, "C"}};
        for (Object[] values : rows) {
            RCPDataRow row = new RCPDataRow(table, 2);
            for (int c = 0; c < values.length; c++) {
                row.getDatas().put(table.GetColumnName(c), values[c]);
            }
            table.DataRows.addRow(row);
        }

        GridData grid = ChartUtils.convertTableToGridData(table);
        GridDataSet qty = grid.getDataSetByIndex(0);
        assertEquals(GridDataSet.AmountType.SUN, qty.getAmountType());
        assertEquals("1,234.50", qty.getYValForXIndex(0));
        assertEquals("1,244.50", qty.getAmountValueText());
        GridDataSet price = grid.getDataSetByIndex(1);
        assertEquals("1.67", price.getAmountValueText());
        GridDataSet date = grid.getDataSetByIndex(2);
        assertEquals("2019/08/16", date.getYValForXIndex(1));
        assertEquals("", date.getYValForXIndex(2));
        assertFalse(date.enableAmount());
        assertEquals("3", grid.getDataSetByIndex(3).getAmountValueText());
    }

    private static void column(RCPDataTable table, String name, String type, String key, String value) {
        table.columnNames.add(name);
        table.dataTypes.add(type);
        HashMap<String, String> properties = new HashMap<>();
        properties.put(key, value);
        table.columnExtendedProperties.add(properties);
    }
}
