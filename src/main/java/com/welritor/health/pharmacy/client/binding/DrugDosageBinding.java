/*
 * Binds a drug dosage layout. The constructor resolves fifteen views by id into public fields and
 * wraps the included cell_addition_subtraction_edit layout as a child QuantityInputBinding. Parent
 * and child are driven together. invalidateAll() marks both and requests a rebind, and
 * hasPendingBindings() is true if either one is dirty. executeBindings() clears the parent's flag
 * and then runs the child's bindings. No variables are declared, so the dirty flag is the only
 * state besides the view and child references.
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

public class DrugDosageBinding extends ViewDataBinding {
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
        // The size 16 matches the array length passed to mapBindings(). setIncludes records that
        // the view in slot 1, the FrameLayout, contains cell_addition_subtraction_edit, whose
        // binding goes into slot 2.
        includes = new ViewDataBinding.IncludedLayouts(16);
        includes.setIncludes(1, new String[]{"cell_addition_subtraction_edit"}, new int[]{2}, new int[]{R.layout.cell_addition_subtraction_edit});
        viewsWithIds = new SparseIntArray();
        // Plain views take slots 3 to 15, after the root in slot 0, the FrameLayout in slot 1 and
        // the included binding in slot 2.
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

    public DrugDosageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Set before mapBindings() runs, so the binding reads as pending from the start;
        // invalidateAll() below overwrites it with 2.
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 16, includes, viewsWithIds);
        this.imgDrug = (CloudImageView) bindings[3];
        // Slot 2 holds the binding object created for the include rather than a View, hence the
        // QuantityInputBinding cast.
        this.additionSubtractionEdit = (QuantityInputBinding) bindings[2];
        // Links the child to this binding so its rebind requests are routed through this one. The
        // field has to be assigned before invalidateAll() at the end, which calls into it.
        setContainedBinding(this.additionSubtractionEdit);
        this.layoutDosageDay = (LinearLayout) bindings[8];
        this.layoutDosageDayFrequency = (LinearLayout) bindings[10];
        this.layoutDosageFrequencySize = (LinearLayout) bindings[12];
        this.layoutDosageUnit = (LinearLayout) bindings[14];
        this.frameLayout = (FrameLayout) bindings[1];
        // mapBindings() has already read the tag on the include's parent, so it is cleared here
        // just as the root's tag is.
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
        // Stores this binding on the root view so the library can look it up later from that view.
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty, including the included layout, and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value is nonzero, so hasPendingBindings() reports pending before the child is even checked.
            this.dirtyFlags = 2L;
        }
        // The child is invalidated after this binding's lock is released, so the two locks are
        // never held together.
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
        // Asked only after this lock is released. A clean parent still reports pending while the
        // included layout has work left.
        if (this.additionSubtractionEdit.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // Clears the dirty flags and runs the included layout's bindings.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared under the same lock invalidateAll() uses, so a mark set after this point is kept for the
            // next pass.
            this.dirtyFlags = 0L;
        }
        // Runs after the parent's flag is cleared, so the included layout's views update in the
        // same pass as this binding's.
        executeBindingsOn(this.additionSubtractionEdit);
    }
}
