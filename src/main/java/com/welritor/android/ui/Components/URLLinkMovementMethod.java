package com.welritor.android.ui.Components;

/**
 * The same link movement as BotLinkMovementMethod, under the name the auth screens use.
 */
public class URLLinkMovementMethod {

    public static BotLinkMovementMethod getInstance() {
        return BotLinkMovementMethod.getInstance();
    }
}
