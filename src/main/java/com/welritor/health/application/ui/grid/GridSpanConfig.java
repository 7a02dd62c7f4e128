package com.welritor.health.application.ui.grid;

import com.welritor.health.application.ui.model.SpanCountItem;
import com.welritor.health.application.ui.multitype.ItemCell;

/**
 * Base of grid items on a 12-column grid: an ItemCell (the whole row unless the class overrides
 * getSpanCount) that the span-count lookups of the lists recognise.
 */
public class GridSpanConfig extends ItemCell implements SpanCountItem {
}
