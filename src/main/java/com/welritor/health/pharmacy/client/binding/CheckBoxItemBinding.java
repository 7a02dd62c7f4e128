package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.welritor.health.pharmacy.client.R;

/**
 * Binds a single checkbox inside a frame root. No variables are bound.
 */
public class CheckBoxItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    public final CheckBox checkBox;
    private final FrameLayout root;
    /**
     * Starts with all bits set, so bindings read as pending until executeBindings() runs.
     */
    private long dirtyFlags = -1L;

    static {
        viewsWithIds.put(R.id.checkbox, 1);
    }

    public CheckBoxItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Uses two slots: 0 for the root and 1 for the checkbox.
        Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.checkBox = (CheckBox) bindings[1];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            // The clear shares a lock with invalidateAll(), so a mark made after this point survives until the
            // next pass.
            this.dirtyFlags = 0L;
        }
    }
}
