package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Pharmacist info pane for wide screens.
 * The same views as MemberCardBinding, which maps them.
 */
public class MemberDetailBinding extends MemberCardBinding {

    public MemberDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
