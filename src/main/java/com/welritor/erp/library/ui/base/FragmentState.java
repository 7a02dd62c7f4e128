/*
 * Lists three states: Init, BindBeforeCreated and BindAfterCreated.
 */
package com.welritor.erp.library.ui.base;

public enum FragmentState {
    Init,//初始状态
    BindBeforeCreated,
    BindAfterCreated
}
