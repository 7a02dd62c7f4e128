/*
 * Declares a single no-argument update callback for observer-style notification.
 */
package com.welritor.erp.library.io;

public interface Observer {
    public void update();
}
