/*
 * Builds text made of image spans, one per piece of text, for display in a TextView such as the
 * data row's bubble line. Each piece is inflated into a bubble layout, measured, drawn into a
 * bitmap and wrapped in BubbleImageSpan, which recenters the line metrics around the image. The
 * number of trailing '#' characters on a map key picks the bubble background and text color for
 * that entry's values. clearBubbleTag strips those marks to recover the plain key. Entries are
 * visited in the map's insertion order, so bubbles appear in that order.
 */
package com.welritor.xsupport.ui.dataformat.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.xsupport.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataSelectBubble {
    /**
     * Each map entry yields at most one bubble, built from its whole value. Entries with an empty
     * value are skipped because the span factory returns null for them. A null or empty map gives
     * back an empty builder.
     */
    public static SpannableStringBuilder createBubbleImageSpan(LinkedHashMap<String, String> mapData) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        if (mapData != null && mapData.size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : mapData.entrySet()) {
                String key = stringStringEntry.getKey();
                BubbleImageSpan span;
                // The suffix tests run from longest to shortest because a key ending in six '#'
                // also ends in two. With key "size###" the first three tests fail and the "###"
                // branch picks bubble_3. Keys with fewer than two trailing '#' fall through to
                // bubble_1 with its own text color.
                if (key.endsWith("######")) {
                    span = createBubbleImageSpan(stringStringEntry.getValue(), R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_6, 0xff212121);
                } else if (key.endsWith("#####")) {
                    span = createBubbleImageSpan(stringStringEntry.getValue(), R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_5, 0xff212121);
                } else if (key.endsWith("####")) {
                    span = createBubbleImageSpan(stringStringEntry.getValue(), R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_4, 0xff212121);
                } else if (key.endsWith("###")) {
                    span = createBubbleImageSpan(stringStringEntry.getValue(), R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_3, 0xff212121);
                } else if (key.endsWith("##")) {
                    span = createBubbleImageSpan(stringStringEntry.getValue(), R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_2, 0xff212121);
                } else {
                    span = createBubbleImageSpan(stringStringEntry.getValue(), R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_1, 0x80000000);
                }
                if (span != null) {
                    // placeholder characters that the image span is drawn over
                    builder.append("<<");
                    // The span covers exactly the two placeholder characters, and the exclusive
                    // flags keep it from stretching over the space appended next.
                    builder.setSpan(span, builder.length() - 2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The space separates one bubble from the next.
                    builder.append(" ");
                }
            }
        }
        return builder;
    }

    /**
     * Works like createBubbleImageSpan, but splits each value on the separator "|@" and gives one
     * bubble per piece, all styled by that entry's key.
     */
    public static SpannableStringBuilder createMultiBubbleImageSpan(LinkedHashMap<String, String> mapData) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        if (mapData != null && mapData.size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : mapData.entrySet()) {
                String value = stringStringEntry.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                // The pipe is escaped because split takes a regular expression. For "red|@blue"
                // this gives "red" and "blue". An empty piece, as in "red|@|@blue", gets a null
                // span and is skipped, and split drops trailing empty pieces.
                String[] vl = value.split("\\|@");
                String key = stringStringEntry.getKey();
                for (String s : vl) {
                    BubbleImageSpan span;
                    if (key.endsWith("######")) {
                        span = createBubbleImageSpan(s, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_6, 0xff212121);
                    } else if (key.endsWith("#####")) {
                        span = createBubbleImageSpan(s, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_5, 0xff212121);
                    } else if (key.endsWith("####")) {
                        span = createBubbleImageSpan(s, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_4, 0xff212121);
                    } else if (key.endsWith("###")) {
                        span = createBubbleImageSpan(s, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_3, 0xff212121);
                    } else if (key.endsWith("##")) {
                        span = createBubbleImageSpan(s, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_2, 0xff212121);
                    } else {
                        span = createBubbleImageSpan(s, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_1, 0x80000000);
                    }
                    if (span != null) {
                        builder.append("<<");
                        builder.setSpan(span, builder.length() - 2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(" ");
                    }
                }
            }
        }
        return builder;
    }

    /**
     * Returns null for null or empty input, which both map builders treat as no bubble. The layout
     * must contain a TextView with id android.R.id.text1, whose background, color and text are set
     * before measuring.
     */
    public static BubbleImageSpan createBubbleImageSpan(CharSequence input, int layoutId, int resTextViewBackgroundId, int textColor) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        LayoutInflater inflater = (LayoutInflater) ApplicationLoader.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(layoutId, null);

        TextView textView = view.findViewById(android.R.id.text1);
        textView.setBackgroundResource(resTextViewBackgroundId);
        textView.setTextColor(textColor);
        textView.setText(input);

        // Measuring with UNSPECIFIED in both directions gives the bubble its natural size, however
        // long the text.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, widthSpec);

        // layout() assigns the measured size as the view's width and height, which the bitmap size
        // is taken from; before layout those would be zero.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // render the inflated bubble view into a bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Offsets any scroll so the view's content lands at the bitmap's origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);

        view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();

        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // ImageSpan sizes and places itself by the drawable's bounds, so the bounds are set to the
        // full bitmap size.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new BubbleImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
    }

    public static class BubbleImageSpan extends ImageSpan {
        public BubbleImageSpan(Drawable image, int verticalAlignment) {
            super(image, verticalAlignment);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
            // super.getSize writes into the metrics object, so a throwaway one is supplied when
            // the caller passes null; the changes made to it are then discarded.
            if (fontMetricsInt == null) {
                fontMetricsInt = new Paint.FontMetricsInt();
            }
            int size = super.getSize(paint, text, start, end, fontMetricsInt);

            // center the line metrics on the image, shifted up by offsetY
            int offsetY = AndroidUtilities.dp(6);
            // After super.getSize, top holds minus the image height and bottom holds 0, so
            // halfHeight is half the image height. For an image 40 px tall on a screen where dp(6)
            // is 18 px, halfHeight is 20, top becomes -38 and bottom becomes 2, and ascent and
            // descent copy those values.
            int halfHeight = (fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            fontMetricsInt.top = -halfHeight - offsetY;
            fontMetricsInt.bottom = halfHeight - offsetY;
            fontMetricsInt.ascent = fontMetricsInt.top;
            fontMetricsInt.leading = 0;
            fontMetricsInt.descent = fontMetricsInt.bottom;
            // Only the line metrics change; the width from super is returned as is.
            return size;
        }
    }

    /**
     * Removes every trailing '#', so "size###" becomes "size" and a key made only of '#' becomes
     * empty; null or empty input returns an empty string.
     */
    public static String clearBubbleTag(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }

        while (message.endsWith("#")) {
            message = message.substring(0, message.length() - 1);
        }
        return message;
    }
}
