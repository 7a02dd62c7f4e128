/*
 * Declares three constant string keys for a filter type, chosen type and date choice.
 */
package com.welritor.erp.library.ui.filter;

public interface FilterKeys {

    String TYPE = "TYPE";
    String CHOOSETYPE = "CHOOSETYPE";
    String TYPE_CHOOSEDATE = "CHOOSEDATE";

}
