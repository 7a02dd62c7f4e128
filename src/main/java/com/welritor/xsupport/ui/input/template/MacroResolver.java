package com.welritor.xsupport.ui.input.template;

import android.text.TextUtils;

public class MacroResolver {

    // Values wrapped in "@...@" are macros; only the current-date macro resolves to a value
    public static String resolveMacro(String macro) {
        // Null or empty input gives an empty string, never null.
        if (TextUtils.isEmpty(macro)) {
            return "";
        }

        // Needs '@' at both ends, so a lone "@" or "a@b" is returned unchanged.
        if (!macro.matches("^@.*@$")) {
            return macro;
        }

        // Removes every '@', so "@a@b@" yields content "ab".
        String content = macro.replaceAll("@", "");

        if (TextUtils.equals(content, "当前日期")) {
            // Milliseconds since the epoch, as a decimal string.
            return "" + System.currentTimeMillis();
        }

        // Any other macro, including "@@", resolves to an empty string.
        return "";
    }

}
