/*
 * Describes one BI report entry: its ids, its chart or table kind, its chart axes and a JSON list
 * of filter fields. The entry can be carried across Parcels and sorted as a word list by its name.
 * With a non-zero filter type, setFilterJson rewrites two date fields inside the filter JSON; if
 * either field is absent, the type falls back to 0. A report is addressed by guid, or by report
 * code when guid is empty.
 */
package com.welritor.erp.library.bi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritor.erp.library.bi.BIChartUtils;
import com.welritor.erp.library.model.FilterField;
import com.welritor.erp.library.utils.DateUtils;
import com.welritor.erp.library.utils.WordSort;

import java.util.List;

public class ReportItem implements Parcelable, WordSort {
    public static final String TYPE_CHART = "chart";
    public static final String TYPE_TABLE = "table";
    public static final Creator<ReportItem> CREATOR = new Creator<ReportItem>() {
        @Override
        public ReportItem createFromParcel(Parcel in) {
            return new ReportItem(in);
        }

        @Override
        public ReportItem[] newArray(int size) {
            return new ReportItem[size];
        }
    };
    /**
     * Built as guid + "_" + type in the public constructors, so "a1" and "chart" give "a1_chart".
     * updateReportGuid changes guid but leaves key as it was.
     */
    public final String key;
    public String guid;
    public final String type;
    public final String name;
    public String schemeName;
    public String chartType;
    public String xColName;
    public String yColName;
    public String reportCode;
    private String filterJson;
    /**
     * 0 means the filter JSON is stored exactly as given, with no date rewriting.
     */
    private int filterType = 0;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so the two methods must
     * always change together.
     */
    private ReportItem(Parcel source) {
        key = source.readString();
        guid = source.readString();
        type = source.readString();
        name = source.readString();
        filterJson = source.readString();
        filterType = source.readInt();
        schemeName = source.readString();
        chartType = source.readString();
        xColName = source.readString();
        yColName = source.readString();
        reportCode = source.readString();
    }

    public ReportItem(String guid, String type, String typeName) {
        this.guid = guid;
        this.reportCode = null;
        this.type = type;
        this.name = typeName;
        this.key = guid + "_" + type;
    }

    public ReportItem(String guid, String reportCode, String type, String typeName) {
        this.guid = guid;
        this.reportCode = reportCode;
        this.type = type;
        this.name = typeName;
        this.key = this.guid + "_" + type;
    }

    public void updateReportGuid(String guid) {
        this.guid = guid;
    }

    public void setChart(String schemeName, String chartType, String xColName, String yColName) {
        this.schemeName = schemeName;
        this.chartType = chartType;
        this.xColName = xColName;
        this.yColName = yColName;
    }

    /**
     * Stores the pair returned by applyDateFilter, so the stored type can differ from the one
     * passed in.
     */
    public void setFilterJson(int applyFilterType, String filterJson) {
        Pair<Integer, String> result = applyDateFilter(applyFilterType, filterJson);
        this.filterType = result.first;
        this.filterJson = result.second;
    }

    public String getFilterJson() {
        return TextUtils.isEmpty(filterJson) ? "" : filterJson;
    }

    /**
     * For a non-zero type, parses the JSON as a FilterField list and records the indexes of the
     * [起始日期] and [结束日期] fields. The loop stops at the first other field after both are found. When
     * both exist, their values are set from BIChartUtils.formatDate (true for the first, false for
     * the second), passed through DateUtils.formatDate, and the list is serialised again with the
     * type kept. Otherwise the result is 0 with the JSON unchanged.
     */
    private Pair<Integer, String> applyDateFilter(int filterType, String filterFieldsJson) {
        if (filterType != 0) {
            final Gson gson = new Gson();
            List<FilterField> filterFields = gson.fromJson(filterFieldsJson, new TypeToken<List<FilterField>>() {
            }.getType());
            int startIndex = -1, endIndex = -1;
            int size = filterFields.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(filterFields.get(i).name, "[起始日期]")) {
                    startIndex = i;
                } else if (TextUtils.equals(filterFields.get(i).name, "[结束日期]")) {
                    endIndex = i;
                } else if (startIndex != -1 && endIndex != -1) {
                    break;
                }
            }
            if (startIndex != -1 && endIndex != -1) {
                filterFields.get(startIndex).value = DateUtils.formatDate(BIChartUtils.formatDate(true, filterType));
                filterFields.get(endIndex).value = DateUtils.formatDate(BIChartUtils.formatDate(false, filterType));
                return new Pair<Integer, String>(filterType, gson.toJson(filterFields));
            }
        }
        return new Pair<Integer, String>(0, filterFieldsJson);
    }

    public int getFilterType() {
        return this.filterType;
    }

    public boolean isChart() {
        return TextUtils.equals(TYPE_CHART, type);
    }

    @Override
    public String getWord() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(guid);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(filterJson);
        dest.writeInt(filterType);
        dest.writeString(schemeName);
        dest.writeString(chartType);
        dest.writeString(xColName);
        dest.writeString(yColName);
        dest.writeString(reportCode);
    }

    /**
     * True only when guid is empty and reportCode is not. Guid "" with code "R01" gives true,
     * while any non-empty guid gives false whatever the code.
     */
    public boolean isReportCodeMode() {
        if (!TextUtils.isEmpty(guid)) {
            return false;
        }
        if (!TextUtils.isEmpty(reportCode)) {
            return true;
        }
        return false;
    }

    /**
     * With guid "" and code "R01" this returns "R01"; in every other case it returns guid, which
     * may be empty or null.
     */
    public String getERPReportId() {
        if (isReportCodeMode()) {
            return reportCode;
        }
        return guid;
    }

}
