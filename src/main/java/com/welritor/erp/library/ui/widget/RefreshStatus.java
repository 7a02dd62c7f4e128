/*
 * Switches a trigger view and two indicator views between a refreshing look and an idle look.
 * While refreshing, the action view is disabled and unclickable and only the refreshing view is
 * shown; when idle, it is the reverse, and a new instance starts idle.
 */
package com.welritor.erp.library.ui.widget;

import android.view.View;

/**
 * 刷新状态显示
 */
public class RefreshStatus {

    private boolean refreshing = false;

    private View actionView;
    private View refreshedView;
    private View refreshingView;

    public static RefreshStatus newInstance(View actionView, View refresh, View refreshing) {
        return new RefreshStatus(actionView, refresh, refreshing);
    }

    public RefreshStatus(View actionView, View refreshed, View refreshing) {
        this.actionView = actionView;
        this.refreshedView = refreshed;
        this.refreshingView = refreshing;

        refreshed();
    }

    public void refreshing() {
        refreshing = true;
        applyState(refreshing);
    }

    public void refreshed() {
        refreshing = false;
        applyState(refreshing);
    }

    private void applyState(boolean refreshing) {
        actionView.setEnabled(!refreshing);
        actionView.setClickable(!refreshing);
        // INVISIBLE rather than GONE keeps both indicators' space reserved, so swapping them does
        // not shift the layout.
        refreshedView.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
        refreshingView.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
    }
}
