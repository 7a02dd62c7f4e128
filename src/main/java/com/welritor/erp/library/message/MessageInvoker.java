/*
 * Holds one command and runs it on action; MessageHandler creates one per message.
 */
package com.welritor.erp.library.message;

public class MessageInvoker {

    private MessageCommand command;

    public MessageInvoker(MessageCommand command) {
        this.command = command;
    }

    public void action() {
        this.command.execute();
    }
}
