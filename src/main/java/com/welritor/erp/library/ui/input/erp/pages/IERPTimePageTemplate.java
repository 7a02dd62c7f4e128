/*
 * Marker interface used as ERPTimePage's template type; it adds no members.
 */
package com.welritor.erp.library.ui.input.erp.pages;

public interface IERPTimePageTemplate extends IERPInputPageTemplate {

}
