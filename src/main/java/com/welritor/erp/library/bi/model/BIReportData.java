/*
 * Extends a report entry with a runtime data table and a flag that records whether a table was
 * bound. It also converts between the plain entry and the data-carrying one. Both conversions copy
 * identity, report code, filter and chart settings but not the table, so a converted entry starts
 * unbound.
 */
package com.welritor.erp.library.bi.model;

import android.os.Parcel;

import com.welritor.android.network.core.RCPDataTable;

public class BIReportData extends ReportItem {

    public static final Creator<BIReportData> CREATOR = new Creator<BIReportData>() {
        @Override
        public BIReportData createFromParcel(Parcel in) {
            return null;
        }

        @Override
        public BIReportData[] newArray(int size) {
            return new BIReportData[size];
        }
    };
    private RCPDataTable reportData;
    /**
     * Set only by bindData, and stays true even when the bound table is null.
     */
    private boolean dataBound;

    /**
     * Defaults the kind to TYPE_CHART.
     */
    public BIReportData(String guid, String typeName) {
        this(guid, TYPE_CHART, typeName);
    }

    public BIReportData(String guid, String type, String typeName) {
        super(guid, type, typeName);
        dataBound = false;
    }

    public void bindData(RCPDataTable table) {
        reportData = table;
        dataBound = true;
    }

    public RCPDataTable getData() {
        return reportData;
    }

    public boolean isBindData() {
        return dataBound;
    }

    /**
     * Filters pass through setFilterJson. A non-zero filter type therefore has its date fields
     * recomputed rather than copied as they were.
     */
    public static BIReportData cloneReportItem(ReportItem reportItem) {
        BIReportData data = new BIReportData(reportItem.guid, reportItem.type, reportItem.name);
        data.reportCode = reportItem.reportCode;
        data.setFilterJson(reportItem.getFilterType(), reportItem.getFilterJson());
        data.setChart(reportItem.schemeName, reportItem.chartType, reportItem.xColName, reportItem.yColName);
        return data;
    }

    public ReportItem cloneReportData() {
        ReportItem data = new ReportItem(guid, type, name);
        data.reportCode = reportCode;
        data.setFilterJson(getFilterType(), getFilterJson());
        data.setChart(schemeName, chartType, xColName, yColName);
        return data;
    }

}
