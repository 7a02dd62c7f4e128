/*
 * An input page template with one extra method, toggleValue, which takes no arguments and returns
 * nothing.
 */
package com.welritor.erp.library.ui.input.erp.pages;

public interface IERPCheckboxPageTemplate extends IERPInputPageTemplate {

    void toggleValue();

}
