/*
 * Command whose execute forwards to its MessageReceiver's action, so the receiver subclass decides
 * behaviour.
 */
package com.welritor.erp.library.message;

public class MessageConcreteCommand implements MessageCommand {

    private MessageReceiver receiver;

    public MessageConcreteCommand(MessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute() {
        receiver.action();
    }

}
