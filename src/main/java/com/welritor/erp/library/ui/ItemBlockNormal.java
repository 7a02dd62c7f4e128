/*
 * Holds title and subtitle lists and swaps a null argument for a new empty list, so readers never
 * see null.
 */
package com.welritor.erp.library.ui;

import java.util.ArrayList;
import java.util.List;

public class ItemBlockNormal {
    public final List<String> titleItems, subTitleItems;

    public ItemBlockNormal(List<String> titles, List<String> subTitles) {
        // A non-null list is kept as is rather than copied.
        titleItems = (titles == null ? new ArrayList<String>() : titles);

        subTitleItems = (subTitles == null ? new ArrayList<String>() : subTitles);
    }
}
