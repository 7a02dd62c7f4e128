package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Doctor rating page. The views are held by ActionCellsImageBinding.
 * The same views as DoctorCommentLargeBinding, which maps them.
 */
public class DoctorCommentBinding extends DoctorCommentLargeBinding {

    public DoctorCommentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
