/*
 * An input template for data selection that adds a source code, a multi-select flag, a cookie key,
 * extra columns and createQuoteValue.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import android.os.Bundle;

import java.util.HashMap;

public interface IERPDataSelectPageTemplate extends IERPInputPageTemplate {

    public String getSelectSourceCode();

    boolean isMultiSelect();

    public String getCookieKey();

    public HashMap<String, String> getOtherColumns();

    public Bundle createQuoteValue();
}
