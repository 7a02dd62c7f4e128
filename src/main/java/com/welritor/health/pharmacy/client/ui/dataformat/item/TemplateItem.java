/*
 * Full-row text item with a string map kept by reference, not copied; splitCount 12 gives span
 * 12/12 = 1.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

import java.util.Map;

public class TemplateItem extends BaseItem {

    public final CharSequence text;
    public final Map<String, String> data;

    public TemplateItem(CharSequence text, Map<String, String> data) {
        super(12);
        this.text = text;
        this.data = data;
    }
}
