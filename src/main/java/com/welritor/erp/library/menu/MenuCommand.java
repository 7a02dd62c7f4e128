/*
 * A single menu action, run by MenuInvoker through execCommand().
 */
package com.welritor.erp.library.menu;

public interface MenuCommand {
    void execCommand();
}
