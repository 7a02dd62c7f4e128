/*
 * Stores the three views of a prescription photo layout, passed in by a concrete subclass that
 * maps them from the inflated view. The fields are public and final, so each is set once here and
 * read directly by callers. The class binds no variables of its own.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the prescription photo layouts: the preview, its placeholder row and the pick button.
 */
public abstract class PrescribImageBaseBinding extends ViewDataBinding {
    /**
     * Typed as ImageView, so a subclass may pass any ImageView subclass for the preview.
     */
    public final ImageView imgPrescribPreview;
    public final LinearLayout layoutPrescribImg;
    public final TextView tvSelectImage;

    protected PrescribImageBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView imgPrescribPreview,
            LinearLayout layoutPrescribImg,
            TextView tvSelectImage) {
        super(bindingComponent, root, localFieldCount);
        this.imgPrescribPreview = imgPrescribPreview;
        this.layoutPrescribImg = layoutPrescribImg;
        this.tvSelectImage = tvSelectImage;
    }
}
