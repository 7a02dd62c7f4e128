package com.welritor.android.ui.input.pages;

import android.os.Bundle;

import com.welritor.android.ui.input.template.IPageTemplate;

/**
 * The host of input pages.
 */
public interface PageDelegate {

    /**
     * A page is done: the host goes back to the page it came from and hands it the template and
     * the result params (both null when nothing was entered).
     */
    void returnPage(boolean animated, IPageTemplate template, Bundle params, boolean back);
}
