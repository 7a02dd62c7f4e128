/*
 * Query type strings for terminal connection lookups, one for a single connection and one for a
 * list.
 */
package com.welritor.erp.library.facade;

/**
 * QueryType值列表
 */
public class QueryType {
    public static final String GetTerminalConn = "GetTerminalConn";
    public static final String GetTerminalConnList = "GetTerminalConnList";
}
