/*
 * Binds a LinearLayout-rooted layout that contains an action bar and two FrameLayouts found by the
 * ids find_member and new_member. It stores them in the MainNavigationBinding fields actionBar,
 * contentLeft and contentRight and leaves the other five fields null. Construction maps the views
 * into a 4-slot array, clears the root tag, registers this binding on the root and queues a first
 * rebind.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.welritor.health.pharmacy.client.R;

public class MemberMenuBinding extends MainNavigationBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    /**
     * Starts at -1, so every bit reads as dirty until the constructor's invalidateAll sets it to
     * 0x1. executeBindings later resets it to 0.
     */
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.action_bar, 1);
        sViewsWithIds.put(R.id.find_member, 2);
        sViewsWithIds.put(R.id.new_member, 3);
    }

    public MemberMenuBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Argument position in the superclass constructor decides the field: bindings[2] (find_member)
     * goes to contentLeft and bindings[3] (new_member) goes to contentRight.
     */
    private MemberMenuBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
                , (com.welritor.android.ui.ActionBar.ActionBar) bindings[1]
                , null
                , (android.widget.FrameLayout) bindings[2]
                , (android.widget.FrameLayout) bindings[3]
                , null
                , null
                , null
                , null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);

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
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
