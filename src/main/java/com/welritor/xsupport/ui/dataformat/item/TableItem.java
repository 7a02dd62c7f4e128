/*
 * A positioned item with header and footer strings and rows of text and weight cells.
 */
package com.welritor.xsupport.ui.dataformat.item;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class TableItem extends PositionedItem {

    public ArrayList<String> headers;

    public ArrayList<String> footers;

    public List<List<Pair<CharSequence, Float>>> rows;


}
