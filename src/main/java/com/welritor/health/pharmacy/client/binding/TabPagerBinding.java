/*
 * Maps a layout with a RelativeLayout root, an action bar, a tab FrameLayout, a ViewPager and a
 * submit TextView into ActionBarTabPagerBinding. leftContainer, rightLayout, tabRightLayout and
 * viewPager stay null, and the pager is stored in rightViewPager. After mapping, the overrides
 * only manage mDirtyFlags, since the layout binds no variables.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;

/**
 * 创建带有Tab 控件
 */
public class TabPagerBinding extends ActionBarTabPagerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * tv_sumbit takes slot 1 and the action bar slot 2. The array slot, not the order of these
     * lines, decides where each view lands.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_sumbit, 1);
        sViewsWithIds.put(R.id.actionbar, 2);
        sViewsWithIds.put(R.id.layout_tab, 3);
        sViewsWithIds.put(R.id.viewpager, 4);

    }
    // dirty flags, -1 until the first invalidation
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public TabPagerBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TabPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: slot 2 becomes actionBar, slot 3 tabLayout, slot 1 submitText, and slot 4 goes to
        // the last parameter, rightViewPager.
        super(bindingComponent, root, 0,
                (ActionBar) bindings[2],
                null,
                null,
                (FrameLayout) bindings[3],
                null,
                (TextView) bindings[1],
                null,
                (ViewPager) bindings[4]);
        // This cast expects a RelativeLayout root, unlike the LinearLayout roots of the right-tab
        // bindings.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The flag goes from -1 to 1, so hasPendingBindings() stays true until executeBindings() sets it to 0.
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
