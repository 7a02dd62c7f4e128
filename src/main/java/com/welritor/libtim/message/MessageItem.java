/*
 * An immutable record of a type, a text, an offset and a length. tag is always null, because the
 * one constructor sets it that way.
 */
package com.welritor.libtim.message;

public class MessageItem {

    public final int type;
    public final CharSequence text;
    public final int offset;
    public final int length;

    public final String tag;


    public MessageItem(int type, CharSequence text, int offset, int length) {
        this.type = type;
        this.text = text;
        this.offset = offset;
        this.length = length;
        tag = null;
    }

}
