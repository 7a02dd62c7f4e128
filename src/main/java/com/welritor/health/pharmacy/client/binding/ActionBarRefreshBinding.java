/*
 * Abstract holder for a screen with an action bar, a refresh layout and a list. Subclasses find
 * the three views in their layouts and hand them to the constructor, which keeps them in final
 * public fields for callers to use.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 创建带有刷新控件的Action 控件
 */
public abstract class ActionBarRefreshBinding extends ViewDataBinding{

    public final ActionBar actionBar;
    public final RecyclerView recycler;
    public final SmartRefreshLayout refresh;

    protected ActionBarRefreshBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                     ActionBar actionBar, RecyclerView recycler,
                                      SmartRefreshLayout refresh) {
        super(bindingComponent, root, localFieldCount);
        this.actionBar = actionBar;
        this.recycler = recycler;
        this.refresh=refresh;
    }
}
