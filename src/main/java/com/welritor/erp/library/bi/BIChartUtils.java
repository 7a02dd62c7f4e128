/*
 * Converts BI report data into chart data for MPAndroidChart and a grid extension. Each generator
 * reads the report's RCPDataTable row by row. The line, bar and pie generators take x labels from
 * one column and values from the pipe-separated y columns, while the grid generator numbers its
 * rows and turns every column into a dataset. stringToFloat turns cell text into numbers, using
 * zero when parsing fails. formatDate maps a numeric period code to a begin or end date.
 */
package com.welritor.erp.library.bi;

import android.text.TextUtils;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.bi.chart.ChartHelper;
import com.welritor.erp.library.bi.model.BIReportData;
import com.welritor.erp.library.bi.model.ReportItem;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.RCPDataTableUtils;
import com.welritor.erp.library.ui.report.ChartUtils;
import com.welritor.erp.library.utils.DateUtils;
import com.welritor.extend.chart.data.GridData;
import com.welritor.extend.chart.data.GridDataSet;
import com.welritor.extend.chart.data.GridEntry;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BIChartUtils {
  /**
   * Both directions of conversion between ReportItem and BIReportData go through clone methods on
   * the model classes.
   */
  public static final BIReportData formatItemToData(ReportItem item) {
    return BIReportData.cloneReportItem(item);
  }

  public static final ReportItem formatDataToItem(BIReportData data) {
    return data.cloneReportData();
  }

  /**
   * Grid rows are labelled 1 to n instead of by a column, and every table column becomes its own
   * dataset. For example, 3 rows by 2 columns gives x labels 1, 2, 3 and two datasets of three
   * entries each.
   */
  public static GridData generateDataGrid(BIReportData data) {
    RCPDataTable dataTable = data.getData();
    // A null table counts as zero rows and gives an empty grid, but data itself must not be null.
    int rowsCount = dataTable == null ? 0 : dataTable.RowsCount();
    List<String> xValues = new ArrayList<>();
    for (int i = 0; i < rowsCount; i++) {
      xValues.add(String.valueOf(i + 1));
    }
    List<GridDataSet> gridDataSets = new ArrayList();
    if (dataTable != null) {
      for (String colName : dataTable.ColumnNames) {
        List<GridEntry> entries = new ArrayList<>();
        for (int index = 0; index < rowsCount; index++) {
          GridEntry entry = createGridEntry(dataTable, index, colName);
          entries.add(entry);
        }
        gridDataSets.add(new GridDataSet(entries, colName));
      }
    }
    return new GridData(xValues, gridDataSets);
  }

  /**
   * Chooses the entry's data type from the column's declared type, then hands the building of the
   * entry to ChartUtils.
   */
  public static GridEntry createGridEntry(RCPDataTable dataTable, int rowIndex, String colName) {
    return ChartUtils.createGridEntry(dataTable, rowIndex, colName, getGridEntryDataType(RCPDataTableUtils.getDataType(dataTable,
        colName)));
  }

  /**
   * "Decimal" and "int" map to Number and "DateTime" maps to Date; any other type name falls back
   * to Text.
   */
  public static GridEntry.DataType getGridEntryDataType(String type) {
    if (StringUtils2.equalsAny(type, new String[]{"Decimal", "int"})) {
      return GridEntry.DataType.Number;
    }
    if (StringUtils2.equals(type, "DateTime")) {
      return GridEntry.DataType.Date;
    }
    return GridEntry.DataType.Text;
  }

  /**
   * Each y column becomes one coloured line. An entry's value is the parsed cell and its x index
   * is the row number.
   */
  public static LineData generateDataLine(BIReportData data) {
    RCPDataTable dataTable = data.getData();
    int rowsCount = dataTable == null ? 0 : dataTable.RowsCount();
    List<String> xValues = new ArrayList<>();
    for (int i = 0; i < rowsCount; i++) {
      xValues.add(RCPDataTableCellUtils.getString(dataTable, i, data.xColName));
    }
    // yColName is a pipe-separated list, so "qty|amount" gives two series. The pipe is escaped
    // because split takes a regex.
    String[] yColNames = data.yColName.split("\\|");
    List<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
    // Colours are picked by series position, so createColors must return at least as many colours
    // as there are y columns, or colors.get throws.
    List<Integer> colors = ChartHelper.createColors();
    for (int pos = 0; pos < yColNames.length; pos++) {
      List<Entry> lineEntries = new ArrayList<>();
      for (int index = 0; index < rowsCount; index++) {
        lineEntries.add(new Entry(stringToFloat(RCPDataTableCellUtils.getString(dataTable, index, yColNames[pos])), index));
      }
      LineDataSet lineDataSet = new LineDataSet(lineEntries, yColNames[pos]);
      lineDataSet.setLineWidth(3.0f);
      lineDataSet.setCircleSize(5.0f);
      lineDataSet.setColor(colors.get(pos));
      lineDataSet.setCircleColor(colors.get(pos));
      lineDataSets.add(lineDataSet);
    }
    return new LineData(xValues, lineDataSets);
  }

  /**
   * Empty or unparsable text yields 0. For example, "12.5" gives 12.5f, while "" or "n/a" gives 0;
   * TextUtils.isEmpty also counts null as empty.
   */
  public static float stringToFloat(String string) {
    float value = 0;
    try {
      if (!TextUtils.isEmpty(string)) {
        value = Float.parseFloat(string);
      }
    } catch (NumberFormatException ignored) {
    }
    return value;
  }

  /**
   * Builds one bar series per y column in the same way as generateDataLine, with bars coloured by
   * series position.
   */
  public static BarData generateDataBar(BIReportData data) {
    RCPDataTable dataTable = data.getData();
    int rowsCount = dataTable == null ? 0 : dataTable.RowsCount();
    List<String> xValues = new ArrayList<>();
    for (int i = 0; i < rowsCount; i++) {
      String value = RCPDataTableCellUtils.getString(dataTable, i, data.xColName);
      // Here null labels become empty strings, whereas the line and pie generators add them
      // unchanged.
      xValues.add(value == null ? "" : value);
    }
    String[] yColNames = data.yColName.split("\\|");
    List<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
    List<Integer> colors = ChartHelper.createColors();
    for (int pos = 0; pos < yColNames.length; pos++) {
      List<BarEntry> barEntries = new ArrayList<>();
      for (int index = 0; index < rowsCount; index++) {
        barEntries.add(new BarEntry(stringToFloat(RCPDataTableCellUtils.getString(dataTable, index, yColNames[pos])), index));
      }
      BarDataSet BarDataSet = new BarDataSet(barEntries, yColNames[pos]);
      BarDataSet.setColor(colors.get(pos));
      barDataSets.add(BarDataSet);
    }
    return new BarData(xValues, barDataSets);
  }

  /**
   * A pie uses only the first y column, and any further pipe-separated names are ignored.
   */
  public static PieData generateDataPie(BIReportData data) {
    RCPDataTable dataTable = data.getData();
    int rowsCount = dataTable == null ? 0 : dataTable.RowsCount();
    List<String> xValues = new ArrayList<>();
    for (int i = 0; i < rowsCount; i++) {
      xValues.add(RCPDataTableCellUtils.getString(dataTable, i, data.xColName));
    }
    String[] yColNames = data.yColName.split("\\|");
    List<Entry> pieEntries = new ArrayList<>();
    // split always returns at least one element, so index 0 exists even when yColName is empty.
    String col = yColNames[0];
    for (int index = 0; index < rowsCount; index++) {
      pieEntries.add(new Entry(stringToFloat(RCPDataTableCellUtils.getString(dataTable, index, col)), index));
    }
    PieDataSet pieDataSet = new PieDataSet(pieEntries, col);
    pieDataSet.setSliceSpace(5f);
    // Slices take colours from the full list in order.
    pieDataSet.setColors(ChartHelper.createColors());
    return new PieData(xValues, pieDataSet);
  }

  /**
   * Codes 1 and 2 ignore beginTime and return yesterday or today. Codes 3 to 10 return the start
   * of the previous or current week, month, quarter or year when beginTime is true, and its end
   * otherwise. For example, type 6 with beginTime false gives the end of the current month.
   */
  public static Date formatDate(boolean beginTime, int type) {
    switch (type) {
      case 1://昨天
        return DateUtils.getLastDay();
      case 2://今天
        return DateUtils.getDay();
      case 3://上周
        return beginTime ? DateUtils.getBeginDayOfBeforeWeek() : DateUtils.getEndDayOfBeforeWeek();
      case 4://本周
        return beginTime ? DateUtils.getBeginDayOfWeek() : DateUtils.getEndDayOfWeek();
      case 5://上月
        return beginTime ? DateUtils.getBeginDayOfBeforeMonth() : DateUtils.getEndDayOfBeforeMonth();
      case 6://本月
        return beginTime ? DateUtils.getBeginDayOfMonth() : DateUtils.getEndDayOfMonth();
      case 7://上季度
        return beginTime ? DateUtils.getFirstDayOfLastQuarter() : DateUtils.getLastDayOfLastQuarter();
      case 8://本季度
        return beginTime ? DateUtils.getFirstDayOfQuarter() : DateUtils.getLastDayOfQuarter();
      case 9://上年
        return beginTime ? DateUtils.getBeginDayOfBeforeYear() : DateUtils.getEndDayOfBeforeYear();
      case 10://本年
        return beginTime ? DateUtils.getBeginDayOfYear() : DateUtils.getEndDayOfYear();
    }
    // Any other code, including 0 or a negative value, falls back to the same date as code 2.
    return DateUtils.getDay();
  }
}
