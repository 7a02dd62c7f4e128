package com.welritor.erp.library.model;

import android.os.Bundle;

/**
 * A message of the message centre, held as the Bundle RmMessageFactory builds (guid, time,
 * content, from, to, type, typename, state, level, config).
 */
public class RmMessage {
    private Bundle value;

    public static RmMessage newInstance(Bundle value) {
        RmMessage message = new RmMessage();
        message.value = value;
        return message;
    }

    public Bundle getValue() {
        return value;
    }
}
