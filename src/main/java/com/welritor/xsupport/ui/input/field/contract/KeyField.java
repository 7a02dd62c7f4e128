/*
 * Field that also exposes a code. CodeField returns its input's key here.
 */
package com.welritor.xsupport.ui.input.field.contract;

/**
 * 支持映射编码的键值对字段（文本/编码）
 */

public interface KeyField extends Field {
    String getCode();
}
