/*
 * Maps one layout with a RelativeLayout root and nineteen id-tagged views into the twenty view
 * arguments of PrescribBaseBinding, filling every position except the nineteenth. The views are
 * found once in the public constructor and handed up in the private one. After that the class only
 * keeps its dirty flag, since no variables are bound.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.photoview.PhotoView;
import com.welritor.health.pharmacy.client.R;

public class PrescribUploadBinding extends PrescribBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indexes 1 to 19 give each view's slot in the mapped array and must stay unique; slot 0
     * belongs to the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_sumbit, 1);
        sViewsWithIds.put(R.id.img_prescrib_preview, 2);
        sViewsWithIds.put(R.id.layout_prescribimg, 3);
        sViewsWithIds.put(R.id.tv_select_image, 4);
        sViewsWithIds.put(R.id.layout_mendian_arrow, 5);
        sViewsWithIds.put(R.id.tv_mendian_arrow, 6);
        sViewsWithIds.put(R.id.img_mendian_arrow, 7);
        sViewsWithIds.put(R.id.layout_mendian_info, 8);
        sViewsWithIds.put(R.id.layout_prescrib_type, 9);
        sViewsWithIds.put(R.id.tv_prescrib_type, 10);
        sViewsWithIds.put(R.id.layout_upload_type, 11);
        sViewsWithIds.put(R.id.tv_upload_type, 12);
        sViewsWithIds.put(R.id.layout_huanzhe_arrow, 13);
        sViewsWithIds.put(R.id.tv_huanzhe_arrow, 14);
        sViewsWithIds.put(R.id.img_huanzhe_arrow, 15);
        sViewsWithIds.put(R.id.layout_huanzhe_info, 16);
        sViewsWithIds.put(R.id.layout_huanzhe_sex, 17);
        sViewsWithIds.put(R.id.tv_huanzhe_sex, 18);
        sViewsWithIds.put(R.id.layout_prescrib_info, 19);
    }
    // dirty flags, -1 until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout rootLayout;

    public PrescribUploadBinding(DataBindingComponent bindingComponent, View root) {
        // Twenty slots: the root plus nineteen ids. A smaller count would leave index 19 outside
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private PrescribUploadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and do not follow slot order: slot 15 (img_huanzhe_arrow) goes
        // first, slot 7 second and slot 2 third. Shared views land in the same place as in
        // PrescribImageBinding; for example, layout_prescrib_info is slot 19 here and slot 5
        // there, yet both pass it ninth.
        super(bindingComponent, root, 0
                , (ImageView) bindings[15]
                , (ImageView) bindings[7]
                , (PhotoView) bindings[2]
                , (LinearLayout) bindings[13]
                , (LinearLayout) bindings[16]
                , (LinearLayout) bindings[17]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[8]
                , (FrameLayout) bindings[19]
                , (LinearLayout) bindings[9]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[11]
                , (TextView) bindings[14]
                , (TextView) bindings[18]
                , (TextView) bindings[6]
                , (TextView) bindings[10]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
                , null
                , (TextView) bindings[12]
        );

        // The cast to RelativeLayout must match the layout's root; a different root type throws a
        // ClassCastException here.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Ties this binding to the root view so it can be fetched from that view later.
        setRootTag(root);
        // Sets the flag to 1, so hasPendingBindings() reports dirty until executeBindings() resets it to 0.
        invalidateAll();
    }

    // marks every binding dirty
    @Override
    public void invalidateAll() {
        // Locking keeps this write visible to hasPendingBindings on other threads.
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
