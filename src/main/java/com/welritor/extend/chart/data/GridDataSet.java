package com.welritor.extend.chart.data;

import android.text.TextUtils;

import com.welritor.extend.chart.format.DataFormat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * One column of a grid: its label, its cells and its subtotal (amount). The amount is worked out
 * from the cells by the amount type (count of cells; sum, average, maximum or minimum of the
 * numbers), or is set from outside when the column has a custom formula (amount express).
 */
public class GridDataSet {

    public enum AmountType {
        NONE,
        COUNT,
        AVG,
        MAX,
        MIN,
        SUN
    }

    private final String label;
    private final ArrayList<GridEntry> yVals = new ArrayList<>();
    private final AmountType amountType;
    private final String amountExpress;
    private final DataFormat dataFormat;
    private BigDecimal amountVal = BigDecimal.ZERO;

    public GridDataSet(List<GridEntry> yVals, String label) {
        this(yVals, label, AmountType.NONE, null, null);
    }

    public GridDataSet(List<GridEntry> yVals, String label, AmountType amountType, String amountExpress, DataFormat dataFormat) {
        if (yVals != null) {
            this.yVals.addAll(yVals);
        }
        this.label = label;
        this.amountType = amountType == null ? AmountType.NONE : amountType;
        this.amountExpress = amountExpress;
        this.dataFormat = dataFormat == null ? new DataFormat(null) : dataFormat;
        calcAmount();
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<GridEntry> getYVals() {
        return yVals;
    }

    /**
     * Adds the cells of the same column of a next page, shifted to follow this column's rows, and
     * works the amount out again.
     */
    void appendYVals(GridDataSet other, int xOffset) {
        for (GridEntry entry : other.yVals) {
            yVals.add(new GridEntry(entry.getData(), entry.getXIndex() + xOffset, entry.getDataType(), dataFormat));
        }
        calcAmount();
    }

    public GridEntry getEntryForXIndex(int xIndex) {
        if (xIndex >= 0 && xIndex < yVals.size() && yVals.get(xIndex).getXIndex() == xIndex) {
            return yVals.get(xIndex);
        }
        for (GridEntry entry : yVals) {
            if (entry.getXIndex() == xIndex) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The shown text of the row's cell; "" when the row has none.
     */
    public String getYValForXIndex(int xIndex) {
        GridEntry entry = getEntryForXIndex(xIndex);
        return entry == null ? "" : entry.getDisplayText();
    }

    public String formatValue(BigDecimal value) {
        return dataFormat.format(value == null ? null : value.toPlainString());
    }

    public AmountType getAmountType() {
        return amountType;
    }

    public boolean hasFormula() {
        return !TextUtils.isEmpty(amountExpress);
    }

    public String getAmountExpress() {
        return amountExpress;
    }

    /**
     * Whether the column shows a subtotal.
     */
    public boolean enableAmount() {
        return amountType != AmountType.NONE || hasFormula();
    }

    public BigDecimal getAmountVal() {
        return amountVal;
    }

    /**
     * Sets the amount; true when it differs from the one before.
     */
    public boolean changeAmountVal(BigDecimal value) {
        BigDecimal newValue = value == null ? BigDecimal.ZERO : value;
        boolean changed = amountVal.compareTo(newValue) != 0;
        amountVal = newValue;
        return changed;
    }

    public String getAmountValueText() {
        if (amountType == AmountType.COUNT) {
            return amountVal.toPlainString();
        }
        return formatValue(amountVal);
    }

    public BigDecimal getYMax() {
        BigDecimal max = null;
        for (BigDecimal number : numbers()) {
            max = max == null || number.compareTo(max) > 0 ? number : max;
        }
        return max == null ? BigDecimal.ZERO : max;
    }

    public BigDecimal getYMin() {
        BigDecimal min = null;
        for (BigDecimal number : numbers()) {
            min = min == null || number.compareTo(min) < 0 ? number : min;
        }
        return min == null ? BigDecimal.ZERO : min;
    }

    private List<BigDecimal> numbers() {
        List<BigDecimal> numbers = new ArrayList<>();
        for (GridEntry entry : yVals) {
            String data = entry.getData();
            if (!TextUtils.isEmpty(data)) {
                try {
                    numbers.add(new BigDecimal(data.trim()));
                } catch (NumberFormatException ignored) {
                    // not a number: left out of sums and extremes
                }
            }
        }
        return numbers;
    }

    private void calcAmount() {
        List<BigDecimal> numbers = numbers();
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal number : numbers) {
            sum = sum.add(number);
        }
        switch (amountType) {
            case COUNT:
                amountVal = BigDecimal.valueOf(yVals.size());
                break;
            case SUN:
                amountVal = sum;
                break;
            case AVG:
                amountVal = numbers.isEmpty() ? BigDecimal.ZERO
                        : sum.divide(BigDecimal.valueOf(numbers.size()), Math.max(sum.scale(), 2), RoundingMode.HALF_UP);
                break;
            case MAX:
                amountVal = getYMax();
                break;
            case MIN:
                amountVal = getYMin();
                break;
            default:
                amountVal = BigDecimal.ZERO;
                break;
        }
    }
}
