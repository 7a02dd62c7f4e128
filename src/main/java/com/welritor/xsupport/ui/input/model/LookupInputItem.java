package com.welritor.xsupport.ui.input.model;

/**
 * A choice row: 108 picks one option, 109 several. The source lists the options.
 */
public class LookupInputItem extends InputItem {
    private String lookupSource;

    public LookupInputItem(String key, int inputType) {
        super(key, inputType);
    }

    public String getLookupSource() {
        return lookupSource;
    }

    public void setLookupSource(String lookupSource) {
        this.lookupSource = lookupSource;
    }
}
