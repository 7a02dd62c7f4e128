/*
 * Turns a layout with a LinearLayout root, an action bar, a SmartRefreshLayout and a RecyclerView
 * into an ActionBarRefreshBinding whose public fields point at those views. Mapping happens once,
 * in the public constructor. The overrides below only read and write mDirtyFlags, which stays at 0
 * or 1 after construction.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActionBarRefreshListBindingC extends ActionBarRefreshBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actionbar, 1);
        sViewsWithIds.put(R.id.refresh, 2);
        sViewsWithIds.put(R.id.recycler, 3);

    }
    // dirty flags, -1 until the first invalidation
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public ActionBarRefreshListBindingC(DataBindingComponent bindingComponent, View root) {
        // Length 4 covers slot 0 for the root and slots 1 to 3 from sViewsWithIds; a shorter array
        // could not hold slot 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActionBarRefreshListBindingC(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order here follows the superclass parameters: slot 1 goes to actionBar, slot 3 to
        // recycler and slot 2 to refresh.
        super(bindingComponent, root, 0,
                (ActionBar) bindings[1],
                (RecyclerView) bindings[3],
                (SmartRefreshLayout)bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The flag becomes 1, so hasPendingBindings() returns true until executeBindings() stores 0.
        invalidateAll();
    }

    // marks every binding dirty
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // whether any binding is still dirty
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reading under the lock the writers use keeps the check consistent, since Java does
            // not promise atomic writes of a non-volatile long.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // clears the dirty flags; there are no variables to bind
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
