/*
 * Marks ERP value templates, adding nothing to the number-template contract.
 */
package com.welritor.xsupport.ui.input.template.interfaces;

public interface IERPValueTemplate extends INumberTemplate {
}
