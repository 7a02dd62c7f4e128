/*
 * Maps a layout with a RelativeLayout root, a welcome image and two buttons into
 * WelcomeButtonsBinding's fields, leaving secondaryImage and tertiaryImage null. The public
 * constructor finds the views once and the private one passes them up. Afterward the class only
 * tracks mDirtyFlags, as the layout binds no variables.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welritor.health.pharmacy.client.R;

/**
 * 欢迎页面
 */
public class WelcomeBinding extends WelcomeButtonsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_welcome, 1);
        sViewsWithIds.put(R.id.btn_switch_account, 2);
        sViewsWithIds.put(R.id.btn_login, 3);
    }
    // dirty flags, -1 until the first invalidation
    private long mDirtyFlags = -1L;

    // views
    private final RelativeLayout rootLayout;

    public WelcomeBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots, the root plus three ids. mapBindings runs inside this(...) so its result can
        // feed the super call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WelcomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional trace: slot 3 (btn_login) becomes loginButton, slot 2 becomes
        // switchAccountButton and slot 1 becomes welcomeImage; the two extra images get null.
        super(bindingComponent, root, 0,
                (Button) bindings[3],
                (Button) bindings[2],
               (ImageView)bindings[1],
               null,
               null);

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Lets the binding be looked up later from its root view.
        setRootTag(root);
        // Sets the flag to 1, so hasPendingBindings() returns true until executeBindings() sets it to 0.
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
            // Locked like the other writers, so readers on other threads see the 0.
            mDirtyFlags = 0;
        }
    }
}
