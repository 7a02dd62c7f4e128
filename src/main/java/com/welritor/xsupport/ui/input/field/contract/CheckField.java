package com.welritor.xsupport.ui.input.field.contract;

/**
 * 复选标签
 */

public interface CheckField extends Field {
}
