package com.welritor.android.ui.Components;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * One page of a step-by-step screen. The hosting activity moves between pages and asks each page
 * for its title and which bar buttons it needs.
 */
public class SlideView extends LinearLayout {

    public SlideView(Context context) {
        super(context);
    }

    public String getHeaderName() {
        return "";
    }

    public void onNextPressed() {
    }

    public void setParams(Bundle params) {
    }

    public void onBackPressed() {
    }

    public void onShow() {
    }

    public void onDestroyActivity() {
    }

    public void saveStateParams(Bundle bundle) {
    }

    public void restoreStateParams(Bundle bundle) {
    }

    public boolean needBackButton() {
        return false;
    }

    public boolean needNextButton() {
        return true;
    }

    /**
     * Whether back on this page finishes the activity instead of going to onBackPressed.
     */
    public boolean needFinish() {
        return true;
    }
}
