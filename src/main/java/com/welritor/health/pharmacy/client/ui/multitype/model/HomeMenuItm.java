/*
 * Grid menu entry whose id, icon and name are fixed, while its badge count and selection state
 * change in place.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import com.welritor.health.application.ui.grid.GridSpanConfig;

public class HomeMenuItm extends GridSpanConfig {

    public final int id;
    public final int iconResId;
    public final CharSequence name;
    /**
     * Starts with no badge and not selected. Callers update these fields directly.
     */
    public int badgeCount = 0;
    public boolean selected = false;

    public HomeMenuItm(int id, int iconResId, CharSequence name) {
        this.id = id;
        this.iconResId = iconResId;
        this.name = name;
    }

}
