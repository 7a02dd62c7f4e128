/*
 * Untitled NumberInput of the number type, creatable only from subclasses or this package.
 */
package com.welritor.xsupport.ui.input.item;

public class BaseEmptyInput extends NumberInput {
    protected BaseEmptyInput() {
        super(null);
    }
}
