package com.welritor.health.application.ui.multitype;

/**
 * ItemCell #
 * Note # 提供网格布局支持
 */

public abstract class ItemCell {
    public static final int SPAN_COUNT = 12;

    protected final int getSpanCount(int span) {
        return SPAN_COUNT / span;
    }

    /**
     * Decorator the Cell Span Argument
     *
     * @return Drawable Span Count
     */
    public int getSpanCount() {
        return SPAN_COUNT;
    }
}
