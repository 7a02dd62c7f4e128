package com.welritor.xsupport.ui.input.field.contract;

import java.util.Calendar;

/**
 * Bounds and default are Calendar values; the display format is returned separately.
 */
public interface DateField extends Field {

    /**
     * @return 获取日期的最大选择范围
     */
    Calendar getMaxDate();

    /**
     * @return 获取日期的最小选择范围
     */
    Calendar getMinDate();

    /**
     * @return 获取日期的默认值
     */
    Calendar getDefaultDate();

    /**
     * @return 获取日期的日期格式
     */
    String getFormat();

}
