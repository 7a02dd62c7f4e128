/*
 * A BaseInput of type 122, which InputListAdapter draws as a TextDetailCell.
 */
package com.welritor.xsupport.ui.input.item;

public class SeparatorInput extends BaseInput {
    public SeparatorInput(String title) {
        super(title, 122);
    }
}
