/*
 * Integer request types for jump broadcasts; NULL marks an absent type.
 */
package com.welritor.erp.library.receiver;

public interface JumpRequestBaseType {
    public static final int NULL = -1;
    public static final int MENU = 0;
}
