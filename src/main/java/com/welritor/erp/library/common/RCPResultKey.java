/*
 * Each of the four keys uses its own name as its string value.
 */
package com.welritor.erp.library.common;

/**
 * 数据传输值中，键的常量
 */
public interface RCPResultKey {
    String COMMAND = "COMMAND";
    String VALUE = "VALUE";
    String ERROR = "ERROR";
    String PAGEFLAG = "PAGEFLAG";
}
