package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.android.ui.cells.ActionCell;
import com.welritor.health.pharmacy.client.R;

/**
 * Complaint form for wide screens.
 */
public class IllnessFormThreeBinding extends IllnessFormBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final FrameLayout rootLayout;
    /**
     * All bits are set, so hasPendingBindings is true before the first pass.
     */
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_content, 1);
        sViewsWithIds.put(R.id.edit_illness_desc, 2);
        sViewsWithIds.put(R.id.edit_recent_drug, 3);
        sViewsWithIds.put(R.id.btn_previous, 4);
        sViewsWithIds.put(R.id.btn_next, 5);
    }

    public IllnessFormThreeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private IllnessFormThreeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order; views this layout lacks are passed as null.
        super(bindingComponent, root, 0
                , (ActionCell) bindings[5]
                , (ActionCell) bindings[4]
                , (EditText) bindings[2]
                , (EditText) bindings[3]
                , (LinearLayout) bindings[1]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's layout tag before setRootTag attaches this binding to the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
