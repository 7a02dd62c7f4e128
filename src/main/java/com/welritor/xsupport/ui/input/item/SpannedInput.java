/*
 * Adds a minimum length and start and end indexes to BaseInput, and keeps styled text in its own
 * field. Because the getSpanned and setSpanned overrides use that field, BaseInput's own spanned
 * value stays null for these instances.
 */
package com.welritor.xsupport.ui.input.item;

public class SpannedInput extends BaseInput {

    private CharSequence spannedText;
    private int minLength;
    private int startIndex;
    private int endIndex;

    public SpannedInput(String title, int type) {
        super(title, type);
    }

    @Override
    public CharSequence getSpanned() {
        return spannedText;
    }

    @Override
    public void setSpanned(CharSequence spanned) {
        this.spannedText = spanned;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int begin) {
        this.startIndex = begin;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int end) {
        this.endIndex = end;
    }
}
