package com.welritor.xsupport.ui.input.field.contract;

/**
 * 支持数字输入的字段
 */

public interface NumericField extends ValueField {

    /**
     * @return 获取数字的最小可以取值
     */
    float getMin();

    /**
     * @return 获取数字的最大可以取值
     */
    float getMax();

    /**
     * @return 获取输入的数值精度，如百分比数值精度是0.01
     */
    int getPrecision();

}
