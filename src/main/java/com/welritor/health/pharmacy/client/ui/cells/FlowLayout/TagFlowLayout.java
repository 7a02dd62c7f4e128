/*
 * Builds one child view per adapter item and keeps its own list of selected views, oldest first.
 * setAdapter rebuilds every child and the selection, applies the adapter's preselected positions,
 * and wires each child's click to select the tag and then notify the listener. Tapping a tag that
 * is already selected leaves it selected, and only clearSelection deselects. The cap applies to
 * preselection as well, so set it before setAdapter.
 */
package com.welritor.health.pharmacy.client.ui.cells.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A FlowLayout of selectable tags. A tap selects the tag (View.setSelected), dropping the oldest
 * selection once more than maxSelectCount are selected, then tells the listener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    /**
     * Only a positive value caps the selection, so 0 and any negative value also mean no limit.
     */
    private int maxSelectCount = -1;
    private OnTagClickListener onTagClickListener;
    /**
     * Index 0 is the oldest selection, which select drops once the cap is reached.
     */
    private final List<View> selectedViews = new ArrayList<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * -1 means no limit.
     */
    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // The old children are removed just above, so the list is emptied without calling
        // setSelected(false) on each one.
        selectedViews.clear();
        // adapter must be non-null, because it is used straight away.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            addView(tagView);
            // Preselection goes through select, so with a cap of 2 and preselected {0, 1, 2}, only
            // 1 and 2 stay selected.
            if (adapter.getPreCheckedList().contains(i)) {
                select(tagView);
            }
            tagView.setOnClickListener(v -> {
                // The listener runs even when the tag was already selected, and its boolean result
                // is ignored.
                select(tagView);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            });
        }
    }

    private void select(View tagView) {
        if (selectedViews.contains(tagView)) {
            return;
        }
        // With a cap of 1, if A is selected and B is tapped, A is removed and deselected and then
        // B is selected, so each tap moves the single choice.
        if (maxSelectCount > 0 && selectedViews.size() >= maxSelectCount) {
            selectedViews.remove(0).setSelected(false);
        }
        tagView.setSelected(true);
        selectedViews.add(tagView);
    }

    public void clearSelection() {
        for (View view : selectedViews) {
            view.setSelected(false);
        }
        selectedViews.clear();
    }
}
