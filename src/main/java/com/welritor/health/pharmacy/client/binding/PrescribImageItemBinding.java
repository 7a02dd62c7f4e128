package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Prescription photo pane for large screens.
 * The same views as UploadPrescribImageBinding, which maps them.
 */
public class PrescribImageItemBinding extends UploadPrescribImageBinding {

    public PrescribImageItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
