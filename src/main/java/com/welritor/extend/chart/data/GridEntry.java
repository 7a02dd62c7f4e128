package com.welritor.extend.chart.data;

import com.welritor.extend.chart.format.DataFormat;

/**
 * One cell of a grid: its text, the row (x index) it belongs to, its kind and how it is shown.
 */
public class GridEntry {

    public enum DataType {
        Text,
        Number,
        Date
    }

    private final String data;
    private final int xIndex;
    private final DataType dataType;
    private final DataFormat dataFormat;

    public GridEntry(String data, int xIndex, DataType dataType, DataFormat dataFormat) {
        this.data = data;
        this.xIndex = xIndex;
        this.dataType = dataType == null ? DataType.Text : dataType;
        this.dataFormat = dataFormat == null ? new DataFormat(null) : dataFormat;
    }

    public String getData() {
        return data;
    }

    public int getXIndex() {
        return xIndex;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * The cell as shown.
     */
    public String getDisplayText() {
        return dataFormat.format(data);
    }
}
