package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Doctor detail page.
 * The same views as DoctorCardBinding, which maps them.
 */
public class DoctorDetailBinding extends DoctorCardBinding {

    public DoctorDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
