/*
 * Builds a network Message for a remote call on a named facade. The message carries the facade's
 * URL from FacadeConfig, the service, method and arguments, a token source, and the parser for the
 * response.
 */
package com.welritor.erp.library.helper;

import com.welritor.android.network.Message;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.facade.FacadeToken;

public class FacadeClientHelper {

    public static Message createRCPRequestMessage(final String facadeName, String service, String method, Object args, FacadeParser parser) {
        // The token is not read here. The listener fetches the facade's auth token from
        // FacadeToken when RCPProtocol calls createToken.
        RCPProtocol protocol = new RCPProtocol(FacadeConfig.getUrl(facadeName), service, method, args).withToken(new RCPProtocol.TokenListener() {
            @Override
            public String createToken() {
                return FacadeToken.getInstance().getAuthToken(facadeName);
            }
        });

        Message.MessageBuilder<Message> builder = new Message.MessageBuilder<>();
        Message message = builder.withProtocol(protocol).withParser(parser).build();

        return message;
    }
}
