/*
 * Groups string keys for a title, subtitle, bill template GUID, right model, GUID, access params
 * and type, accessories, and a brief-expand data source code. KEY_TITLE and KEY_BILLTEMPLATEGUID
 * use the same strings as the BillBundleKeys title and template constants.
 */
package com.welritor.erp.library.ui.bill.common;

public interface BillDescriptionExtraKey {
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_SUBTITLE = "SUBTITLE";
    public static final String KEY_BILLTEMPLATEGUID = "BILLTEMPLATEGUID";
    public static final String KEY_RIGHTMODEL = "RIGHTMODEL";
    public static final String KEY_GUID = "GUID";

    public static final String KEY_ACCESSPARAMS = "ACCESSPARAMS";
    public static final String KEY_ACCESSTYPE = "ACCESSTYPE";

    public static final String KEY_ACCESSORIES = "accessories";

    public static final String BRIEF_EXPAND_DATASOURCE_CODE = "brief_expand_datasource_code";
}
