/*
 * Holds the form's two edit fields, its content container and its previous and next buttons as
 * public final fields, assigned once by the constructor from views a subclass such as
 * IllnessFormOneBinding has mapped with mapBindings.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welritor.android.ui.cells.ActionCell;

/**
 * Base of the complaint form layouts: illness description and recent drugs, with previous and next buttons.
 */
public abstract class IllnessFormBaseBinding extends ViewDataBinding {
    public final ActionCell btnNext;
    public final ActionCell btnPrevious;
    public final EditText editIllnessDesc;
    public final EditText editRecentDrug;
    public final LinearLayout layoutContent;

    /**
     * btnNext comes before btnPrevious; IllnessFormOneBinding passes slot 5 then slot 4, so
     * swapping these two parameters would swap the buttons.
     */
    protected IllnessFormBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ActionCell btnNext,
            ActionCell btnPrevious,
            EditText editIllnessDesc,
            EditText editRecentDrug,
            LinearLayout layoutContent) {
        super(bindingComponent, root, localFieldCount);
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.editIllnessDesc = editIllnessDesc;
        this.editRecentDrug = editRecentDrug;
        this.layoutContent = layoutContent;
    }
}
