/*
 * Immutable error entry with a message and optional button text. needRetryBtn is fixed at
 * construction from whether the button text is non-empty.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import android.text.TextUtils;

import com.welritor.health.application.ui.grid.GridSpanConfig;

public class ErrorMessageItem extends GridSpanConfig {

    public final CharSequence message;
    public final CharSequence btnText;
    public final boolean needRetryBtn;

    public ErrorMessageItem(CharSequence message) {
        this(message, null);
    }

    public ErrorMessageItem(CharSequence message, CharSequence btnText) {
        this.message = message;
        // A null or empty btnText gives false, the same emptiness rule MessageActionCell uses to
        // hide its button. Both fields are final, so the flag always matches btnText.
        this.needRetryBtn = !TextUtils.isEmpty(btnText);
        this.btnText = btnText;
    }

}
