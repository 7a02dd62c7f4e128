/*
 * Abstract operations handed to a plugin page through its pluginBridge field: a cookie key, the
 * bill template GUID, quoted column values, body row updates and template cell presses. PluginPage
 * calls getCookieKey.
 */
package com.welritor.erp.library.ui.bill.plugin;

import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;

import java.util.HashMap;
import java.util.List;

public abstract class PluginBridge {

    public abstract String getCookieKey();

    public abstract String getBillTemplateGuid();

    public abstract String getContextQuoteColumnValue(String field, String linkField);

    public abstract boolean updateBodyData(List<HashMap<String, String>> fieldValueHashMap);

    public abstract void onProcessTemplateCellPressedAction(IPageTemplate pageTemplate);
}
