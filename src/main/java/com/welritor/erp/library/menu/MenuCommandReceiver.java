/*
 * Does the work of a menu command; each receiver opens one kind of screen.
 */
package com.welritor.erp.library.menu;

public interface MenuCommandReceiver {
    public void action();
}
