package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welritor.android.ui.cells.ActionCell;
import com.welritor.health.pharmacy.client.R;

/**
 * Patient form for wide screens.
 */
public class PatientFormThreeBinding extends PatientFormBaseBinding {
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
        sViewsWithIds.put(R.id.edit_name, 2);
        sViewsWithIds.put(R.id.radio_man, 3);
        sViewsWithIds.put(R.id.radio_wuman, 4);
        sViewsWithIds.put(R.id.edit_age, 5);
        sViewsWithIds.put(R.id.edit_phone, 6);
        sViewsWithIds.put(R.id.layout_bingzheng, 7);
        sViewsWithIds.put(R.id.edit_bingzheng, 8);
        sViewsWithIds.put(R.id.btn_next, 9);
    }

    public PatientFormThreeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private PatientFormThreeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order; views this layout lacks are passed as null.
        super(bindingComponent, root, 0
                , (ActionCell) bindings[9]
                , (EditText) bindings[5]
                , (TextView) bindings[8]
                , (EditText) bindings[2]
                , (EditText) bindings[6]
                , (LinearLayout) bindings[7]
                , (LinearLayout) bindings[1]
                , (RadioButton) bindings[3]
                , (RadioButton) bindings[4]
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
