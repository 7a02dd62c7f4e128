/*
 * Abstract action that a command runs; subclasses define what happens.
 */
package com.welritor.erp.library.message;

public abstract class MessageReceiver {

    public abstract void action();
}
