/*
 * Declares what a form field adds to IPageTemplate: a required flag, a validation that returns a
 * pass flag with an optional message, and subtitle and summary text.
 */
package com.welritor.xsupport.ui.input.field.contract;

import android.util.Pair;

import com.welritor.android.ui.input.template.IPageTemplate;

/**
 * 数据输入表单字段，所有数据输入组件的基本抽象类型
 */

public interface Field extends IPageTemplate {
    boolean isRequired();
    Pair<Boolean, String> validate(String value);
    CharSequence getSubtitle();
    CharSequence getSummary();
}
