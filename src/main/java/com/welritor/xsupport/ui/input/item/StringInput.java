/*
 * A data-source field, drawn by InputListAdapter as a TextDetailCell. It holds a text with a
 * getter, plus caption and detail strings that this class only sets.
 */
package com.welritor.xsupport.ui.input.item;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SOURCE;

public class StringInput extends BaseInput {
    private String text;
    private String caption;
    private String detail;

    public StringInput(String title) {
        super(title, INPUT_TYPE_DATA_SOURCE);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
