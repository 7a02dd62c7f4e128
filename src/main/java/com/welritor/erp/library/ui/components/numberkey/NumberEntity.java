/*
 * Pairs a key action with an integer value and produces the label shown on the key. The action is
 * fixed at construction. The value stays writable so that NumberCell can store the chosen step for
 * ADD and SUB.
 */
package com.welritor.erp.library.ui.components.numberkey;

public class NumberEntity {
    public final NumberAction action;
    public int value;

    /**
     * Keys that are not digits start with a value of 0.
     */
    public NumberEntity(NumberAction action) {
        this(0, action);
    }

    public NumberEntity(int value, NumberAction action) {
        this.value = value;
        this.action = action;
    }

    /**
     * NUMBER shows its value in decimal, and ADD and SUB show placeholders until a step is chosen.
     * DELETE, POINT and RESET have fixed labels, and an unmatched action gives an empty string.
     */
    public CharSequence getText() {
        if (action == NumberAction.NUMBER) {
            return value + "";
        } else if (action == NumberAction.ADD) {
            return "+?";
        } else if (action == NumberAction.SUB) {
            return "-?";
        } else if (action == NumberAction.DELETE) {
            return "退格";
        } else if (action == NumberAction.POINT) {
            return ".";
        } else if (action == NumberAction.RESET) {
            return "置零";
        }
        return "";
    }
}
