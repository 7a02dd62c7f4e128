/*
 * Single-method command contract; MessageInvoker runs it by calling execute.
 */
package com.welritor.erp.library.message;

public interface MessageCommand {

    void execute();
}
