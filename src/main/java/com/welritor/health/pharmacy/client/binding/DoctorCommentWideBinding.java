package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Doctor rating page for wide screens. The views are held by ActionCellsImageBinding.
 * The same views as DoctorCommentLargeBinding, which maps them.
 */
public class DoctorCommentWideBinding extends DoctorCommentLargeBinding {

    public DoctorCommentWideBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
