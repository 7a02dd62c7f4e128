/*
 * Maps one layout, a LinearLayout root holding an action bar, a SmartRefreshLayout and a
 * RecyclerView, and hands those views to ActionBarRefreshBinding's public fields. The public
 * constructor maps the views and the private one passes them up. invalidateAll, executeBindings
 * and hasPendingBindings share mDirtyFlags, which after construction only switches between 1 and
 * 0, since nothing is bound.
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

public class ActionBarRefreshListBindingA extends ActionBarRefreshBinding {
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

    public ActionBarRefreshListBindingA(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at index 0 plus indexes 1 to 3 from sViewsWithIds. Mapping runs
        // inside this(...) because the super call must come first, yet it needs the views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActionBarRefreshListBindingA(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parameter order, not the map: refresh is slot 2 and recycler is
        // slot 3, so they swap here.
        super(bindingComponent, root, 0,
                (ActionBar) bindings[1],
                (RecyclerView) bindings[3],
                (SmartRefreshLayout)bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the flag at 1, so hasPendingBindings() reports pending work until executeBindings()
        // clears it to 0.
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
