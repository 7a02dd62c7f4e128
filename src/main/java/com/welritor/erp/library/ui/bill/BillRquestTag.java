/*
 * String tags that tell a main request apart from a message request.
 */
package com.welritor.erp.library.ui.bill;

public interface BillRquestTag {
    String MAIN_REQUEST = "0";
    String MESSAGE_REQUEST = "1";
}
