/*
 * Stores nine form views that a concrete binding such as PatientFormOneBinding finds in its layout
 * and passes in a fixed parameter order. Each field is final, so a reference is set once at
 * construction and cannot be swapped later. The class binds no variables itself, so it offers only
 * direct access to the name, sex, age, phone and disease inputs and the next button.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welritor.android.ui.cells.ActionCell;

/**
 * Base of the patient form layouts: name, sex, age, phone and disease, with the next button.
 */
public abstract class PatientFormBaseBinding extends ViewDataBinding {
    public final ActionCell btnNext;
    public final EditText editAge;
    public final TextView editBingzheng;
    public final EditText editName;
    public final EditText editPhone;
    public final LinearLayout layoutBingzheng;
    public final LinearLayout layoutContent;
    public final RadioButton radioMan;
    public final RadioButton radioWuman;

    protected PatientFormBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ActionCell btnNext,
            EditText editAge,
            TextView editBingzheng,
            EditText editName,
            EditText editPhone,
            LinearLayout layoutBingzheng,
            LinearLayout layoutContent,
            RadioButton radioMan,
            RadioButton radioWuman) {
        // The parameter order, not the names, decides which view lands in which field. Three
        // EditText parameters sit next to each other, so swapping any two still compiles and
        // stores the wrong view.
        super(bindingComponent, root, localFieldCount);
        this.btnNext = btnNext;
        this.editAge = editAge;
        this.editBingzheng = editBingzheng;
        this.editName = editName;
        this.editPhone = editPhone;
        this.layoutBingzheng = layoutBingzheng;
        this.layoutContent = layoutContent;
        this.radioMan = radioMan;
        this.radioWuman = radioWuman;
    }
}
