/*
 * Marks data-select templates, adding nothing to the callback-key contract.
 */
package com.welritor.xsupport.ui.input.template.interfaces;

public interface IDataSelectTemplate extends ISimpleDateTemplate {
}
