/*
 * Small UI helpers: colours for the pull-to-refresh spinner, the spinner's offset below the action
 * bar, and a toast that delegates to ToastCell. Both refresh-layout methods ignore a null layout.
 */
package com.welritor.erp.library.helper;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.cells.ToastCell;

public class UIHelper {

    /**
     * The spinner cycles through the three colour resources in the order given.
     */
    public static void setupSwipeRefreshLayoutProgress(SwipeRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color
                    .refresh_progress_3);
        }
    }

    public static void updateSwipeRefreshProgressBarTop(Context context, SwipeRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        // The spinner starts at offset 0 and comes to rest at the current action bar height, with
        // scaling off; the context argument is not used.
        refreshLayout.setProgressViewOffset(false, 0, AndroidUtilities.getCurrentActionBarHeight());
    }


    public static void toast(Context context, CharSequence text) {
        ToastCell.toast(context, text);
    }
}
