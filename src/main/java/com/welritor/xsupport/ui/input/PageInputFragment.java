/*
 * Base fragment for paged input flows that picks the editor page for each input-type code and
 * records page position around the base navigation. setPage stores the target as currentPage, and
 * as lastPage only on forward moves, before delegating to the base implementation. A connection
 * guid is made in onCreate and used in onDestroy to cancel requests tagged with it.
 * onCreateInputItemView returns null for any code it does not map, so its callers must handle
 * null.
 */
package com.welritor.xsupport.ui.input;

import android.os.Bundle;

import com.welritor.android.ui.input.PageInputBaseFragment;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.www.XConnectionManager;
import com.welritor.xsupport.ui.input.edit.DateEditPage;
import com.welritor.xsupport.ui.input.edit.DateTimeEditPage;
import com.welritor.xsupport.ui.input.edit.DecimalEditPage;
import com.welritor.xsupport.ui.input.edit.ChoicePage;
import com.welritor.xsupport.ui.input.edit.NumberUnitPage;
import com.welritor.xsupport.ui.input.edit.MultiLinkPage;
import com.welritor.xsupport.ui.input.edit.DatePage;
import com.welritor.xsupport.ui.input.edit.TimePage;
import com.welritor.xsupport.ui.input.edit.TextInputPage;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE_TIME;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_ERP_VALUE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_LOOKUP;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_MULTIPLE_LOOKUP;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_RELATION;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_TIME;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER_UNIT;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_SINGLE;

public abstract class PageInputFragment<V extends InputPage> extends PageInputBaseFragment<V> {

    /**
     * Stays 0 until onCreate runs; requests must be tagged with it for cancelRequests to reach
     * them.
     */
    protected int classGuid;

    /**
     * Last page reached by a forward move: forward to 5, then back to 2 leaves it 5; then forward
     * to 3 makes it 3.
     */
    protected int lastPage = 0;
    protected int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    protected void onTogglePage(int fromPage, int toPage) {

    }

    @Override
    public void setPage(int page, boolean backward, boolean animated, IPageTemplate data, Bundle back, boolean fullScreen) {
        currentPage = page;
        if (!backward) {
            lastPage = page;
        }
        super.setPage(page, backward, animated, data, back, fullScreen);
    }

    protected void cancelRequests() {
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
    }

    @Override
    public void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

    @Override
    protected InputPage onCreateInputItemView(int type) {
        // Type codes match those Template assigns from inputtype: 111 TEXT, 110 TEXT_MULTILINE,
        // 113 INT, 115 height/weight/glu, 122 REGION, and so on.
        switch (type) {
            // Several codes share one page class: the three value codes all get a TextInputPage
            // and both lookup codes a ChoicePage; each page is built with the fragment's context
            // and the fragment itself.
            case INPUT_TYPE_VALUE:
            case INPUT_TYPE_VALUE_SINGLE:
            case INPUT_TYPE_VALUE_NUMBER:
                return new TextInputPage<>(context, this);
            case INPUT_TYPE_TIME:
                return new TimePage(context, this);
            case INPUT_TYPE_DATE:
                return new DateEditPage(context, this);
            case INPUT_TYPE_LOOKUP:
            case INPUT_TYPE_MULTIPLE_LOOKUP:
                return new ChoicePage(context, this);
            case INPUT_TYPE_DATE_TIME:
                return new DateTimeEditPage(context, this);
            case INPUT_TYPE_RELATION:
                return new DatePage(context, this);
            case INPUT_TYPE_VALUE_NUMBER_UNIT:
                return new NumberUnitPage(context, this);
            case INPUT_TYPE_ERP_VALUE:
                return new DecimalEditPage(context, this);
            // This bare literal must differ from every constant above, since Java rejects
            // duplicate case labels.
            case 122:
                return new MultiLinkPage(context, this);
            default:
                break;
        }
        // Any other code yields null, including 102, 106, 107, 119 and 121 produced by Template.
        return null;
    }

}
