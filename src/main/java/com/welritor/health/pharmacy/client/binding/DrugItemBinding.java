/*
 * Binds a drug list row. The constructor resolves the root LinearLayout, four text views and a
 * CheckBox by id into public fields, then marks the binding dirty. No variables are declared, so
 * the only state is the dirty flag. invalidateAll() sets it, hasPendingBindings() reads it and
 * executeBindings() clears it, each under the binding's own lock.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

public class DrugItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    public final CheckBox checkOperation;
    public final LinearLayout root;
    public final TextView tvDrugNumber;
    public final TextView tvManufacturer;
    public final TextView tvName;
    public final TextView tvUnit;
    /**
     * Starts at -1 so the binding reads as pending from construction. invalidateAll() in the
     * constructor sets it to 1, and executeBindings() resets it to 0.
     */
    private long dirtyFlags = -1L;

    static {
        // Slot 0 is reserved for the root, so ids start at 1. With check_operation at slot 5, the
        // array passed to mapBindings() has length 6.
        viewsWithIds.put(R.id.tv_drugnumber, 1);
        viewsWithIds.put(R.id.tv_name, 2);
        viewsWithIds.put(R.id.tv_unit, 3);
        viewsWithIds.put(R.id.tv_manufacturer, 4);
        viewsWithIds.put(R.id.check_operation, 5);
    }

    public DrugItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.checkOperation = (CheckBox) bindings[5];
        this.root = (LinearLayout) bindings[0];
        // Clears the tag that the root carried for mapBindings(), which has already used it.
        this.root.setTag(null);
        this.tvDrugNumber = (TextView) bindings[1];
        this.tvManufacturer = (TextView) bindings[4];
        this.tvName = (TextView) bindings[2];
        this.tvUnit = (TextView) bindings[3];
        setRootTag(root);
        // Called last so every field is assigned before a rebind is requested.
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
            this.dirtyFlags = 0L;
        }
    }
}
