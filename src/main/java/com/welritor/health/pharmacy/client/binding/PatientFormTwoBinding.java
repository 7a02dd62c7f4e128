package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Patient form for large screens.
 * The same views as PatientFormOneBinding, which maps them.
 */
public class PatientFormTwoBinding extends PatientFormOneBinding {

    public PatientFormTwoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
