package com.welritor.extend.chart.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a grid: the row labels (x values) and one GridDataSet per column.
 */
public class GridData {
    private final List<String> xVals = new ArrayList<>();
    private final List<GridDataSet> dataSets = new ArrayList<>();

    public GridData(List<String> xVals, List<GridDataSet> dataSets) {
        if (xVals != null) {
            this.xVals.addAll(xVals);
        }
        if (dataSets != null) {
            this.dataSets.addAll(dataSets);
        }
    }

    public List<GridDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public GridDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * The first column with this label, or null.
     */
    public GridDataSet getDataSetByLabel(String label, boolean ignoreCase) {
        for (GridDataSet dataSet : dataSets) {
            if (ignoreCase ? label != null && label.equalsIgnoreCase(dataSet.getLabel()) : TextUtils.equals(label, dataSet.getLabel())) {
                return dataSet;
            }
        }
        return null;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public String getXVal(int index) {
        return xVals.get(index);
    }

    /**
     * Adds the rows of a next page: its columns are matched to these by position.
     */
    public void append(GridData other) {
        int offset = xVals.size();
        xVals.addAll(other.xVals);
        for (int i = 0; i < dataSets.size() && i < other.dataSets.size(); i++) {
            dataSets.get(i).appendYVals(other.dataSets.get(i), offset);
        }
    }
}
