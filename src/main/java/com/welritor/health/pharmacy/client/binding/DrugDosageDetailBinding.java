/*
 * Binds a drug dosage detail layout with the same view slots and included
 * cell_addition_subtraction_edit layout as DrugDosageBinding. The constructor resolves fifteen
 * views into public fields and wraps the include as a child QuantityInputBinding. invalidateAll(),
 * hasPendingBindings() and executeBindings() always act on the parent's dirty flag first and then
 * on the child. No variables are declared, so nothing but flags and references is held.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;
import com.welritor.images.ui.CloudImageView;

public class DrugDosageDetailBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final QuantityInputBinding additionSubtractionEdit;
    public final CloudImageView imgDrug;
    public final LinearLayout layoutDosageDay;
    public final LinearLayout layoutDosageDayFrequency;
    public final LinearLayout layoutDosageFrequencySize;
    public final LinearLayout layoutDosageUnit;
    public final FrameLayout frameLayout;
    public final LinearLayout layoutUse;
    private final LinearLayout root;
    public final TextView tvDosageDay;
    public final TextView tvDosageDayFrequency;
    public final TextView tvDosageFrequencySize;
    public final TextView tvDosageUnit;
    public final TextView tvName;
    public final TextView tvSpec;
    public final TextView tvUse;
    private long dirtyFlags;

    static {
        // The 16 matches the bindings array length. setIncludes places
        // cell_addition_subtraction_edit inside slot 1, the FrameLayout, and puts its binding in
        // slot 2.
        includes = new ViewDataBinding.IncludedLayouts(16);
        includes.setIncludes(1, new String[]{"cell_addition_subtraction_edit"}, new int[]{2}, new int[]{R.layout.cell_addition_subtraction_edit});
        viewsWithIds = new SparseIntArray();
        // Slots 3 to 15 come after the root (0), the include's parent (1) and the include itself
        // (2); the highest is 15, so mapBindings() is given length 16.
        viewsWithIds.put(R.id.img_drug, 3);
        viewsWithIds.put(R.id.tv_name, 4);
        viewsWithIds.put(R.id.tv_spec, 5);
        viewsWithIds.put(R.id.layout_use, 6);
        viewsWithIds.put(R.id.tv_use, 7);
        viewsWithIds.put(R.id.layout_dosage_day, 8);
        viewsWithIds.put(R.id.tv_dosage_day, 9);
        viewsWithIds.put(R.id.layout_dosage_dayfrequency, 10);
        viewsWithIds.put(R.id.tv_dosage_dayfrequency, 11);
        viewsWithIds.put(R.id.layout_dosage_frequencysize, 12);
        viewsWithIds.put(R.id.tv_dosage_frequencysize, 13);
        viewsWithIds.put(R.id.layout_dosage_unit, 14);
        viewsWithIds.put(R.id.tv_dosage_unit, 15);
    }

    public DrugDosageDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Assigned before mapBindings() so the flag reads pending during construction;
        // invalidateAll() below replaces it with 2.
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 16, includes, viewsWithIds);
        this.imgDrug = (CloudImageView) bindings[3];
        // Slot 2 is filled with a binding for the include, not a View, so it is cast to
        // QuantityInputBinding.
        this.additionSubtractionEdit = (QuantityInputBinding) bindings[2];
        // Makes this binding the child's container so the child's rebind requests pass through it.
        // It must be set before invalidateAll() at the end, which calls the child's
        // invalidateAll().
        setContainedBinding(this.additionSubtractionEdit);
        this.layoutDosageDay = (LinearLayout) bindings[8];
        this.layoutDosageDayFrequency = (LinearLayout) bindings[10];
        this.layoutDosageFrequencySize = (LinearLayout) bindings[12];
        this.layoutDosageUnit = (LinearLayout) bindings[14];
        this.frameLayout = (FrameLayout) bindings[1];
        // The include's parent carried a tag that mapBindings() has already consumed, so it is
        // cleared along with the root's.
        this.frameLayout.setTag(null);
        this.layoutUse = (LinearLayout) bindings[6];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.tvDosageDay = (TextView) bindings[9];
        this.tvDosageDayFrequency = (TextView) bindings[11];
        this.tvDosageFrequencySize = (TextView) bindings[13];
        this.tvDosageUnit = (TextView) bindings[15];
        this.tvName = (TextView) bindings[4];
        this.tvSpec = (TextView) bindings[5];
        this.tvUse = (TextView) bindings[7];
        // Attaches this binding to the root view so the library can later find it from that view.
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty, including the included layout, and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() true without consulting the child.
            this.dirtyFlags = 2L;
        }
        // Called once this lock is released, so this binding's lock and the child's are never held
        // at the same time.
        this.additionSubtractionEdit.invalidateAll();
        requestRebind();
    }

    // Reports whether this binding or the included layout still has pending bindings.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // The child is checked outside this binding's lock. A clean parent still reports pending
        // while the included layout is dirty.
        if (this.additionSubtractionEdit.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // Clears the dirty flags and runs the included layout's bindings.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The clear happens under the lock shared with invalidateAll(), so a later mark is not lost.
            this.dirtyFlags = 0L;
        }
        // Follows the flag clear, so the included layout is brought up to date in the same pass.
        executeBindingsOn(this.additionSubtractionEdit);
    }
}
