/*
 * Binds the prescription photo layout to the view fields of PrescribImageBaseBinding. mapBindings
 * fills an array whose slot 0 is the root FrameLayout and whose other slots hold the views listed
 * in sViewsWithIds, and the private constructor casts them into the base fields. The layout has no
 * variables, so binding only tracks one dirty flag: invalidateAll sets it and requests a rebind,
 * and executeBindings clears it.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

/**
 * Prescription photo pane.
 */
public class UploadPrescribImageBinding extends PrescribImageBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final FrameLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        // Each value is the view's slot in the array that mapBindings returns; slot 0 is kept for
        // the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_prescrib_img, 1);
        sViewsWithIds.put(R.id.tv_select_image, 2);
        sViewsWithIds.put(R.id.img_prescrib_preview, 3);
    }

    public UploadPrescribImageBinding(DataBindingComponent bindingComponent, View root) {
        // The count 4 is the root plus the three views mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private UploadPrescribImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order; views this layout lacks are passed as null.
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Setting the flag here means the first executeBindings runs once the view is attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the -1 the field starts with.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // clears the dirty flags; there are no variables to bind
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
