/*
 * Key, display name and editable flag of an input entry.
 */
package com.welritor.erp.library.ui.input.erp;

public interface ERPInputItem {
    String getKey();

    CharSequence getName();

    boolean isEnable();
}
