/*
 * Exposes the label and picked-date text views of an inflated layout as fields without binding any
 * data. mapBindings resolves both ids in one walk: R.id.sub_date_text goes to slot 1,
 * R.id.select_date_text to slot 2, and slot 0 holds the root. The dirty flag is set in
 * invalidateAll and cleared in executeBindings, which here does nothing else.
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
 * A DATE filter field: its name and the picked date.
 */
public class DateSelectBinding extends ViewDataBinding {
    /**
     * Null because the layout embeds no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final TextView subDateText;
    public final TextView selectDateText;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sub_date_text, 1);
        sViewsWithIds.put(R.id.select_date_text, 2);
    }

    public DateSelectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 3 is the highest slot (2) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.subDateText = (TextView) bindings[1];
        this.selectDateText = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after every field is assigned and requests the first rebind, which here only clears
        // the flag.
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
