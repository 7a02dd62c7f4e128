/*
 * Binds a filter panel whose layout has a title, a content area for filter groups, reset and OK
 * texts, and a ViewStub that can be inflated later. The constructor fills a seven-slot array from
 * the id table, casting slots 1 to 5 directly; slot 6 is a ViewStub wrapped in a ViewStubProxy so
 * callers can inflate it on demand and reach the inflated view or its binding. The root here is a
 * FrameLayout, unlike the other fields' LinearLayout containers. Dirty-flag handling is the same
 * lock-guarded set in invalidateAll and clear in executeBindings.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

/**
 * Prescription filter: the filter groups with reset and OK, and a stub for the pick list.
 */
public class SelectYsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final LinearLayout layoutFilter;
    public final TextView tvRootTitle;
    public final LinearLayout layoutContent;
    public final TextView tvFilterReset;
    public final TextView tvFilterOk;
    /**
     * Wraps the stub rather than the stub's eventual view, because nothing is inflated until a
     * caller does it.
     */
    public final ViewStubProxy vsSelectYs;
    private final FrameLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_filter, 1);
        sViewsWithIds.put(R.id.tv_root_title, 2);
        sViewsWithIds.put(R.id.layout_content, 3);
        sViewsWithIds.put(R.id.tv_filter_reset, 4);
        sViewsWithIds.put(R.id.tv_filter_ok, 5);
        sViewsWithIds.put(R.id.vs_select_ys, 6);
    }

    public SelectYsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 7 is the highest slot (6) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.layoutFilter = (LinearLayout) bindings[1];
        this.tvRootTitle = (TextView) bindings[2];
        this.layoutContent = (LinearLayout) bindings[3];
        this.tvFilterReset = (TextView) bindings[4];
        this.tvFilterOk = (TextView) bindings[5];
        // The slot holds the raw ViewStub found by mapBindings; once the stub is inflated it is
        // replaced in the hierarchy, so callers should go through the proxy afterwards.
        this.vsSelectYs = new ViewStubProxy((ViewStub) bindings[6]);
        // Links the proxy to this binding so a binding made for the inflated layout uses this
        // binding's DataBindingComponent.
        this.vsSelectYs.setContainingBinding(this);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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

    // clears the dirty flags; there are no variables to bind
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
