package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Complaint form for large screens.
 * The same views as IllnessFormOneBinding, which maps them.
 */
public class IllnessFormTwoBinding extends IllnessFormOneBinding {

    public IllnessFormTwoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
