/*
 * Binds a layout whose LinearLayout root holds an action bar, a SmartRefreshLayout and a
 * RecyclerView, passing those three views up to ActionBarRefreshBinding. Views are found once, in
 * the public constructor. After that the class only tracks mDirtyFlags through invalidateAll,
 * hasPendingBindings and executeBindings, because the layout has no variables to bind.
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

public class ActionBarRefreshListBindingB extends ActionBarRefreshBinding {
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

    public ActionBarRefreshListBindingB(DataBindingComponent bindingComponent, View root) {
        // The array has four entries: the root at 0 and the mapped ids at 1 to 3. Computing it
        // inside this(...) lets the views reach the super call, which has to be the first
        // statement.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActionBarRefreshListBindingB(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass parameters are actionBar, recycler, refresh, so slot 3 is passed before
        // slot 2.
        super(bindingComponent, root, 0,
                (ActionBar) bindings[1],
                (RecyclerView) bindings[3],
                (SmartRefreshLayout)bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        // If slot 0 were empty, this line would throw a NullPointerException.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1, so hasPendingBindings() stays true until executeBindings() resets it to 0.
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
