/*
 * Builds a list screen entirely in code, with no layout file. A vertical container holds the
 * custom ActionBar on top and a SwipeRefreshLayout filling the rest, and a divider-free ListView
 * sits inside that. A swipe calls the subclass's onSwipeRefresh. The subclass then drives the
 * spinner through changeRefreshing and setSwipeRefreshLayoutEnable and fills the list through
 * getListView.
 */
package com.welritor.erp.library.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.UIHelper;

public abstract class BaseListActivity extends BaseActionBarActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer linearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(this);

        ActionBar actionBar = new ActionBar(this);
        linearLayoutContainer.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // The container becomes the content view together with the action bar added to it just
        // above.
        setContentView(linearLayoutContainer, actionBar);

        swipeRefreshLayout = new SwipeRefreshLayout(this);
        UIHelper.setupSwipeRefreshLayoutProgress(swipeRefreshLayout);
        // The spinner colours and vertical offset come from UIHelper, so they match the other list
        // screens that use it.
        UIHelper.updateSwipeRefreshProgressBarTop(this, swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
        linearLayoutContainer.addView(swipeRefreshLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        listView = new ListView(this);
        // A null divider with zero height leaves list items to draw any separators themselves.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.list_selector);
        swipeRefreshLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
    }

    /**
     * Called on each swipe; the spinner keeps turning until changeRefreshing(false) or
     * setSwipeRefreshLayoutEnable is called.
     */
    protected abstract void onSwipeRefresh();

    protected void setSwipeRefreshLayoutEnable(boolean enable) {
        // A running spinner is stopped first, so disabling the layout never leaves it stuck on
        // screen.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(enable);
    }

    protected ListView getListView() {
        return listView;
    }

    /**
     * A swipe starts the spinner on its own; call this with false once loading finishes.
     */
    protected void changeRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

}
