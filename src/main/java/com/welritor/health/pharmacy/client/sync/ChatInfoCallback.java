/*
 * Receives ChatInfoLoader's outcomes: replaced or added data followed by onFinished, empty
 * results, errors, and notifyResult's accept or reject.
 */
package com.welritor.health.pharmacy.client.sync;

import com.fasterxml.jackson.databind.JsonNode;

public interface ChatInfoCallback {

    public void onReplaced(JsonNode result);

    public void onAdded(JsonNode result);

    public void onEmpty();

    public void onEmptyFirst();

    public void onError(Exception e);

    public void onFinished();

    public void onAccepted();

    public void onRejected();

}
