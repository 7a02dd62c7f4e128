/*
 * Exposes the filter content container and the reset and confirm text views of an inflated layout
 * as fields. mapBindings places them in slots 1 to 3 by id and the root in slot 0; the constructor
 * casts each and then requests a first rebind. No variables are bound, so executeBindings only
 * clears the dirty flag that invalidateAll set.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

/**
 * Drug filter conditions with reset and OK.
 */
public class GoodFilterConditionBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final LinearLayout layoutContent;
    public final TextView tvFilterReset;
    public final TextView tvFilterOk;
    private final LinearLayout rootLayout;
    /**
     * Nonzero means a rebind is pending; only the value zero counts as clean.
     */
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_content, 1);
        sViewsWithIds.put(R.id.tv_filter_reset, 2);
        sViewsWithIds.put(R.id.tv_filter_ok, 3);
    }

    public GoodFilterConditionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 4 is the highest slot (3) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.layoutContent = (LinearLayout) bindings[1];
        this.tvFilterReset = (TextView) bindings[2];
        this.tvFilterOk = (TextView) bindings[3];
        // Slot 0 is the root, found without an entry in the id table.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Asks for executeBindings to run later; the flag stays set until then.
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
