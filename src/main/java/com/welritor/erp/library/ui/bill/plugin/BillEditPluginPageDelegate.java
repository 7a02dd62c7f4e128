/*
 * An empty abstract PageDelegate that bounds PluginPage's delegate type.
 */
package com.welritor.erp.library.ui.bill.plugin;

import com.welritor.erp.library.ui.input.pages.PageDelegate;

public abstract class BillEditPluginPageDelegate implements PageDelegate {

}
