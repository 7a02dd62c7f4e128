/*
 * Immutable model for an error row: the message plus an optional button title, with needRetryBtn
 * true only when that title is non-empty.
 */
package com.welritor.erp.library.ui.multitype.model;

import android.text.TextUtils;

public class ErrorMessageItem extends Cell {

    public final CharSequence message;
    public final CharSequence btnText;
    public final boolean needRetryBtn;

    public ErrorMessageItem(CharSequence message) {
        this(message, null);
    }

    public ErrorMessageItem(CharSequence message, CharSequence btnTitle) {
        this.message = message;
        this.needRetryBtn = !TextUtils.isEmpty(btnTitle);
        this.btnText = btnTitle;
    }

}
