/*
 * Thin SlideView subclass that the input pages extend; it answers false to needFinish.
 */
package com.welritor.erp.library.ui.input.pages;

import android.content.Context;

import com.welritor.android.ui.Components.SlideView;

public class Page extends SlideView {

    public Page(Context context) {
        super(context);
    }

    @Override
    public boolean needFinish() {
        return false;
    }

}
