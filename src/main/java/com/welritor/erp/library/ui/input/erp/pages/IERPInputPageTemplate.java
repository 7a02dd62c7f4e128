/*
 * Adds no members to IERPPageTemplate; the lookup, time and value templates extend it.
 */
package com.welritor.erp.library.ui.input.erp.pages;

public interface IERPInputPageTemplate extends IERPPageTemplate {

}
