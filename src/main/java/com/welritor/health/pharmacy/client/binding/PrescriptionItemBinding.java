package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

/**
 * Binds a prescription row of four text views. No variables are bound, so only the pending flag is
 * kept.
 */
public class PrescriptionItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private final LinearLayout root;
    public final TextView tvDate;
    public final TextView tvNumber;
    public final TextView tvPharmacist;
    public final TextView tvState;
    /**
     * Starts with all bits set, so the first hasPendingBindings() call reports pending.
     */
    private long dirtyFlags = -1L;

    static {
        // Slots 1 to 4 must match the casts in the constructor. The count 5 in mapBindings covers
        // them plus the root at 0.
        viewsWithIds.put(R.id.tv_number, 1);
        viewsWithIds.put(R.id.tv_state, 2);
        viewsWithIds.put(R.id.tv_pharmacist, 3);
        viewsWithIds.put(R.id.tv_date, 4);
    }

    public PrescriptionItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.tvDate = (TextView) bindings[4];
        this.tvNumber = (TextView) bindings[1];
        this.tvPharmacist = (TextView) bindings[3];
        this.tvState = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding pending. The lock is shared with executeBindings(), so a
            // clear cannot erase a mark set after it.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    // Reports whether bindings are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    // This layout binds no variables; only the dirty flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
