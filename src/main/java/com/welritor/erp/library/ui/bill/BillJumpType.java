/*
 * Integer codes that tell a bill screen how it was entered: normally, from a message, or from
 * advanced audit.
 */
package com.welritor.erp.library.ui.bill;

public interface BillJumpType {
    public static final int NORMAL = 0;
    public static final int AUDIT_FROM_MESSAGE = 1;
    public static final int MODIFY_FROM_MESSAGE = 2;
    public static final int AUDIT_FROM_ADVANCEDAUDIT = 3;
}
