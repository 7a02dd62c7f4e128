package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Doctor detail page for wide screens, as a list row.
 * The same views as DoctorCardBinding, which maps them.
 */
public class DoctorListItemBinding extends DoctorCardBinding {

    public DoctorListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
