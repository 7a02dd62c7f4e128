/*
 * Declares one shared string constant, AUDIT, as a bill detail access type.
 */
package com.welritor.erp.library.ui.bill.common;

/**
 * 单据详情操作类型
 *
 */
public interface BillDetailAccessTypes {
    static final String TYPE_AUDIT="AUDIT";
}
