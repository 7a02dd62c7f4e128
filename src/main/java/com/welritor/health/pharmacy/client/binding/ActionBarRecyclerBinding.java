package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;

/**
 * This binding declares no variables, so running its bindings only resets the dirty flag.
 */
public class ActionBarRecyclerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 and 2 and slot 0 is read as the root, so the array size asked for below
        // is 3.
        sViewsWithIds.put(R.id.action_bar, 1);
        sViewsWithIds.put(R.id.recycler, 2);
    }
    // dirty flags, -1 until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    public final ActionBar actionBar;
    public final RecyclerView recycler;
    public final LinearLayout rootLayout;

    public ActionBarRecyclerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.actionBar = (ActionBar) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag(root) stores this binding on it.
        this.rootLayout.setTag(null);
        this.recycler = (RecyclerView) bindings[2];
        setRootTag(root);
        // Runs last, so the flag goes from -1 to 1. hasPendingBindings() then returns true until
        // executeBindings() sets it to 0.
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
