/*
 * Binds a selectable drug row with the same views as DrugItemBinding but different slot numbers,
 * and with the root kept private. The constructor resolves four text views and a CheckBox by id,
 * tags the root with this binding and marks it dirty. No variables exist, so invalidateAll(),
 * hasPendingBindings() and executeBindings() only set, read and clear one flag under one lock.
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

public class DrugSelectItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    public final CheckBox checkOperation;
    private final LinearLayout root;
    public final TextView tvDrugNumber;
    public final TextView tvManufacturer;
    public final TextView tvName;
    public final TextView tvUnit;
    /**
     * Begins at -1 so the binding reads as pending before the constructor's invalidateAll() sets
     * it to 1.
     */
    private long dirtyFlags = -1L;

    static {
        // Here check_operation takes slot 2 and the remaining text views take slots 3 to 5. Casts
        // in the constructor must follow these numbers, not the slot order in DrugItemBinding.
        viewsWithIds.put(R.id.tv_drugnumber, 1);
        viewsWithIds.put(R.id.check_operation, 2);
        viewsWithIds.put(R.id.tv_name, 3);
        viewsWithIds.put(R.id.tv_unit, 4);
        viewsWithIds.put(R.id.tv_manufacturer, 5);
    }

    public DrugSelectItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Length 6 is the highest slot, 5, plus one for the root in slot 0.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.checkOperation = (CheckBox) bindings[2];
        this.root = (LinearLayout) bindings[0];
        // The root's tag was only needed by mapBindings(), so it is cleared once the views are
        // resolved.
        this.root.setTag(null);
        this.tvDrugNumber = (TextView) bindings[1];
        this.tvManufacturer = (TextView) bindings[5];
        this.tvName = (TextView) bindings[3];
        this.tvUnit = (TextView) bindings[4];
        setRootTag(root);
        // Runs after every field is assigned, so a rebind is never requested on a half-built
        // binding.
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
