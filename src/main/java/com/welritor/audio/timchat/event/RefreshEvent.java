/*
 * Bus event holding a message type string and a map of string parameters; both fields are public
 * and mutable, and the map is kept as passed.
 */
package com.welritor.audio.timchat.event;

import com.welritor.android.rx.xrxbus.IEvent;

import java.util.HashMap;

/**
 * 刷新事件
 */
public class RefreshEvent implements IEvent {
    public String msgType;
    public HashMap<String, String> params;

    public RefreshEvent(String msgType, HashMap<String, String> params) {
        this.msgType = msgType;
        this.params = params;
    }
}
