/*
 * Abstract base holding typed references to ten views: an ActionBar, an EditText, three
 * LinearLayouts, a RecyclerView, a SmartRefreshLayout and three TextViews. Subclasses resolve the
 * views and pass them into the protected constructor, which stores each one in the final field of
 * the same name. The class keeps no dirty state of its own.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class OrderSearchBinding extends ViewDataBinding {
    public final ActionBar actionBar;
    public final EditText searchInput;
    public final LinearLayout layoutOrderTag;
    public final LinearLayout layoutSelectDate;
    public final LinearLayout layoutSelectState;
    public final RecyclerView recycler;
    public final SmartRefreshLayout refreshLayout;
    public final TextView dateText;
    public final TextView searchText;
    public final TextView stateText;

    /**
     * The parameter order does not follow the subclasses' view-id slot order. Each subclass must
     * cast the array slot that belongs to each parameter position; for example, layoutSelectDate
     * is the fifth view argument but comes from slot 7.
     */
    protected OrderSearchBinding(DataBindingComponent bindingComponent, View view, int localFieldCount,
                                 ActionBar actionBar, EditText searchInput, LinearLayout layoutOrderTag, LinearLayout layoutSelectDate
            , LinearLayout layoutSelectState, RecyclerView recycler, SmartRefreshLayout refreshLayout, TextView dateText, TextView searchText
            , TextView stateText) {
        super(bindingComponent, view, localFieldCount);
        this.actionBar = actionBar;
        this.searchInput = searchInput;
        this.layoutOrderTag = layoutOrderTag;
        this.layoutSelectDate = layoutSelectDate;
        this.layoutSelectState = layoutSelectState;
        this.recycler = recycler;
        this.refreshLayout = refreshLayout;
        this.dateText = dateText;
        this.searchText = searchText;
        this.stateText = stateText;
    }
}
