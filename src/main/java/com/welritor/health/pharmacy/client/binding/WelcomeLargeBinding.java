/*
 * Binds the large-screen welcome layout, which has two images and two buttons, into
 * WelcomeButtonsBinding. mapBindings returns five slots: the root LinearLayout in slot 0,
 * img_welcome in slot 1, img_secondary in slot 2, btn_switch_account in slot 3 and btn_login in
 * slot 4. The constructor passes them in the base's order. The base's third image field stays
 * null, so code using it must expect null. The dirty flag follows the same set, report and clear
 * cycle as the other bindings.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welritor.health.pharmacy.client.R;

/**
 * Welcome page for large screens: the picture with a second one beside it, and the two buttons.
 */
public class WelcomeLargeBinding extends WelcomeButtonsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_welcome, 1);
        sViewsWithIds.put(R.id.img_secondary, 2);
        sViewsWithIds.put(R.id.btn_switch_account, 3);
        sViewsWithIds.put(R.id.btn_login, 4);
    }

    public WelcomeLargeBinding(DataBindingComponent bindingComponent, View root) {
        // The count 5 is the root plus four mapped views, which covers the highest slot, 4, used
        // by btn_login.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private WelcomeLargeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order; views this layout lacks are passed as null.
        super(bindingComponent, root, 0
                , (Button) bindings[4]
                , (Button) bindings[3]
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , null
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This sets the dirty flag so that one binding pass follows construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only dirty flag because the layout declares no variables.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The field starts at -1, so the check is true before the first invalidateAll as well.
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
