/*
 * Marker interface that adds no members to IERPInputPageTemplate.
 */
package com.welritor.erp.library.ui.input.erp.pages;

public interface IERPDatePageTemplate extends IERPInputPageTemplate {

}
