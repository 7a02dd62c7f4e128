package com.welritor.xsupport.ui.input.page.contentpage.config;

import android.view.View;

import com.welritor.xsupport.ui.input.page.contentpage.ContentPage;

/**
 * Settings a ContentPage takes from its owner: the title, whether the page finishes, what the next
 * button does, and a hook that gets the list before the page adds it.
 */
public interface PageConfig {

    void onCreateInputView(View listView, ContentPage page);

    String getTitle();

    boolean needFinish();

    void onNextPressed();
}
