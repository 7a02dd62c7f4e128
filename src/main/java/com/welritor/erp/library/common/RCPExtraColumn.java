/*
 * Holds the key names for column metadata entries, such as data type, defaults, select SQL,
 * limits, format, visibility, tab placement, formula and summary settings. Lookups match each
 * constant's string value, and a constant's name can differ from its value, as with FILEDDATATYPE
 * and EXTRA_FIELDTAG.
 */
package com.welritor.erp.library.common;

public interface RCPExtraColumn {
    String CODE = "CODE";
    String DECIMALPLACES = "DECIMALPLACES";
    String DEFAULTVALUE_INIT = "DEFAULTVALUE_INIT";
    String DEFAULTVALUE = "DEFAULTVALUE";
    String FILEDDATATYPE = "FIELDDATATYPE";
    String SELECTSQL = "SELECTSQL";
    String TREESELECTSQL = "TREESELECTSQL";
    String LOCATION = "LOCATION";
    String ISBOTTOMTABLE = "ISBOTTOMTABLE";
    String HELPCODEFIELD = "HELPCODEFIELD";
    String ISMUST = "ISMUST";
    String TITLE = "TITLE";
    String MAXVALUE = "MAXVALUE";
    String MINVALUE = "MINVALUE";
    String FORMAT = "FORMAT";
    String SEQUENCE = "SEQUENCE";
    String RELATION = "RELATION";
    String READONLY = "READONLY";
    String LOCKED = "LOCKED";
    String AIMFIELD = "AIMFIELD";
    String DATASELECTDEFINE = "DATASELECTDEFINE";
    String ALIGNSTYLE = "ALIGNSTYLE";
    String HIDDEN = "HIDDEN";
    String EXTRA_FIELDTAG = "FIELDTAG";

    String TREESELECTINFO = "TREESELECTINFO";
    String SELECTOTHER = "SELECTOTHER";
    String TEXTBOXTYPE = "TEXTBOXTYPE";

    /**
     * Width and Amount keep mixed-case values, so case-sensitive lookups must match them exactly.
     */
    String Width = "Width";
    String Amount = "Amount";

    String TABINDEX="TABINDEX";
    String SHOWTYPE="SHOWTYPE";
    String FORMULA="FORMULA";
    String ISSQL="ISSQL";
    String QUOTECOLUMN="QUOTECOLUMN";
    String TABNAME="TABNAME";

    String COMBOSTRING="COMBOSTRING";

    String SUMMARY="SUMMARY";
}
