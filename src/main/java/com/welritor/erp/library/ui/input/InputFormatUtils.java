/*
 * Formats and parses the text used by input widgets: "HH:mm:ss" time strings, and labels whose
 * trailing '#' characters act as a tag. It also builds SpannableStringBuilders in which each map
 * entry becomes a bubble image span. Each bubble span covers a two-character "<<" placeholder
 * followed by a space. Map order (LinkedHashMap) sets bubble order. Bubble style comes either from
 * the key's trailing '#' count via createImageSpan, or is fixed to the normal style when warp is
 * true.
 */
package com.welritor.erp.library.ui.input;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.components.DataSelectBubble;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class InputFormatUtils {

    /**
     * Example: "9:5:07" splits into 9, 5 and 7, giving "09:05:07". Empty input, or any split not
     * yielding exactly three parts (such as "12:30"), gives "00:00:00".
     */
    public static String formatValue(String sourceValue) {
        String result;
        if (TextUtils.isEmpty(sourceValue)) {
            result = toTimeText(0, 0, 0);
        } else {
            String[] times = sourceValue.split("\\:");
            if (times == null || times.length != 3) {
                result = toTimeText(0, 0, 0);
            } else {
                result = toTimeText(toTimeValue(times[0]), toTimeValue(times[1]), toTimeValue(times[2]));
            }
        }
        return result;
    }

    /**
     * Returns 0 for empty or non-numeric input. A two-character value with a leading zero, such as
     * "07", is cut to "7" before parsing.
     */
    public static int toTimeValue(String input) {
        int result = 0;
        if (!TextUtils.isEmpty(input)) {
            int len = input.length();
            String val = input;
            if (len == 2 && input.startsWith("0")) {
                val = input.substring(1, 2);
            }
            try {
                result = Integer.parseInt(val);
            } catch (NumberFormatException ex) {
                result = 0;
            }
        }
        return result;
    }

    private static String formatTwoDigits(int input) {
        // Pads only values below 10, so 5 gives "05" and 123 stays "123".
        return input < 10 ? ("0" + input) : String.valueOf(input);
    }

    public static String toTimeText(int hour, int minute, int second) {
        return String.format("%s:%s:%s", formatTwoDigits(hour), formatTwoDigits(minute), formatTwoDigits(second));
    }

    public static String removeColumnTag(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String result = text;
        // Strips every trailing '#', so "Qty###" gives "Qty"; empty or null input gives "".
        while (result.endsWith("#")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static boolean hasColumnTag(String text) {
        return text != null && text.endsWith("#");
    }

    /**
     * When warp is true, each bubble shows "#label#" directly followed by the value, in the normal
     * style. Otherwise it shows "label:value", colored by the key's '#' suffix. Example: {"Qty##":
     * "5"} with warp false gives "Qty:5" in the primary style, and the text "<< " carries the span
     * over its first two characters. With warp false the raw key goes to createImageSpan, so keys
     * must be non-null there.
     */
    public static SpannableStringBuilder createBubbleImageSpan(LinkedHashMap<String, CharSequence> tags, boolean warp) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        if (tags != null && tags.size() > 0) {
            Set<Map.Entry<String, CharSequence>> entrySet = tags.entrySet();
            for (Map.Entry<String, CharSequence> entry : entrySet) {
                String key = entry.getKey();
                CharSequence bubbleValue;
                if (warp) {
                    CharSequence value = String.format("#%s#", removeColumnTag(key));
                    bubbleValue = joinSequences(value, entry.getValue());
                } else {
                    bubbleValue = joinSequencesWithSeparator(removeColumnTag(key), entry.getValue(), ":");
                }

                DataSelectBubble.BubbleImageSpan noImageSpan = null;
                if (!warp) {
                    noImageSpan = createImageSpan(key, bubbleValue);
                } else {
                    noImageSpan = DataSelectBubble.createBubbleImageSpan(bubbleValue, R.layout.layout_data_select_bubble,
                            R.drawable.data_select_bubble_normal, Integer.MIN_VALUE);
                }
                if (noImageSpan != null) {
                    // The span is attached to the two characters just appended (length-2 to
                    // length); exclusive bounds keep text typed at either edge out of the bubble.
                    ssb.append("<<");
                    ssb.setSpan(noImageSpan, ssb.length() - 2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(" ");
                }
            }
        }
        return ssb;
    }

    /**
     * Like createBubbleImageSpan, but the shown text comes from each pair, first and second joined
     * by ":" (or with nothing when warp is true). The key only chooses the style when warp is
     * false. Each pair must be non-null.
     */
    public static SpannableStringBuilder createBillBubbleImageSpan(LinkedHashMap<String, Pair<CharSequence, CharSequence>> tags, boolean warp) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        if (tags != null && tags.size() > 0) {
            Set<Map.Entry<String, Pair<CharSequence, CharSequence>>> entrySet = tags.entrySet();
            for (Map.Entry<String, Pair<CharSequence, CharSequence>> entry : entrySet) {
                String key = entry.getKey();

                Pair<CharSequence, CharSequence> values = entry.getValue();

                CharSequence bubbleValue = joinSequencesWithSeparator(values.first, values.second, warp ? "" : ":");

                DataSelectBubble.BubbleImageSpan noImageSpan = null;
                if (!warp) {
                    noImageSpan = createImageSpan(key, bubbleValue);
                } else {
                    noImageSpan = DataSelectBubble.createBubbleImageSpan(bubbleValue, R.layout.layout_data_select_bubble,
                            R.drawable.data_select_bubble_normal, Integer.MIN_VALUE);
                }
                if (noImageSpan != null) {
                    ssb.append("<<");
                    ssb.setSpan(noImageSpan, ssb.length() - 2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(" ");
                }
            }
        }
        return ssb;
    }

    /**
     * Longer suffixes are tested first because "####" also ends with "###" and "##". Five or more
     * '#' characters still match the first branch, and zero or one '#' falls to the normal style.
     * key must be non-null.
     */
    public static DataSelectBubble.BubbleImageSpan createImageSpan(String key, CharSequence value) {
        DataSelectBubble.BubbleImageSpan noImageSpan = null;
        if (key.endsWith("####")) {
            noImageSpan = DataSelectBubble.createBubbleImageSpan(value, R.layout.layout_data_select_bubble,
                    R.drawable.data_select_bubble_error, -14606047);
        } else if (key.endsWith("###")) {
            noImageSpan = DataSelectBubble.createBubbleImageSpan(value, R.layout.layout_data_select_bubble,
                    R.drawable.data_select_bubble_blue, -14606047);
        } else if (key.endsWith("##")) {
            noImageSpan = DataSelectBubble.createBubbleImageSpan(value, R.layout.layout_data_select_bubble,
                    R.drawable.data_select_bubble_primary, -14606047);
        } else {
            noImageSpan = DataSelectBubble.createBubbleImageSpan(value, R.layout.layout_data_select_bubble,
                    R.drawable.data_select_bubble_normal, Integer.MIN_VALUE);
        }
        return noImageSpan;
    }

    private static CharSequence joinSequences(CharSequence first, CharSequence second) {
        return joinSequencesWithSeparator(first, second, null);
    }

    /**
     * A null or empty separator is skipped, so joinSequences simply concatenates.
     */
    private static CharSequence joinSequencesWithSeparator(CharSequence first, CharSequence second, String separator) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(first);
        if (!TextUtils.isEmpty(separator)) {
            ssb.append(separator);
        }
        ssb.append(second);
        return ssb;
    }
}
