/*
 * Bundles the nine colours a grid is drawn with as final int fields, so a style cannot change once
 * built. A GridStyle is obtained only through DefaultBuilder.build(), which hands its preset
 * colour values to the private constructor.
 */
package com.welritor.extend.chart.charts;

/**
 * The colours of a grid: header, lines, text, the selected row, alternate rows and the subtotal
 * row.
 */
public class GridStyle {
    public final int headerBackgroundColor;
    public final int headerTextColor;
    public final int lineColor;
    public final int textColor;
    public final int fixedBackgroundColor;
    public final int alternateRowColor;
    public final int selectedRowColor;
    public final int amountBackgroundColor;
    public final int amountTextColor;

    /**
     * Private, so DefaultBuilder is the only way in; the fields are copied from the builder once,
     * at build time.
     */
    private GridStyle(DefaultBuilder builder) {
        headerBackgroundColor = builder.headerBackgroundColor;
        headerTextColor = builder.headerTextColor;
        lineColor = builder.lineColor;
        textColor = builder.textColor;
        fixedBackgroundColor = builder.fixedBackgroundColor;
        alternateRowColor = builder.alternateRowColor;
        selectedRowColor = builder.selectedRowColor;
        amountBackgroundColor = builder.amountBackgroundColor;
        amountTextColor = builder.amountTextColor;
    }

    /**
     * The standard look.
     */
    public static class DefaultBuilder {
        /**
         * Colours are packed ARGB ints; each preset here has alpha 0xff, so every colour is fully
         * opaque.
         */
        private int headerBackgroundColor = 0xffeeeeee;
        private int headerTextColor = 0xff424242;
        private int lineColor = 0xffdddddd;
        private int textColor = 0xff212121;
        private int fixedBackgroundColor = 0xfff7f7f7;
        private int alternateRowColor = 0xfffafafa;
        private int selectedRowColor = 0xffbbdefb;
        private int amountBackgroundColor = 0xfffff8e1;
        private int amountTextColor = 0xffe65100;

        /**
         * Each call creates a new GridStyle from the builder's current values.
         */
        public GridStyle build() {
            return new GridStyle(this);
        }
    }
}
