package com.welritor.xsupport.ui.input.field.contract;

import java.util.List;

/**
 * 选项型字段，只允许选择的字段，没有录入数据，
 */

public interface ChoiceField extends Field {
    /*
    设置录入内容数据来源的选项枚举值，从Format获取
    */
    List<String> parseFormat();

    /**
     * 获取选择的值（列表）
     *
     * @return
     */
    List<String> getValues();

    /**
     * 是否允许多选
     *
     * @return
     */
    boolean isMultiple();

    /**
     * 带值选项的分隔符
     *
     * @return
     */
    String getSeparator();

    /**
     * 获取可以选择的
     *
     * @param index
     * @return
     */
    String getOption(int index);
}
