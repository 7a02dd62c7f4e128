/*
 * Binds a layout rooted in a RelativeLayout that holds a navigation cell, a divider view, a
 * toolbar, a title TextView and a ViewPager, and hands them to the matching MainNavigationBinding
 * fields. actionBar, contentLeft and contentRight are passed as null. The public constructor runs
 * mapBindings first and passes the resulting array to the private constructor, because the super
 * call must come first yet needs the resolved views. invalidateAll sets a flag and requests a
 * rebind, hasPendingBindings reports the flag, and executeBindings clears it, all under the
 * instance lock.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.weight.MainNavigationCell;

public class MainNavigationPagerBinding extends MainNavigationBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These slot numbers decide which array index the private constructor reads for each view. For
     * example, R.id.view_line is slot 2, and bindings[2] becomes dividerLine. Changing a slot
     * means changing the matching cast.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.cell_navigation, 1);
        sViewsWithIds.put(R.id.view_line, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.viewpager, 5);
    }

    public MainNavigationPagerBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private MainNavigationPagerBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
                , null
                , (MainNavigationCell) bindings[1]
                , null
                , null
                , (android.support.v7.widget.Toolbar) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.view.View) bindings[2]
                , (android.support.v4.view.ViewPager) bindings[5]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag attaches this binding to the view. The cast
        // above throws ClassCastException if the layout root is not a RelativeLayout.
        this.rootLayout.setTag(null);
        setRootTag(view);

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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
