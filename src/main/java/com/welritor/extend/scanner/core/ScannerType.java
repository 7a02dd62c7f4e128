package com.welritor.extend.scanner.core;

/**
 * The kinds of barcode scanner, as stored by ScannerManager.
 */
public interface ScannerType {
    /**
     * The phone camera (default).
     */
    String CAMERA = "CAMERA";
    /**
     * An external Bluetooth SPP scanner.
     */
    String SPP = "SPP";
    /**
     * A scanner terminal that reports scans by broadcast.
     */
    String OBM = "OBM";
    /**
     * A scanner terminal whose system scan service types the code into the focused field.
     */
    String OBM_SYSTEM = "OBM_SYSTEM";
}
