package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Patient form for wide screens.
 * The same views as PatientFormOneBinding, which maps them.
 */
public class PatientFormThreeBinding extends PatientFormOneBinding {

    public PatientFormThreeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
