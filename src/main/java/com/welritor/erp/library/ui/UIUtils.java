package com.welritor.erp.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtils {
    private static final Pattern SNIPPET_PATTERN = Pattern.compile("\\{(.*?)\\}");
    private static final Pattern DECIMAL_PATTERN = Pattern.compile("^-?\\d+(\\.\\d+)?$");
    private static final int SNIPPET_COLOR = 0xffe53935;

    /**
     * Text with the search hits marked by braces, e.g. "x{ab}y": the braces are dropped and each
     * hit is shown bold in the highlight colour.
     */
    public static CharSequence buildStyledSnippet(CharSequence snippet) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = SNIPPET_PATTERN.matcher(snippet);
        int last = 0;
        while (matcher.find()) {
            builder.append(snippet.subSequence(last, matcher.start()));
            int start = builder.length();
            builder.append(matcher.group(1));
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(SNIPPET_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        builder.append(snippet.subSequence(last, snippet.length()));
        return builder;
    }

    /**
     * A number with an optional sign and decimal part ("12", "-3.5"); empty text is not one.
     */
    public static boolean checkInputDecimal(String text) {
        return !TextUtils.isEmpty(text) && DECIMAL_PATTERN.matcher(text.trim()).matches();
    }

    /**
     * Leaves the app: closes the activity and every activity below it in its task.
     */
    public static void exitNoConfirm(Activity activity) {
        activity.finishAffinity();
    }

    /**
     * Starts the app again at its launcher screen in a new task, closing every open screen, after
     * the sessions of the given facade were cleared.
     */
    public static void startFirstActivityClearAll(Activity activity, String facade) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
