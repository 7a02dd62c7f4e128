/*
 * Maps a layout with a LinearLayout root into ActionBarTabPagerBinding: a right FrameLayout, a
 * left container, a right tab FrameLayout, a ViewPager and a submit TextView. The action bar, tab
 * layout and rightViewPager stay null, so callers reach the pager through viewPager. The public
 * constructor maps the views once, and the three overrides share mDirtyFlags.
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
public class RightTabPagerBinding extends ActionBarTabPagerBinding {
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

    public RightTabPagerBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root at 0 and the five ids at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RightTabPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace by parameter order: slot 2 goes to leftContainer, slot 1 to rightLayout, slot 3 to
        // tabRightLayout, slot 5 to submitText and slot 4 to viewPager.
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
        // Throws a NullPointerException if the root was not mapped into slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Ends with the flag at 1, so hasPendingBindings() reports dirty until executeBindings() clears it.
        invalidateAll();
    }

    // marks every binding dirty
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules a rebind pass that later runs executeBindings.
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
