package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Doctor rating page for wide screens. The views are held by ActionCellsImageBinding.
 * The same views as DoctorCommentBinding2, which maps them.
 */
public class DoctorCommentBinding3 extends DoctorCommentBinding2 {

    public DoctorCommentBinding3(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
