/*
 * Template row holding display text and a data map stored as passed; SPAN_COUNT as splitCount
 * gives a 12/12 = 1 column span.
 */
package com.welritor.xsupport.ui.dataformat.item;

import java.util.Map;

/**
 * 模版格式显示
 */
public class TemplateItem extends BaseItem {
    public final CharSequence text;
    public final Map<String, String> data;

    public TemplateItem(CharSequence textValue, Map<String, String> value) {
        super(SPAN_COUNT);
        text = textValue;
        data = value;
    }

}
