/*
 * Declares attaching and detaching Observer instances and a no-argument notice method.
 */
package com.welritor.erp.library.io;

public interface Subject {
    public void attach(Observer observer);
    public void detach(Observer observer);
    public void notice();
}
