/*
 * Base for filter field templates: it makes every filter optional with no tip and ignores picker
 * results by default, and each subclass must accept a value of type E through setFilterValue and
 * describe itself as a FilterValue.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.os.Bundle;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterItem;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

public abstract class ERPFilterTemplate<T extends ERPFilterItem, E> extends ERPInputTemplate<T> implements IPageTemplate {
    @Override
    public void onUpdateValue(Bundle resultValue) {

    }

    @Override
    public boolean isMust() {
        return false;
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    public abstract void setFilterValue(E e);

    public abstract FilterValue createFilterValue();

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean needFilter() {
        return false;
    }
}
