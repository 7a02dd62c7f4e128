/*
 * The single string key for the server connection preference.
 */
package com.welritor.erp.library.ui.preference;

public interface ServerConnectionPreferKey {

    static final String KEY = "SERVER_CONNECTION";
}
