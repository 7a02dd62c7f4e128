/*
 * Holds the custom permission strings for sending and receiving jump broadcasts.
 */
package com.welritor.erp.library.common;

/**
 * 权限申请常量
 */
public interface Permission {
	String PERMISSION_JUMP_SEND = "com.welritor.erp.permission.JUMP_SEND";
	String PERMISSION_JUMP_RECEIVE = "com.welritor.erp.permission.JUMP_RECEIVE";
}
