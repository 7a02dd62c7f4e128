/*
 * Holds an immutable key, caption and value for a dashboard tile. It takes 4 grid spans on tablets
 * and 6 on other devices.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.application.ui.grid.GridSpanConfig;
import com.welritor.health.pharmacy.client.ui.cell.LabelCell;

public class DashboardItem extends GridSpanConfig {

    public final String key;
    public final String caption;
    public final String value;

    public DashboardItem(LabelCell labelCell) {
        // Takes the LabelCell's key plus the toString of its title and hint, so neither title nor
        // hint may be null.
        this(labelCell.key, labelCell.title.toString(), labelCell.hint.toString());
    }

    public DashboardItem(String key, String caption, String value) {
        this.key = key;
        this.caption = caption;
        this.value = value;
    }

    /**
     * 12 / 3 = 4 spans on a tablet and 12 / 2 = 6 otherwise.
     */
    @Override
    public int getSpanCount() {
        return 12 / (AndroidUtilities.isTablet() ? 3 : 2);
    }
}
