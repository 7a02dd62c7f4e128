package com.welritor.xsupport.ui.input.field.contract;

/**
 * 支持标题的文本型字段
 */

public interface TitledField extends Field {
    /**
     * StringField returns the same text here as from getValueText.
     */
    String getTextValue();
}
