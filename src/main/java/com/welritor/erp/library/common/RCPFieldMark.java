/*
 * Numbers each field kind, from text as 0 up to lookup as 6.
 */
package com.welritor.erp.library.common;

/**
 * 字段类型值
 */
public interface RCPFieldMark {
    int RMTEXT = 0;
    int RMINT = 1;
    int RMDOUBLE = 2;
    int RMDATE = 3;
    int RMBOOLEAN = 4;
    int RMDATASELECT = 5;
    int RMLOOKUP = 6;
}
