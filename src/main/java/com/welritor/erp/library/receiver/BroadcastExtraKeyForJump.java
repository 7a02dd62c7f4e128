/*
 * Names the intent extras that jump broadcasts use to carry a request type and its parameters.
 */
package com.welritor.erp.library.receiver;

public interface BroadcastExtraKeyForJump {
    public static final String EXTRA_REQUESTTYPE = "EXTRA_REQUESTTYPE";
    public static final String EXTRA_JUMPPARAMS = "EXTRA_JUMPPARAMS";
    public static final String EXTRA_REQUESTPARAMS = "EXTRA_REQUESTPARAMS";
}
