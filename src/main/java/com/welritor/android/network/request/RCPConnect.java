/*
 * Builds RCPConnects for ConnectManager. build puts the protocol and parser into one Message for
 * sending. The initiator and delegate stay on the Connect, where they are used to cancel it and to
 * report its result.
 */
package com.welritor.android.network.request;

import com.welritor.android.network.Message;
import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.protocol.RCPProtocol;

/**
 * An RCP request for {@link ConnectManager}.
 */
public class RCPConnect extends Connect {

    RCPConnect(Class<?> initiator, Message message, AckDelegate delegate) {
        super(initiator, message, delegate);
    }

    /**
     * The setters return the builder, so they chain, and they may be called in any order before
     * build; any field left unset is passed on as null.
     */
    public static class Builder {
        private final Class<?> initiator;
        private RCPProtocol protocol;
        private IParser parser;
        private AckDelegate delegate;

        public Builder(Class<?> initiator) {
            this.initiator = initiator;
        }

        public Builder withProtocol(RCPProtocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder withParser(IParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder withDelegate(AckDelegate delegate) {
            this.delegate = delegate;
            return this;
        }

        public RCPConnect build() {
            // Each build makes a new Message, so one builder can produce several separate
            // connects.
            Message message = new Message.MessageBuilder<>().withProtocol(protocol).withParser(parser).build();
            return new RCPConnect(initiator, message, delegate);
        }
    }
}
