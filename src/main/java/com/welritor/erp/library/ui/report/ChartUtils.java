/*
 * Converts an RCPDataTable into chart GridData and builds the name/value items that report screens
 * show for one row or one column. convertTableToGridData turns each column into a GridDataSet. The
 * column's declared data type and its DATAFORMAT, SUBTOTALEXPRESS and CUSTOMEXPRESS extended
 * properties decide the entries, the format and the summary type. The createDataFormat,
 * createGridEntry and convert helpers do the per-column and per-cell work. getGridChartRowForSort
 * and getGridChartCol then read an already built GridData back into ReportDescItem lists, each
 * paired with a title.
 */
package com.welritor.erp.library.ui.report;

import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.RCPDataTableUtils;
import com.welritor.extend.chart.data.GridData;
import com.welritor.extend.chart.data.GridDataSet;
import com.welritor.extend.chart.data.GridEntry;
import com.welritor.extend.chart.format.DataFormat;
import com.welritor.extend.chart.format.DateDataFormat;
import com.welritor.extend.chart.format.DecimalDataFormat;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;

public class ChartUtils {

    /**
     * Keeps the ROWNUMBER column as an ordinary data set; use the two-argument form to drop it.
     */
    public static GridData convertTableToGridData(RCPDataTable table) {
        return convertTableToGridData(table, false);
    }

    public static GridData convertTableToGridData(RCPDataTable table, boolean removeRownumber) {
        // X labels are one-based row numbers as text, so a 3-row table gets "1", "2", "3". They
        // are built before the null check, so a null table returns a GridData with no labels and
        // no data sets instead of failing.
        int rowSize = table == null ? 0 : table.RowsCount();
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < rowSize; i++) {
            xVals.add(String.valueOf(i + 1));
        }
        ArrayList<GridDataSet> dataSets = new ArrayList<>();
        if (table == null) {
            return new GridData(xVals, dataSets);
        }
        // Builds one data set per column in ColumnNames order, so a data set's index matches its
        // column position. The exception is a skipped ROWNUMBER column, which shifts every later
        // index down by one.
        for (String colName : table.ColumnNames) {
            if (removeRownumber && TextUtils.equals(colName, "ROWNUMBER")) {
                continue;
            }
            ArrayList<GridEntry> colVal = new ArrayList<>();
            GridEntry.DataType dataType = convertToGridEntryDataType(RCPDataTableUtils.getDataType(table, colName));
            // The format is created once per column and shared by all of its entries, instead of
            // calling the four-argument createGridEntry, which would rebuild it for each cell.
            DataFormat dataFormat = createDataFormat(table, colName, dataType);
            for (int i = 0; i < rowSize; i++) {
                colVal.add(createGridEntry(table, i, colName, dataType, dataFormat));
            }
            GridDataSet.AmountType amountType;
            // An explicit SUBTOTALEXPRESS wins even for non-numeric columns. Without it, numeric
            // columns default to SUN and all others to NONE; for example, a Decimal column gets
            // SUN and a DateTime column gets NONE.
            if (table.isExistColExtendedPropertityKey(colName, "SUBTOTALEXPRESS")) {
                amountType = convertToAmountType(table.GetColExtendedPropertity(colName, "SUBTOTALEXPRESS"));
            } else {
                amountType = (dataType == GridEntry.DataType.Number) ? GridDataSet.AmountType.SUN : GridDataSet.AmountType.NONE;
            }

            // Stays null when the column has no CUSTOMEXPRESS property.
            String customExpress = null;
            if (table.isExistColExtendedPropertityKey(colName, "CUSTOMEXPRESS")) {
                customExpress = table.GetColExtendedPropertity(colName, "CUSTOMEXPRESS");
            }
            dataSets.add(new GridDataSet(colVal, colName, amountType, customExpress, dataFormat));
        }
        return new GridData(xVals, dataSets);
    }

    /**
     * Passes the DATAFORMAT property, or null when it is absent, as the pattern to a format class
     * picked by data type. Number gets DecimalDataFormat, Date gets DateDataFormat and Text gets
     * the base DataFormat.
     */
    public static DataFormat createDataFormat(RCPDataTable table, String colName, GridEntry.DataType dataType) {
        String dataFormat = null;
        if (RCPDataTableUtils.isExistColExtPropertyKey(table, colName, "DATAFORMAT")) {
            dataFormat = RCPDataTableUtils.getGetColExtendedProperty(table, colName, "DATAFORMAT");
        }
        if (dataType == GridEntry.DataType.Number) {
            return new DecimalDataFormat(dataFormat);
        } else if (dataType == GridEntry.DataType.Date) {
            return new DateDataFormat(dataFormat);
        } else {
            return new DataFormat(dataFormat);
        }
    }

    /**
     * Maps the summary labels stored in SUBTOTALEXPRESS (count, average, maximum, minimum, total)
     * to amount types. Any other text, including null, gives NONE.
     */
    public static GridDataSet.AmountType convertToAmountType(String value) {
        if (TextUtils.equals(value, "笔数")) {
            return GridDataSet.AmountType.COUNT;
        } else if (TextUtils.equals(value, "平均值")) {
            return GridDataSet.AmountType.AVG;
        } else if (TextUtils.equals(value, "最大值")) {
            return GridDataSet.AmountType.MAX;
        } else if (TextUtils.equals(value, "最小值")) {
            return GridDataSet.AmountType.MIN;
        } else if (TextUtils.equals(value, "合计")) {
            return GridDataSet.AmountType.SUN;
        }
        return GridDataSet.AmountType.NONE;
    }

    /**
     * Inverse of convertToAmountType, used for display. NONE yields the custom-formula label when
     * hasFormula is true and the "none" label otherwise.
     */
    public static String convertToAmountTypeDesc(GridDataSet.AmountType amountType, boolean hasFormula) {
        if (amountType == GridDataSet.AmountType.COUNT) {
            return "笔数";
        } else if (amountType == GridDataSet.AmountType.AVG) {
            return "平均值";
        } else if (amountType == GridDataSet.AmountType.MAX) {
            return "最大值";
        } else if (amountType == GridDataSet.AmountType.MIN) {
            return "最小值";
        } else if (amountType == GridDataSet.AmountType.SUN) {
            return "合计";
        }
        return hasFormula ? "自定义公式" : "无";
    }

    /**
     * Derives the grid data type from the column's declared type, then the format, then reads the
     * cell. Each overload fills in one missing argument and delegates to the next.
     */
    public static GridEntry createGridEntry(RCPDataTable table, int row, String columnName) {
        return createGridEntry(table, row, columnName, convertToGridEntryDataType(RCPDataTableUtils.getDataType(table, columnName)));
    }

    public static GridEntry createGridEntry(RCPDataTable table, int row, String columnName, GridEntry.DataType dataType) {
        DataFormat dataFormat = createDataFormat(table, columnName, dataType);
        return createGridEntry(table, row, columnName, dataType, dataFormat);
    }

    public static GridEntry createGridEntry(RCPDataTable table, int row, String columnName, GridEntry.DataType dataType, DataFormat dataFormat) {
        // The cell value is read through RCPDataTableCellUtils, and the row index is passed along
        // with it.
        return new GridEntry(RCPDataTableCellUtils.cellValue(table, row, columnName), row, dataType, dataFormat);
    }

    /**
     * Only the exact names "Decimal" and "int" count as numeric and only "DateTime" as a date; any
     * other type name falls back to Text.
     */
    public static GridEntry.DataType convertToGridEntryDataType(String dataType) {
        if (StringUtils2.equalsAny(dataType, new String[]{"Decimal", "int"})) {
            return GridEntry.DataType.Number;
        } else if (StringUtils2.equals(dataType, "DateTime")) {
            return GridEntry.DataType.Date;
        }
        return GridEntry.DataType.Text;
    }

    public static Pair<String, ArrayList<ReportRowColumnDescAdapter.ReportDescItem>> getGridChartRow(GridData gridData, int row) {
        // Without a sort configuration, every data set of the row is listed in natural order.
        return getGridChartRowForSort(gridData, row, null);
    }

    /**
     * @param sortIndex 排序的配置
     */
    public static Pair<String, ArrayList<ReportRowColumnDescAdapter.ReportDescItem>> getGridChartRowForSort(GridData gridData, int row, ArrayList<Integer> sortIndex) {
        ArrayList<ReportRowColumnDescAdapter.ReportDescItem> result = new ArrayList<>();
        if (gridData != null) {
            // A null or empty sortIndex means no sorting. Otherwise its entries are data set
            // indices in display order and only those are listed, so [2, 0] yields the third data
            // set and then the first.
            boolean sort = sortIndex != null && sortIndex.size() > 0;
            int size = sort ? sortIndex.size() : gridData.getDataSetCount();
            for (int index = 0; index < size; index++) {
                GridDataSet dataSet = gridData.getDataSetByIndex(sort ? sortIndex.get(index) : index);
                result.add(new ReportRowColumnDescAdapter.ReportDescItem(dataSet.getLabel(), dataSet.getYValForXIndex(row)));
            }
        }
        // With a null gridData the pair is (null, empty list). Otherwise the title is the row's x
        // label, which is its one-based number for data built by convertTableToGridData.
        return new Pair<>(gridData == null ? null : gridData.getXVal(row), result);
    }

    /**
     * gridData must not be null and col must be a valid data set index, since both are
     * dereferenced directly.
     */
    public static Pair<String, ArrayList<ReportRowColumnDescAdapter.ReportDescItem>> getGridChartCol(GridData gridData, int col) {
        ArrayList<ReportRowColumnDescAdapter.ReportDescItem> result = new ArrayList<>();
        GridDataSet dataSet = gridData.getDataSetByIndex(col);
        ArrayList<GridEntry> data = dataSet.getYVals();
        int size = data.size();
        if (size > 0) {
            String type;
            // The type shown is taken from the first entry alone, which is why an empty column
            // skips this whole block.
            GridEntry.DataType dataType = data.get(0).getDataType();
            if (dataType == GridEntry.DataType.Date) {
                type = "日期";
            } else if (dataType == GridEntry.DataType.Number) {
                type = "数字";
            } else {
                type = "文本";
            }
            result.add(new ReportRowColumnDescAdapter.ReportDescItem("类型", type));
            // Summary details appear only when the data set has amounts enabled. Max and min are
            // listed unless the summary type itself is MAX or MIN.
            if (dataSet.enableAmount()) {
                GridDataSet.AmountType amountType = dataSet.getAmountType();
                if (amountType != GridDataSet.AmountType.MAX && amountType != GridDataSet.AmountType.MIN) {
                    String maxValue = dataSet.formatValue(dataSet.getYMax());
                    String minValue = dataSet.formatValue(dataSet.getYMin());
                    result.add(new ReportRowColumnDescAdapter.ReportDescItem("最大值", maxValue));
                    result.add(new ReportRowColumnDescAdapter.ReportDescItem("最小值", minValue));
                }
                String amountTypeDesc = convertToAmountTypeDesc(amountType, dataSet.hasFormula());
                result.add(new ReportRowColumnDescAdapter.ReportDescItem("汇总方式", amountTypeDesc));
                String amountValueText = dataSet.getAmountValueText();
                result.add(new ReportRowColumnDescAdapter.ReportDescItem("汇总值", amountValueText));
            }
        }
        // Added in every case, so an empty column returns just this item with the value "0".
        result.add(new ReportRowColumnDescAdapter.ReportDescItem("当前列数据行数", String.valueOf(size)));
        return new Pair<>(dataSet.getLabel(), result);
    }
}
