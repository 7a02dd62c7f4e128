/*
 * Holds typed references to the views of a layout whose root is a LinearLayout: an ActionBar and
 * two FrameLayouts, which mapBindings finds by resource id and the code stores in final fields.
 * The constructor resolves the views, clears the root's tag, registers the binding on the root and
 * calls invalidateAll so that a first rebind is queued. invalidateAll, hasPendingBindings and
 * executeBindings share one dirtyFlags word, and they read and write it under the instance lock;
 * executeBindings binds no values and only clears the flags.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;

public class ClientMemberPhoneBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is taken by the
     * root, so three ids need the array size of 4 passed in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ActionBar actionBar;
    public final FrameLayout layoutAction;
    public final FrameLayout layoutSelectMember;
    private final LinearLayout rootLayout;
    /**
     * Starts at -1, so every bit reads as dirty. The constructor's invalidateAll call then sets it
     * to 0x1, and executeBindings resets it to 0.
     */
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.action_bar, 1);
        sViewsWithIds.put(R.id.layout_action, 2);
        sViewsWithIds.put(R.id.layout_select_member, 3);
    }

    public ClientMemberPhoneBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.actionBar = (ActionBar) bindings[1];
        this.layoutAction = (FrameLayout) bindings[2];
        this.layoutSelectMember = (FrameLayout) bindings[3];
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
