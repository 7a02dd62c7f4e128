/*
 * Numbers the filter field kinds, with lookup as 1 and all-dates as 0.
 */
package com.welritor.erp.library.common;

public interface RCPFilterFieldMark {
    int LOOKUP = 1;
    int DATE_ALL = 0;
}
