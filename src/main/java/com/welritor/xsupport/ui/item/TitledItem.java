/*
 * Immutable list item with type code 1, a title and a subtitle. hasSubtitle is computed once at
 * construction.
 */
package com.welritor.xsupport.ui.item;

import android.text.TextUtils;

import com.welritor.xsupport.ui.dataformat.item.TypedItem;

public class TitledItem extends TypedItem {

    public final CharSequence title;
    public final CharSequence subtitle;
    public final boolean hasSubtitle;

    public TitledItem(CharSequence title, CharSequence subtitle) {
        super(1);
        this.title = title;
        // TextUtils.isEmpty counts both null and zero length as empty, so a subtitle of " " still
        // sets hasSubtitle to true.
        this.hasSubtitle = !TextUtils.isEmpty(subtitle);
        this.subtitle = subtitle;
    }

}
