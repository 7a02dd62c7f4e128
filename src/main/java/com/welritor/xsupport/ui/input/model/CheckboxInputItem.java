package com.welritor.xsupport.ui.input.model;

import android.util.Pair;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_CHECKBOX;

/**
 * A yes/no row, type 102. Its value is "1" when checked.
 */
public class CheckboxInputItem extends InputItem {
    private Pair<String, String> captions;

    public CheckboxInputItem(String key) {
        super(key, INPUT_TYPE_CHECKBOX);
    }

    public Pair<String, String> getCaptions() {
        return captions;
    }

    /**
     * "checked caption,unchecked caption". Anything but exactly two parts leaves the captions as
     * they were.
     */
    public void setCaptions(String captions) {
        String[] ss = captions.split(",");
        if (ss.length == 2) {
            this.captions = new Pair<>(ss[0], ss[1]);
        }
    }
}
