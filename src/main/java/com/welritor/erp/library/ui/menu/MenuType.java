/*
 * Integer kinds for menu entries; MenuUtils picks one from each row's columns.
 */
package com.welritor.erp.library.ui.menu;

public interface MenuType {
    final int PARENT = 0;
    final int BILL = 1;
    final int REPORT = 2;
    final int SPECIAL = 3;
}
