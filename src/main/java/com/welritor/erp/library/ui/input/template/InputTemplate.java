/*
 * Common base for keyed input templates: the key is set at construction, and the constants are the
 * type codes getInputType returns, e.g. TextTemplate gives INPUT_TYPE_TEXT.
 */
package com.welritor.erp.library.ui.input.template;

import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;

public abstract class InputTemplate<T> extends Template<T> implements IPageTemplate {
    public static final String RESULT_EXTRAS = "RESULT_EXTRAS";
    public static final int INPUT_TYPE_HEADER = 1;
    public static final int INPUT_TYPE_CHECKBOX = 2;
    public static final int INPUT_TYPE_TEXT = 3;
    public static final int INPUT_TYPE_DATE = 4;
    public static final int INPUT_TYPE_LOOKUP = 5;
    public static final int INPUT_TYPE_DIVIDER = 6;
    public static final int INPUT_TYPE_TEXT_DECIMAL = 7;
    public InputTemplate(String key) {
        setKey(key);
    }
}
