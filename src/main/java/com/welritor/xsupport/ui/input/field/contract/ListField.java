/*
 * Field exposing its selectable option keys. OptionField returns them in insertion order.
 */
package com.welritor.xsupport.ui.input.field.contract;

import java.util.List;

/**
 * 支持列表对象的键值对字段（文本/编码）
 */

public interface ListField extends Field {
    List<String> getOptionKeys();
}
