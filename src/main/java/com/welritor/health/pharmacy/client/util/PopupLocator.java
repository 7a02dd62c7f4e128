/*
 * Works out the screen x and y for a popup attached to an anchor view. The popup goes below the
 * anchor when its measured height fits in the space under it, otherwise above. In both cases its
 * left edge lines up with the anchor's.
 */
package com.welritor.health.pharmacy.client.util;

import android.view.View;

public class PopupLocator {
    public static int[] calculatePopupPosition(View anchorView, View contentView) {
        int[] location = new int[2];
        int[] anchorViewLocationOnScreen = new int[2];
        anchorView.getLocationOnScreen(anchorViewLocationOnScreen);
        int anchorViewHeight = anchorView.getHeight();//锚点高度
        int screenHeight = anchorView.getContext().getResources().getDisplayMetrics().heightPixels;//屏幕高度
        int screenWidth = anchorView.getContext().getResources().getDisplayMetrics().widthPixels;//屏幕宽度

        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size.
        contentView.measure(0, 0);
        int contentViewMeasuredHeight = contentView.getMeasuredHeight();
        int contentViewMeasuredWidth = contentView.getMeasuredWidth();
        // Example: screen height 1920, anchor top 1500 and anchor height 100 leave 320 pixels
        // below. Content 400 high doesn't fit, so it goes above at y 1100.
        boolean needShowAnchorViewTop = (screenHeight - anchorViewLocationOnScreen[1] - anchorViewHeight) < contentViewMeasuredHeight;
        int[] anchorViewLocationOnWindow = new int[2];
        anchorView.getLocationOnScreen(anchorViewLocationOnWindow);

        if (needShowAnchorViewTop) {
            location[0] = anchorViewLocationOnWindow[0];
            location[1] = anchorViewLocationOnScreen[1] - contentViewMeasuredHeight;
        } else {
            location[0] = anchorViewLocationOnWindow[0];
            location[1] = anchorViewLocationOnScreen[1] + anchorViewHeight;
        }
        return location;
    }
}
