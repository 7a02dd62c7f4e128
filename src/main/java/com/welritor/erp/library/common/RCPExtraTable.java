/*
 * Holds key names for table-level metadata, such as key, bill and relation fields, filter tags,
 * table name, caption, layout and column order.
 */
package com.welritor.erp.library.common;

/**
 * 头部、元数据表的常量
 */
public interface RCPExtraTable {
    String TABINFORMATION = "TABINFORMATION";
    String KEYFIELD = "KEYFIELD";
    String BILLMARK = "BILLMARK";
    String AUDITINGFIELD = "AUDITINGFIELD";
    String BILLNOFIELD = "BILLNOFIELD";
    String RELATIONFIELDS = "RELATIONFIELDS";
    String EXTRA_FILTERTAG = "FILTERTAG";
    String EXTRA_ITEMFORMAT="ITEMFORMAT";
    String RELATION_SOURCECODE = "RELATION_SOURCECODE";
    String RELATION_SOURCEKEY = "RELATION_SOURCEKEY";

    /**
     * The value is "Keyword" and is not upper case, so lookups must use that spelling.
     */
    String KeyWord = "Keyword";

    String Saved = "Saved";
    String TABLENAME = "TABLENAME";
    String TABLECAPTION = "TABLECAPTION";
    String CARDLAYOUT = "CARDLAYOUT";
    String COLUMNORDER="COLUMNORDER";
}
