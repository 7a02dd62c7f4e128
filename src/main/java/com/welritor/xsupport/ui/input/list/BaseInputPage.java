/*
 * Base for list pages: it holds a page id and a connection-group id, and cancels that group's
 * requests when the activity is destroyed.
 */
package com.welritor.xsupport.ui.input.list;

import android.content.Context;

import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.www.XConnectionManager;

public abstract class BaseInputPage extends InputPage {
    protected int classGuid;

    protected final int pageId;

    /**
     * Instantiates a new Input page.
     *
     * @param context      the context
     */
    public BaseInputPage(Context context, int pageId, PageDelegate pageDelegate) {
        super(context, pageDelegate);
        this.pageId = pageId;
        // Tags this page's network requests so onDestroyActivity can cancel them together.
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    public void onBackPressed() {
        returnPage(true, null, null, true);
    }

    protected int menuItemId(int id) {
        // Keeps menu ids apart per page: pageId 3 with id 1 gives 31. The scheme only stays
        // distinct while id is below 10.
        return pageId * 10 + id;
    }

    public int getPageId() {
        return pageId;
    }

    @Override
    public void onDestroyActivity() {
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
        super.onDestroyActivity();
    }
}
