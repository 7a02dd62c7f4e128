package com.welritor.xsupport.ui.input.item;

public class SimpleInput extends BaseInput {
    public SimpleInput(String title) {
        // Type 104, rendered as a TextValueCell by InputListAdapter.
        super(title, 104);
    }
}
