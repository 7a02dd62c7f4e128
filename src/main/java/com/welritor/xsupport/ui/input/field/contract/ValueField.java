package com.welritor.xsupport.ui.input.field.contract;

/**
 * 值类型的字段
 */

public interface ValueField extends Field {

    /**
     * @return 获取录入值最小长度
     */
    int getMinLength();

    /**
     * @return 获取录入值最大长度
     */
    int getMaxLength();

    /**
     * @return 获取录入值步进
     */
    int getStep();

    /**
     * @return 获取选择的值
     */
    String getSelectedValue();

    /**
     * 返回录入的匹配规则
     *
     * @return 匹配正则表达式
     */
    String getFormatPattern();

    /**
     * Separate from getFormatPattern; NumberField returns the input's extra info here and null as
     * its pattern.
     */
    String getDisplayFormat();

    /**
     * @return the InputType flags for EditText.setInputType
     */
    int getEditInputType();
}
