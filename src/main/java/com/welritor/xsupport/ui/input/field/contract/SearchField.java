package com.welritor.xsupport.ui.input.field.contract;

/**
 * Marker type; it adds nothing to Field.
 */
public interface SearchField extends Field {
}
