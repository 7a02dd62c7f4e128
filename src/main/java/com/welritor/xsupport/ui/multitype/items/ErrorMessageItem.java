/*
 * Holds an error message and optional button text for one list item.
 */
package com.welritor.xsupport.ui.multitype.items;

import android.text.TextUtils;

import com.welritor.xsupport.ui.dataformat.item.BaseItem;

public class ErrorMessageItem extends BaseItem {
    public final boolean needRetryBtn;
    public final CharSequence message;
    public final CharSequence btnText;

    public ErrorMessageItem(CharSequence message) {
        this(message, null);
    }

    public ErrorMessageItem(CharSequence message, CharSequence btnText) {
        super(1);
        this.message = message;
        // A retry button is needed only when btnText is non-empty, so the one-argument
        // constructor, which passes null, never asks for one.
        this.needRetryBtn = !TextUtils.isEmpty(btnText);
        this.btnText = btnText;
    }
}
