/*
 * Direction of a page move; INIT marks the armed state with no move pending.
 */
package com.welritor.erp.library.ui.controller;

public enum PageState {
    INIT, DOWN, UP
}
