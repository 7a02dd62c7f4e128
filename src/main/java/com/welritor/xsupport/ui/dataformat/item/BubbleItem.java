/*
 * A positioned item holding a header text and a list of tags, each with a key, display text and
 * marked flag.
 */
package com.welritor.xsupport.ui.dataformat.item;

import java.util.List;

public class BubbleItem extends PositionedItem {

    public static class Tag {
        public String key, text;
        public boolean marked;
    }

    public String header;

    public List<Tag> tags;


}
