/*
 * Asks the auth facade, through an XProtocol "CheckToken" call that carries the stored
 * AuthFacadeToken and no other arguments, whether the current token is still logged in. The
 * callback turns the reply into a Boolean for the caller's RequestDelegate: an UNLOGIN error
 * becomes false, other errors become an error result, and a DATA field becomes true or false.
 */
package com.welritor.erp.library.core;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.network.request.RObject;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.erp.library.config.AuthFacadeConfig;
import com.welritor.erp.library.config.AuthFacadeToken;

public class CheckTokenRequest {

    public static void check(int ruid, final RequestManager.RequestDelegate<Boolean> delegate) {
        XProtocol protocol = new XProtocol(AuthFacadeConfig.getUrl(), "handle", "CheckToken", new FacadeArgs.MapBuilder().build());
        protocol.withToken(AuthFacadeToken.getInstance().value());
        XConnectionManager.getInstance().sendXRequest(ruid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception e) {
                if (e != null) {
                    // The message is upper-cased before the comparison, so "unlogin" also counts
                    // as logged out; a null message becomes empty and goes to the error branch.
                    String msg = e.getMessage() == null ? "" : e.getMessage().toUpperCase();
                    Boolean unLogin = TextUtils.equals("UNLOGIN", msg);
                    if (unLogin) {
                        if (delegate != null) {
                            delegate.run(new RObject<>(false));
                        }
                    } else {
                        if (delegate != null) {
                            delegate.run(RObject.createError(e));
                        }
                    }
                } else if (jsonNode != null && jsonNode.has("DATA")) {
                    String login = jsonNode.get("DATA").asText();
                    if (delegate != null) {
                        // Only DATA text exactly "1" gives true; for example "0" or "true" gives
                        // false.
                        delegate.run(new RObject<>(TextUtils.equals("1", login)));
                    }
                } else {
                    if (delegate != null) {
                        // A null reply, or one without DATA, is reported as an error rather than
                        // as false.
                        delegate.run(RObject.createError(new Exception("CheckToken response has no DATA")));
                    }
                }
            }
        });
    }

}
