package com.welritor.xsupport.ui.input.field.contract;

/**
 * 日期标签类型
 */

public interface DateTimeField extends DateField {
    /**
     * 是否显示时间
     *
     * @return
     */
    boolean isTimeEnabled();
}
