/*
 * Holds one alert row: its view type (0 or 1), caption, and value text.
 */
package com.welritor.erp.library.ui.extend.hy;

public class SellOrderGoodsAlertItem {
    public int type;
    public String caption;
    public String value;

    public SellOrderGoodsAlertItem(int type, String caption, String value) {
        this.type = type;
        this.caption = caption;
        this.value = value;
    }
}
