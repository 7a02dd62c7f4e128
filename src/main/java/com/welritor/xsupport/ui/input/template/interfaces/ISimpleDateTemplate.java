/*
 * Extends the base page contract with the keys used for callbacks.
 */
package com.welritor.xsupport.ui.input.template.interfaces;

public interface ISimpleDateTemplate extends IBasePageTemplate {
    String[] getCallBackKeys();
}
