/*
 * A positioned item holding column cells as text and weight pairs.
 */
package com.welritor.xsupport.ui.dataformat.item;

import android.util.Pair;

import java.util.List;

public class ColumnItem extends PositionedItem {

    public List<Pair<CharSequence, Float>> columns;
}
