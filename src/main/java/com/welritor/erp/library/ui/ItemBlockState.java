/*
 * Adds a never-null list of states to ItemBlockNormal's titles and subtitles; a null states
 * argument becomes an empty list.
 */
package com.welritor.erp.library.ui;

import java.util.ArrayList;
import java.util.List;

public class ItemBlockState extends ItemBlockNormal {
    public final List<String> stateItems;

    public ItemBlockState(List<String> titles, List<String> subTitles, List<String> states) {
        super(titles, subTitles);
        stateItems = (states == null ? new ArrayList<String>() : states);
    }
}
