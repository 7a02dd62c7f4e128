/*
 * Extends ScannerType with one more scanner type key, OBM_7S.
 */
package com.welritor.erp.library.scanner;

import com.welritor.extend.scanner.core.ScannerType;

public interface AppScannerType extends ScannerType {

    String OBM_7S = "OBM_7S";
}
