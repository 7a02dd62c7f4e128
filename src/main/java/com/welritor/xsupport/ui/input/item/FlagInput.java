/*
 * A field with a caption whose flagged state is fixed at construction: it is true only when the
 * type is multiple lookup.
 */
package com.welritor.xsupport.ui.input.item;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_MULTIPLE_LOOKUP;

public class FlagInput extends BaseInput {

    private String caption;
    private boolean flagged;

    public FlagInput(String title, int type) {
        super(title, type);
        this.flagged = (type == INPUT_TYPE_MULTIPLE_LOOKUP);
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
