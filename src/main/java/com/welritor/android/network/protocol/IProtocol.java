package com.welritor.android.network.protocol;

import java.util.Map;

/**
 * A request posted as a form: its URL and fields, and how an error shows in the reply's Content-Type.
 */
public interface IProtocol {

    String getUrl();

    Map<String, String> getParams();

    /**
     * Where the error marker starts in the reply's Content-Type, -1 when the reply is no error.
     */
    int hasResponseError(String response);

    /**
     * The error text of a reply whose Content-Type holds the error marker.
     */
    String parserResponseError(int code, String response);
}
