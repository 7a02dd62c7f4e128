/*
 * Fetches chat info for the current GUID from the sync endpoint and routes the outcome to a
 * ChatInfoCallback. loadChatInfo builds a request carrying the GUID and session token and sends it
 * under the caller's request id. The reply delegate then takes exactly one path: error, empty, or
 * data, and the data paths also call onFinished. The emptyNotified flag is shared across all calls
 * on one loader, so the loader's lifetime decides when appending loads stop getting onEmptyFirst.
 */
package com.welritor.health.pharmacy.client.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.util.AppContext;

import java.util.HashMap;
import java.util.Map;

public class ChatInfoLoader {
    // only the first empty result of an appending load is reported as onEmptyFirst
    private boolean emptyNotified = false;

    public ChatInfoLoader() {

    }

    /**
     * Maps the boolean straight onto onAccepted or onRejected without making any request.
     */
    public void notifyResult(boolean serverHasData, ChatInfoCallback callback) {
        if (serverHasData) {
            callback.onAccepted();
        } else {
            callback.onRejected();
        }
    }

    /**
     * add chooses onAdded over onReplaced and enables the first-empty report; requestId is passed
     * to the connection manager unchanged.
     */
    public void loadChatInfo(final int requestId, final boolean add, final ChatInfoCallback callback) {
        Map<String, Object> attach = new HashMap<>();
        attach.put("GUID", AppContext.getInstance().getGuid());
        XProtocol protocol = new XProtocol(ApiConfig.getServerUrl(), ApiConfig.SYNC_CHATINFO.getHandler(), ApiConfig.SYNC_CHATINFO.getMethod(), attach).withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(requestId, protocol, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception e) {
                if (e == null) {
                    // Assumes the reply node is non-null whenever no exception was given.
                    JsonNode result = jsonNode.get("data");
                    // A missing data key, or data whose size is 0, counts as empty; a scalar node
                    // also has size 0 in Jackson, so it lands here too.
                    if (result == null || (result != null && result.size() == 0)) {
                        // E.g. two appending loads that both come back empty: the first gets
                        // onEmptyFirst, the second onEmpty. The flag is never reset, and a
                        // non-appending empty load always gets onEmpty.
                        if (add && !emptyNotified) {
                            callback.onEmptyFirst();
                            emptyNotified = true;
                            return;
                        }
                        callback.onEmpty();

                    } else {
                        if (add) {
                            callback.onAdded(result);
                        } else {
                            callback.onReplaced(result);
                        }
                        // onFinished follows both data callbacks, but not the empty or error
                        // paths.
                        callback.onFinished();
                    }
                } else {
                    // Any exception handed to the delegate goes to onError, with no further
                    // callback.
                    callback.onError(e);
                }
            }
        });
    }
}
