/*
 * Lets the owner of a list page decide on finishing, react to next, give the header title and bind
 * the list view before the page attaches it.
 */
package com.welritor.xsupport.ui.input.list.callback;

import android.view.View;

import com.welritor.android.ui.input.pages.InputPage;

public interface PageCallback {

    boolean shouldFinish();

    void onNext();

    String getTitle();

    void bindView(View view, InputPage page);

}
