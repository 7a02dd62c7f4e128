package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Pharmacist info pane for large screens.
 * The same views as MemberCardBinding, which maps them.
 */
public class MemberListItemBinding extends MemberCardBinding {

    public MemberListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
