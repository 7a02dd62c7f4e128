package com.welritor.android.ui.input.pages;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.SlideView;
import com.welritor.android.ui.input.template.IPageTemplate;

/**
 * A page that edits one template of type T (or lists many) inside a page host, which it reports
 * back to through its PageDelegate.
 */
public abstract class InputPage<T extends IPageTemplate> extends SlideView {

    private final PageDelegate delegate;
    protected T pageTemplate;

    public InputPage(Context context, PageDelegate delegate) {
        super(context);
        this.delegate = delegate;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setParams(IPageTemplate template, Bundle params) {
        setParams(template, 0, params);
    }

    /**
     * The template must be a T; position is the step the page is shown for.
     */
    @SuppressWarnings("unchecked")
    public void setParams(IPageTemplate template, int position, Bundle params) {
        super.setParams(params);
        pageTemplate = (T) template;
    }

    /**
     * Leaves the page with a result for the page it came from.
     */
    protected void onGoBack(Bundle params) {
        returnPage(true, pageTemplate, params, true);
    }

    protected void returnPage(boolean animated, IPageTemplate template, Bundle params, boolean back) {
        delegate.returnPage(animated, template, params, back);
    }

    /**
     * Redraws the page from its data.
     */
    public void update() {
    }

    public boolean needPageMenu() {
        return false;
    }

    public void onCreatePageMenu(ActionBarMenuItem item) {
    }

    /**
     * Returns true when the page handled the menu item.
     */
    public boolean onActionBarMenuPressed(int id) {
        return false;
    }

    @Override
    public boolean needFinish() {
        return false;
    }
}
