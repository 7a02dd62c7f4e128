/*
 * Maps a LinearLayout-rooted layout with a right FrameLayout, a left container, a right tab
 * FrameLayout, a ViewPager and a submit TextView into ActionBarTabPagerBinding, using the same
 * slot indexes and argument order as RightTabPagerBinding. actionBar, tabLayout and rightViewPager
 * are passed as null, so the pager is read from viewPager. Views are mapped once; afterward the
 * overrides only manage mDirtyFlags.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

/**
 * 采用右滑控件
 */
public class RightTabPagerBindingB extends ActionBarTabPagerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_right, 1);
        sViewsWithIds.put(R.id.layout_leftcontainer, 2);
        sViewsWithIds.put(R.id.layout_tab_right, 3);
        sViewsWithIds.put(R.id.viewpage_right, 4);
        sViewsWithIds.put(R.id.tv_sumbit, 5);

    }
    // dirty flags, -1 until the first invalidation
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public RightTabPagerBindingB(DataBindingComponent bindingComponent, View root) {
        // Six slots, the root plus five ids. Mapping sits in this(...) because the super call must
        // come first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RightTabPagerBindingB(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes leftContainer, slot 1 rightLayout, slot 3 tabRightLayout, slot 5
        // submitText and slot 4 viewPager.
        super(bindingComponent, root, 0,
                null,
                (LinearLayout) bindings[2],
                (FrameLayout) bindings[1],
                null,
                (FrameLayout)bindings[3],
                (TextView) bindings[5],
                (ViewPager) bindings[4],
                null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores the binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Leaves the flag at 1, so hasPendingBindings() is true until executeBindings() resets it to 0.
        invalidateAll();
    }

    // marks every binding dirty
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The lock makes this write visible to hasPendingBindings on any thread.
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
