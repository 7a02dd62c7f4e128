/*
 * Integer codes held in a message's jumptype, which MessageJump switches on to choose where a
 * tapped message leads.
 */
package com.welritor.erp.library.ui.message;

public interface MessageJumpType {

    public final static int JUMP_TO_READMESSAGE = 0;
    public final static int JUMP_TO_READ_BILL = 1;
    public final static int JUMP_TO_AUDIT_BILL = 2;

    /**
     * 报表跳转
     */
    public final static int JUMP_TO_REPORT = 3;

    /**
     * 高级审核
     */
    public static final int JUMP_TO_ADVANCED_AUDIT = 4;

}
