/*
 * Abstract base that stores eight typed view references, each set once by a subclass constructor.
 * The subclasses shown pass null for views that their layout lacks: the pager layout fills no
 * actionBar, contentLeft or contentRight, and the menu layouts fill only those three. A field may
 * therefore be null depending on which subclass was built. The class keeps no dirty state; flag
 * tracking and executeBindings live in each subclass.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.weight.MainNavigationCell;

public abstract class MainNavigationBinding extends ViewDataBinding {
    public final ActionBar actionBar;
    public final MainNavigationCell memberNavigation;
    public final FrameLayout contentLeft;
    public final FrameLayout contentRight;

    public final Toolbar toolbar;

    public final TextView titleView;
    public final View dividerLine;
    public final ViewPager viewPager;

    /**
     * Stores each argument unchanged in the final field of the same name, except toolbarlTextView,
     * which becomes toolbar. localFieldCount goes straight to ViewDataBinding.
     */
    protected MainNavigationBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                                    ActionBar actionBar, MainNavigationCell memberNavigation,
                                    FrameLayout contentLeft, FrameLayout contentRight,
                                    Toolbar toolbarlTextView, TextView titleView, View dividerLine, ViewPager viewPager) {
        super(bindingComponent, view, localFieldCount);
        this.actionBar = actionBar;
        this.memberNavigation = memberNavigation;
        this.contentLeft = contentLeft;
        this.contentRight = contentRight;

        this.toolbar = toolbarlTextView;
        this.titleView = titleView;
        this.dividerLine = dividerLine;
        this.viewPager = viewPager;
    }
}
