/*
 * Holds the database type name constant, of which ORACLE is the only one.
 */
package com.welritor.erp.library.common;

public interface RCPDBType {
    String ORACLE = "ORACLE";
}
