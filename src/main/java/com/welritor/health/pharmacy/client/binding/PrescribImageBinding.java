/*
 * Maps one layout with a LinearLayout root into the views PrescribBaseBinding holds: a PhotoView,
 * an info FrameLayout, an image LinearLayout and three TextViews. PrescribBaseBinding takes twenty
 * views by position; this layout fills six and passes null for the rest. Views are mapped once,
 * and the overrides afterward only manage mDirtyFlags.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.photoview.PhotoView;
import com.welritor.health.pharmacy.client.R;

public class PrescribImageBinding extends PrescribBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Six ids at slots 1 to 6; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_prescrib_preview, 1);
        sViewsWithIds.put(R.id.layout_prescribimg, 2);
        sViewsWithIds.put(R.id.tv_select_image, 3);
        sViewsWithIds.put(R.id.tv_tag, 4);
        sViewsWithIds.put(R.id.layout_prescrib_info, 5);
        sViewsWithIds.put(R.id.tv_sumbit, 6);
    }
    // dirty flags, -1 until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;

    public PrescribImageBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: one for the root and six for the mapped ids. Building the array inside
        // this(...) lets the views reach the super call, which must run first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PrescribImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument positions must match PrescribBaseBinding, as in PrescribUploadBinding. For
        // example, tv_sumbit is slot 6 here and slot 1 there, yet both pass it eighteenth. tv_tag,
        // at slot 4, goes nineteenth, a place PrescribUploadBinding leaves null.
        super(bindingComponent, root, 0
                , null
                , null
                , (PhotoView) bindings[1]
                , null
                , null
                , null
                , null
                , null
                , (FrameLayout) bindings[5]
                , null
                , (LinearLayout) bindings[2]
                , null
                , null
                , null
                , null
                , null
                , (TextView) bindings[3]
                , (TextView) bindings[6]
                , (TextView) bindings[4]
                , null
        );

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The flag ends at 1, so hasPendingBindings() is true until executeBindings() stores 0.
        invalidateAll();
    }

    // marks every binding dirty
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // whether any binding is still dirty
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // clears the dirty flags; there are no variables to bind
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
