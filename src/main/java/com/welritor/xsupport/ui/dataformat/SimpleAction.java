/*
 * An interface describing an action by function, function key, primary key and description.
 */
package com.welritor.xsupport.ui.dataformat;

/**
 * Action接口<br/>
 */
public interface SimpleAction {
    String getFunc();

    String getFuncKey();

    String getPrimaryKey();

    CharSequence getDesc();
}
