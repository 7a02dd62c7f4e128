/*
 * Bus event that pairs an int code with a message string; both fields are public and mutable.
 */
package com.welritor.audio.timchat.event;

import com.welritor.android.rx.xrxbus.IEvent;

/**
 * 用户状态通知事件
 */

public class UserStateEvent implements IEvent {
    public int code;
    public String message;

    public UserStateEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
