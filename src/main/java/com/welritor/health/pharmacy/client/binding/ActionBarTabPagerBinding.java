/*
 * Abstract holder for tab and pager screens. Subclasses map their layouts and pass eight views,
 * any of which may be null, to the constructor, which stores them in final public fields.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.ActionBar.ActionBar;

/**
 * 创建带有Tab 控件基类
 */
public abstract class ActionBarTabPagerBinding extends ViewDataBinding {

    public final ActionBar actionBar;
    /**
     * leftContainer, rightLayout and tabRightLayout are filled only by the two right-tab bindings;
     * actionBar and tabLayout are filled only by TabPagerBinding.
     */
    public final LinearLayout leftContainer;

    public final FrameLayout rightLayout;

    public final FrameLayout tabLayout;

    public final FrameLayout tabRightLayout;


    public final TextView submitText;


    /**
     * TabPagerBinding leaves viewPager null and puts its pager in rightViewPager, while both
     * right-tab bindings do the reverse, so check which field is set.
     */
    public final ViewPager viewPager;
    public final ViewPager rightViewPager;

    protected ActionBarTabPagerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                      ActionBar actionBar, LinearLayout leftContainer,
                                      FrameLayout rightLayout, FrameLayout tabLayout,
                                      FrameLayout tabRightLayout, TextView submitText,
                                      ViewPager viewPager,ViewPager rightViewPager) {
        super(bindingComponent, root, localFieldCount);
        this.actionBar = actionBar;
        this.leftContainer = leftContainer;
        this.rightLayout = rightLayout;
        this.tabLayout = tabLayout;
        this.tabRightLayout = tabRightLayout;
        this.submitText = submitText;
        this.viewPager = viewPager;
        this.rightViewPager = rightViewPager;
    }
}
