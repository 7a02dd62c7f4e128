package com.welritor.erp.library.ui.components.numberkey;

/**
 * What a key of the number pad does: type a digit, add or subtract an amount, delete the last
 * character, type the decimal point or reset to zero.
 */
public enum NumberAction {
    NUMBER,
    ADD,
    SUB,
    DELETE,
    POINT,
    RESET
}
