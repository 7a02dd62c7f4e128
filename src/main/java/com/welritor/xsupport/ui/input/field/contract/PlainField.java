package com.welritor.xsupport.ui.input.field.contract;

/**
 * 本文型的表单字段
 */

public interface PlainField extends Field {

}
