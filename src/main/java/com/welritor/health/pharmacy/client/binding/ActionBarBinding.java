/*
 * Binds an action-bar layout to SendBarBinding. A static table maps three view ids to slots 1 to 3
 * of the array that mapBindings fills, slot 0 holds the root LinearLayout, and the private
 * constructor casts each slot to its view type. A single dirty bit drives rebinding: invalidateAll
 * sets it and requests a rebind, hasPendingBindings reports it, and executeBindings clears it
 * without touching any view.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;

public class ActionBarBinding extends SendBarBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.actionbar, 1);
        viewsWithIds.put(R.id.btn_send, 2);
        viewsWithIds.put(R.id.layout_container, 3);
    }

    private long dirtyFlags = -1L;

    public ActionBarBinding(DataBindingComponent bindingComponent, View root) {
        // The count 4 sizes the array as the root plus the three ids in viewsWithIds, so adding an
        // id needs both a new entry and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }

    private ActionBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ActionBar) bindings[1], (TextView) bindings[2], (FrameLayout) bindings[3]);

        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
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

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    private final LinearLayout rootLayout;
}
