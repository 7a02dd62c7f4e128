/*
 * A BaseInput fixed to the time type, which InputListAdapter draws with a TextValueCell.
 */
package com.welritor.xsupport.ui.input.item;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_TIME;

public class SimpleInput extends BaseInput {
    public SimpleInput(String title) {
        super(title, INPUT_TYPE_TIME);
    }
}
