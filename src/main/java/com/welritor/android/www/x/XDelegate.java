package com.welritor.android.www.x;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Receives the JSON reply of an {@link XProtocol} request on the main thread: the whole reply and a null error,
 * or a null reply and the error.
 */
public abstract class XDelegate {

    public abstract void run(JsonNode response, Exception error);
}
