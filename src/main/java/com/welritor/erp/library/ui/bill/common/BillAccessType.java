/*
 * Declares one shared string constant, CENTER, as a bill access type.
 */
package com.welritor.erp.library.ui.bill.common;

/**
 * 单据境遇访问类型
 *
 */
public interface BillAccessType {
    static final String TYPE_CENTER = "CENTER";
}
