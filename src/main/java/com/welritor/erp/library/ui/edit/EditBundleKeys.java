/*
 * Shared key string for storing an edit item; its value equals its name.
 */
package com.welritor.erp.library.ui.edit;

public interface EditBundleKeys {
    String KEY_EDIT_ITEM = "KEY_EDIT_ITEM";
}
