/*
 * Two negative int constants named for header and detail input pages.
 */
package com.welritor.erp.library.ui.input.erp;

public class ERPConstant {

    public static final int PAGE_HEADER_INPUT = -1;
    public static final int PAGE_DETAIL_INPUT = -2;


}
