/*
 * BaseInput with a null title and type 0, creatable only by subclasses or this package.
 */
package com.welritor.xsupport.ui.input.item;

public class EmptyBaseInput extends BaseInput {

    private String label;

    public String getLabel() {
        return label;
    }

    protected EmptyBaseInput() {
        super(null, 0);
    }
}
