package com.welritor.android.network;

import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.protocol.IProtocol;

/**
 * A request and, once answered, its outcome: {@link #protocol} is the request's protocol, replaced in a reply by
 * a ResponseProtocol holding the parsed result; {@link #msg} is the error text of a failed request.
 */
public class Message {

    public IProtocol protocol;
    public String msg;
    IParser parser;

    public static class MessageBuilder<T> {
        private IProtocol protocol;
        private IParser parser;

        public MessageBuilder<T> withProtocol(IProtocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public MessageBuilder<T> withParser(IParser parser) {
            this.parser = parser;
            return this;
        }

        public Message build() {
            Message message = new Message();
            message.protocol = protocol;
            message.parser = parser;
            return message;
        }
    }
}
