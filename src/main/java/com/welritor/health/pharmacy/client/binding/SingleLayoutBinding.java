/*
 * Exposes one FrameLayout container from a LinearLayout root so callers can place arbitrary
 * content into it. The constructor maps the single id to slot 1 and reads the root from slot 0.
 * The dirty flag, guarded by this object's lock, is set by invalidateAll and cleared by
 * executeBindings without touching any view.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.health.pharmacy.client.R;

/**
 * A single content container.
 */
public class SingleLayoutBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts empty; what it shows depends entirely on what the caller inserts.
     */
    public final FrameLayout layoutContent;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_content, 1);
    }

    public SingleLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 2 is the highest slot (1) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.layoutContent = (FrameLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the root's tag once the views are mapped; setRootTag then stores this binding
        // there.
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
