/*
 * Fragment version of the code-built list screen. onCreateView builds a vertical LinearLayout
 * holding a SwipeRefreshLayout that wraps a divider-free ListView, and returns that layout as the
 * fragment view. onViewCreated then attaches the refresh listener that calls onSwipeRefresh. The
 * fields are set only in onCreateView, so getListView and the refresh methods need the view to
 * have been created first.
 */
package com.welritor.erp.library.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.UIHelper;
import com.welritor.erp.library.ui.base.BaseFragment;

public abstract class BaseListFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is the context for every view built here, and UIHelper uses it to
        // compute the spinner offset.
        FragmentActivity activity = getActivity();

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        swipeRefreshLayout = new SwipeRefreshLayout(activity);
        UIHelper.setupSwipeRefreshLayoutProgress(swipeRefreshLayout);
        UIHelper.updateSwipeRefreshProgressBarTop(activity, swipeRefreshLayout);
        // The refresh layout fills the vertical container in both directions.
        linearLayout.addView(swipeRefreshLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        listView = new ListView(activity);
        // A null divider with zero height leaves list items to draw any separators themselves.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.list_selector);
        swipeRefreshLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // The plain LinearLayout is the fragment root; the container argument is not used to
        // attach it.
        return linearLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is attached here rather than in onCreateView; by this point the refresh
        // layout field has been set.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }

    protected abstract void onSwipeRefresh();

    protected void setSwipeRefreshLayoutEnable(boolean enable) {
        // Unlike the activity version, a running spinner is not stopped first, so disabling during
        // a refresh leaves it showing until changeRefreshing(false) is called.
        swipeRefreshLayout.setEnabled(enable);
    }

    protected ListView getListView() {
        // Returns null until onCreateView has run.
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void changeRefreshing(boolean refreshing) {
        // A swipe starts the spinner on its own; call this with false once loading finishes.
        swipeRefreshLayout.setRefreshing(refreshing);
    }

}
