/*
 * String keys for paged stream results: a page filter key and a selection flag key.
 */
package com.welritor.erp.library.dictionary;

public interface PageSteamResult {

    String PAGEFILTER = "PAGEFILTER";

    /**
     * 选中标识（I标识为选中）
     */
    String SELECTFLAG = "SELECTFLAG";
}
