/*
 * Supplies the lookup page's row strings and turns a chosen row position into its key.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import java.util.List;

public interface IERPLookupPageTemplate extends IERPInputPageTemplate {

    List<String> getValueEntities();

    String getSelectedKey(int position);
}
