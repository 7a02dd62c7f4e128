/*
 * Holds the tag list and a set of positions to select at first. TagFlowLayout reads the count, the
 * items and that set in setAdapter, and asks getView for one view per position.
 */
package com.welritor.health.pharmacy.client.ui.cells.FlowLayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies one view per tag to a TagFlowLayout, and the tags selected at first.
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> selectedPositions = new HashSet<>();

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as empty, so the layout adds no views, though getItem would still
        // fail on it.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void setSelectedPositions(int... positions) {
        // Replaces the set rather than adding to it, so calling with no arguments clears the
        // preselection. The set is read only in TagFlowLayout.setAdapter, so call this before
        // that.
        selectedPositions.clear();
        for (int position : positions) {
            selectedPositions.add(position);
        }
    }

    Set<Integer> getPreCheckedList() {
        return selectedPositions;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
