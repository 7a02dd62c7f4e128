/*
 * Abstract source of DataList rows: a row count, string cells per position, and the number of
 * cells per row.
 */
package com.welritor.erp.library.ui.base;

public abstract class DataListAdapter {
    public abstract int getCount();
    public abstract int[] getGroup(int position);
    public abstract  String[] getItem(int position);
    public abstract int getRowChildSize();
}
