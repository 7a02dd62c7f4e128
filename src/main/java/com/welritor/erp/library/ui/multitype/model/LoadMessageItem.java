/*
 * Mutable model for a one-line message row: textColor -1 asks the binder for its default colour,
 * and enable decides whether taps are handled.
 */
package com.welritor.erp.library.ui.multitype.model;

public class LoadMessageItem extends Cell {
    public String text;
    public int textColor;
    public boolean enable;

    /**
     * Empty text, default colour and no tap handling.
     */
    public LoadMessageItem() {
        this("", false);
    }

    public LoadMessageItem(String text, boolean enable) {
        this(text, -1, enable);
    }

    public LoadMessageItem(String text, int textColor, boolean enable) {
        this.text = text;
        this.textColor = textColor;
        this.enable = enable;
    }
}
