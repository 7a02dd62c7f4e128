/*
 * A number-with-unit field whose template is derived from the default value by removing any brace
 * span.
 */
package com.welritor.xsupport.ui.input.item;

import android.text.TextUtils;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER_UNIT;

public class TemplateInput extends NumberInput {
    private String template;

    public TemplateInput(String title) {
        super(title, INPUT_TYPE_VALUE_NUMBER_UNIT);
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        super.setDefaultValue(defaultValue);
        // The greedy match removes everything from the first { to the last }, e.g. "{a} kg {b}x"
        // gives "x". An empty or null default keeps the prior template.
        if (!TextUtils.isEmpty(defaultValue)) {
            template = defaultValue.replaceAll("\\{.*\\}", "");
        }
    }
}
