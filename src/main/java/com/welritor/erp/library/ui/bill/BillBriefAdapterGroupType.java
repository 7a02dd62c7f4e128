package com.welritor.erp.library.ui.bill;

/**
 * How bill brief cards are grouped under date headers: by month or by week day (no type groups by
 * day).
 */
public enum BillBriefAdapterGroupType {
    WEEK,
    MONTH
}
