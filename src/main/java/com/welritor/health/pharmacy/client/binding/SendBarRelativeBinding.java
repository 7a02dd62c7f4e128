/*
 * Binds a RelativeLayout-rooted layout whose actionbar, btn_send and layout_container views become
 * the actionBar, sendButton and layoutContainer fields of SendBarBinding. The public constructor
 * runs mapBindings with 4 slots and passes the array to the private constructor. That constructor
 * casts each slot, clears the root tag, registers the binding and requests a first rebind. No data
 * values are bound, so the dirty flag is only set by invalidateAll and cleared by executeBindings.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.welritor.health.pharmacy.client.R;

public class SendBarRelativeBinding extends SendBarBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final RelativeLayout rootLayout;
    /**
     * Starts at -1, every bit dirty, until the constructor's invalidateAll call sets it to 0x1.
     */
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.actionbar, 1);
        sViewsWithIds.put(R.id.btn_send, 2);
        sViewsWithIds.put(R.id.layout_container, 3);
    }

    public SendBarRelativeBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private SendBarRelativeBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // bindings[2] must be a TextView and bindings[3] a FrameLayout. A different widget type
        // under btn_send or layout_container makes the cast throw ClassCastException during
        // construction.
        super(bindingComponent, view, 0
                , (com.welritor.android.ui.ActionBar.ActionBar) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.FrameLayout) bindings[3])
        ;
        this.rootLayout = (RelativeLayout) bindings[0];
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
        // The flags are only copied and reset to 0 under the lock. After that, hasPendingBindings
        // returns false until invalidateAll runs again.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
