/*
 * Full-width section header; needFold defaults to false and HeaderProvider passes it to
 * setNeedExpand.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

public class HeadItem extends BaseItem {

    public final String text;
    public final boolean needFold;

    public HeadItem(String text) {
        this(text, false);
    }

    public HeadItem(String text, boolean needFold) {
        super(1);
        this.text = text;
        this.needFold = needFold;
    }
}
