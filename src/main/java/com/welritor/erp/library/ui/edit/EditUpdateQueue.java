/*
 * Cursor over a SparseArray that maps column indexes to values, with an update flag per column
 * that starts false. The cursor starts before the first entry, so next() must be called before
 * getColumnIndex or getColumnValue; hasNext only peeks and does not move. Entries come out in key
 * order. isUpdate records a flag, and getIsUpdate hands out the live flag array, not a copy.
 */
package com.welritor.erp.library.ui.edit;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class EditUpdateQueue {
    private int currentIndex = -1;
    private SparseArray<String> columns;
    private SparseBooleanArray updateFlags;

    public EditUpdateQueue(SparseArray<String> updateColumns) {
        this.columns = updateColumns;
        this.updateFlags = new SparseBooleanArray();
        int size = columns.size();
        for (int i = 0; i < size; ++i) {
            // Seeds a false flag for every column so getIsUpdate reports each one even if it is
            // never updated.
            isUpdate(columns.keyAt(i), false);
        }
    }

    public boolean hasNext() {
        int size = columns.size();
        int index = currentIndex + 1;
        // E.g. with 3 columns and currentIndex 2, index 3 is not below 3, so iteration is over.
        return index < size;
    }

    public void next() {
        currentIndex++;
    }

    public int getColumnIndex() {
        return columns.keyAt(currentIndex);
    }

    public String getColumnValue() {
        return columns.valueAt(currentIndex);
    }

    public void isUpdate(int column, boolean update) {
        updateFlags.put(column, update);
    }

    public SparseBooleanArray getIsUpdate() {
        return updateFlags;
    }
}
