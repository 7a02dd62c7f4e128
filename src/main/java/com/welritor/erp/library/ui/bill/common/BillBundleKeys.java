/*
 * Shares string keys for a screen title, a right-model GUID, a bill template GUID and a target
 * message.
 */
package com.welritor.erp.library.ui.bill.common;

public interface BillBundleKeys {
    public static final String ACTIVITY_TITLE="TITLE";
    public static final String RIGHTMODELGUID="RightModelGuid";
    public static final String BILLTEMPLATEGUID="BILLTEMPLATEGUID";

    public static final String TARGET_MESSAGE="target_message";
}
