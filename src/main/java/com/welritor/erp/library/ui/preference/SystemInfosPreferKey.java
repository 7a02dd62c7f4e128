/*
 * Key names for the stored app version and database version.
 */
package com.welritor.erp.library.ui.preference;

public interface SystemInfosPreferKey {
    String AppVersion = "APPVERSION";
    String DBVersion = "DBVERSION";
}
