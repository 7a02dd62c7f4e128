package com.welritor.erp.library.model;

import java.io.Serializable;

/**
 * A message as the message dialogs show it: its GUID, how to open it (MessageJumpType), title,
 * sender and send time in milliseconds.
 */
public class MessageObject implements Serializable {
    public String guid;
    public int jumptype;
    public String messagetitle;
    public String sendname;
    public long millis;
}
