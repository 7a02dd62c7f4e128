package com.welritor.health.application.ui.model;

/**
 * A list item that says how many of the 12 grid columns it spans.
 */
public interface SpanCountItem {
    int getSpanCount();
}
