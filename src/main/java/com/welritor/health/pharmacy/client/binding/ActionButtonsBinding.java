/*
 * Exposes the two pane containers and the previous and next action cells of an inflated layout as
 * fields. Each id in the static table maps to a fixed slot, so R.id.btn_next lands at index 4 of
 * the array mapBindings returns and becomes btnNext, while the root view is read from slot 0. No
 * variables are bound, so the dirty flag only tracks whether a rebind has been asked for.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.android.ui.cells.ActionCell;
import com.welritor.health.pharmacy.client.R;

/**
 * Drug page of the after-the-fact consultation: two panes and the previous and next buttons.
 */
public class ActionButtonsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final FrameLayout layoutLeft;
    public final FrameLayout layoutRight;
    public final ActionCell btnPrevious;
    public final ActionCell btnNext;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_left, 1);
        sViewsWithIds.put(R.id.layout_right, 2);
        sViewsWithIds.put(R.id.btn_previous, 3);
        sViewsWithIds.put(R.id.btn_next, 4);
    }

    public ActionButtonsBinding(DataBindingComponent bindingComponent, View root) {
        // The trailing 0 tells the base class that no observable fields are watched.
        super(bindingComponent, root, 0);
        // The size 5 is the highest slot (4) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.layoutLeft = (FrameLayout) bindings[1];
        this.layoutRight = (FrameLayout) bindings[2];
        this.btnPrevious = (ActionCell) bindings[3];
        this.btnNext = (ActionCell) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's plain view tag before setRootTag attaches this binding to it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now; until it runs, hasPendingBindings
        // returns true.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // clears the dirty flags; there are no variables to bind
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
