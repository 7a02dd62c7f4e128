package com.welritor.xsupport.ui.input.field.contract;

/**
 * 选择输入字段
 */

public interface SelectField extends PlainField {

}
