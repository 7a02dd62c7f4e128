/*
 * Declares no constants or methods, so implementing it adds nothing.
 */
package com.welritor.erp.library.sqlite.database;

public interface LibraryDataBaseTables {

}
