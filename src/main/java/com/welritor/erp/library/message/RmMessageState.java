/*
 * Read-state codes, kept as strings and compared as text.
 */
package com.welritor.erp.library.message;

public interface RmMessageState {
    String DEFAULT = "0";
    String READED = "1";
}
