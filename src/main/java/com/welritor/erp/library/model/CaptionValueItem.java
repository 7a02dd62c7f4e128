/*
 * A caption/value pair for display, with a flag that can mark it hidden.
 */
package com.welritor.erp.library.model;

public class CaptionValueItem {
    public CharSequence caption;
    public CharSequence value;
    private boolean isHidden = false;

    public CaptionValueItem(CharSequence caption, CharSequence value, boolean isHidden) {
        // Nulls become empty text here, but the public fields can still be set to null afterwards.
        this.caption = caption == null ? "" : caption;
        this.value = value == null ? "" : value;
        this.isHidden = isHidden;
    }

    public CaptionValueItem(CharSequence caption, CharSequence value) {
        this(caption, value, false);
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }
}
