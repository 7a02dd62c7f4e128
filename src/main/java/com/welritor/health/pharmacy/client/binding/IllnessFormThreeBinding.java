package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Complaint form for wide screens.
 * The same views as IllnessFormOneBinding, which maps them.
 */
public class IllnessFormThreeBinding extends IllnessFormOneBinding {

    public IllnessFormThreeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
