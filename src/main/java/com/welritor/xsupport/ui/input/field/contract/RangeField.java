package com.welritor.xsupport.ui.input.field.contract;

/**
 * 数字范围字段，可以输入一个数组
 */

public interface RangeField extends NumericField {

}
