package com.welritor.xsupport.ui.input.model;

/**
 * A text row: 111 is one line, 110 several lines.
 */
public class ValueInputItem extends InputItem {

    public ValueInputItem(String key, int inputType) {
        super(key, inputType);
    }
}
