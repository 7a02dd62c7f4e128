/*
 * Builds a row of image "bubbles" from a map of column keys to text, for display in a TextView.
 * Each value is drawn into a bitmap: a layout is inflated, its TextView is styled, and the view is
 * measured, laid out and drawn. The bitmap is then wrapped in a BubbleImageSpan that replaces a
 * two-character placeholder in a SpannableStringBuilder. The number of trailing '#' on a key picks
 * the background drawable and text colour. The multi variant splits each value on "|@" into
 * several bubbles of the same style. clearBubbleTag strips those '#' marks to get back the plain
 * key.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.erp.library.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DataSelectBubble {

    /**
     * Makes one bubble per map entry, in the map's insertion order. Entries whose value is null or
     * empty give no bubble, because the span factory returns null for them. If no entry yields a
     * bubble, the result is an empty builder.
     */
    public static SpannableStringBuilder createBubbleImageSpan(LinkedHashMap<String, String> keys) {
        SpannableStringBuilder spanTV = new SpannableStringBuilder("");
        if (keys == null || keys.size() <= 0) {
            return spanTV;
        }
        Set<Map.Entry<String, String>> entrySet = keys.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            BubbleImageSpan bubbleImageSpan = null;
            CharSequence textSequence = entry.getValue();
            // Longer suffixes are tested first because a key ending in "######" also ends in every
            // shorter run. For example, "QTY###" reaches the third branch and gets bubble_3 with
            // dark text. A key with one '#' or none falls to bubble_1 with half-transparent black
            // text. A key with seven or more '#' still matches the first branch.
            if (key.endsWith("######")) {
                bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_6, 0xFF212121);
            } else if (key.endsWith("#####")) {
                bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_5, 0xFF212121);
            } else if (key.endsWith("####")) {
                bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_4, 0xFF212121);
            } else if (key.endsWith("###")) {
                bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_3, 0xFF212121);
            } else if (key.endsWith("##")) {
                bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_2, 0xFF212121);
            } else {
                bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_1, 0x80000000);
            }
            if (bubbleImageSpan != null) {
                // The span must cover exactly the two placeholder characters just appended, hence
                // length()-2 to length(). The trailing space keeps neighbouring bubbles apart.
                spanTV.append("<<");
                spanTV.setSpan(bubbleImageSpan, spanTV.length() - 2, spanTV.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTV.append(" ");
            }
        }
        return spanTV;
    }

    public static SpannableStringBuilder createMultiBubbleImageSpan(LinkedHashMap<String, String> keys) {
        SpannableStringBuilder spanTV = new SpannableStringBuilder("");
        if (keys == null || keys.size() <= 0) {
            return spanTV;
        }
        Set<Map.Entry<String, String>> entrySet = keys.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // The regex escapes '|', so it splits on the literal two-character separator "|@". For
            // example, "A|@B" gives two bubbles styled from the same key, while an empty piece
            // such as the middle of "A|@|@B" yields null and is skipped.
            String[] valuesSplit=value.split("\\|@");
            for (String v:valuesSplit) {
                BubbleImageSpan bubbleImageSpan = null;
                CharSequence textSequence = v;
                if (key.endsWith("######")) {
                    bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_6, 0xFF212121);
                } else if (key.endsWith("#####")) {
                    bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_5, 0xFF212121);
                } else if (key.endsWith("####")) {
                    bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_4, 0xFF212121);
                } else if (key.endsWith("###")) {
                    bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_3, 0xFF212121);
                } else if (key.endsWith("##")) {
                    bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_2, 0xFF212121);
                } else {
                    bubbleImageSpan = createBubbleImageSpan(textSequence, R.layout.layout_data_select_bubble, R.drawable.data_select_bubble_1, 0x80000000);
                }
                if (bubbleImageSpan != null) {
                    spanTV.append("<<");
                    spanTV.setSpan(bubbleImageSpan, spanTV.length() - 2, spanTV.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanTV.append(" ");
                }
            }
        }
        return spanTV;
    }

    /**
     * Returns null for empty text and otherwise a span whose drawable is a snapshot of the
     * inflated bubble view. The layout must contain a TextView with id android.R.id.text1.
     */
    public static BubbleImageSpan createBubbleImageSpan(CharSequence textSequence, int resBubbleLayout, int resBubbleDrawable, int textColor) {
        if (TextUtils.isEmpty(textSequence)) {
            return null;
        }
        LayoutInflater inflater = (LayoutInflater) ApplicationLoader.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resBubbleLayout, null);
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setBackgroundResource(resBubbleDrawable);
        textView.setTextColor(textColor);
        textView.setText(textSequence);
        // An UNSPECIFIED spec lets the view take its natural size, so the bitmap fits the text
        // plus its background padding.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, measureSpec);
        // layout() is needed so that getWidth()/getHeight() below return the measured size rather
        // than zero.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_8888 keeps the alpha channel, so areas outside the background shape stay
        // transparent in the span.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(c);
        view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(b);
        // Setting bounds is required because ImageSpan sizes and draws the drawable from its
        // bounds.
        bitmapDrawable.setBounds(0, 0, b.getWidth(), b.getHeight());
        return new BubbleImageSpan(bitmapDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
    }

    public static class BubbleImageSpan extends ImageSpan {
        public BubbleImageSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        /**
         * After super.getSize fills fm from the drawable (ascent = -height, descent = 0), the line
         * box is rebuilt to the same height h but is split around the baseline and raised by 6dp.
         * For example, with h = 60px and dp(6) = 12px: offset = 42, ascent = top = -42, descent =
         * bottom = 18. When the caller passes null, the metrics are written to a local object and
         * only the width is returned.
         */
        @Override
        public int getSize(Paint paint, CharSequence text,
                           int start, int end,
                           Paint.FontMetricsInt fm) {
            if (fm == null) {
                fm = new Paint.FontMetricsInt();
            }

            int size = super.getSize(paint, text, start, end, fm);
            int offsetDp = AndroidUtilities.dp(6);
            int offset = ((fm.bottom - fm.top) / 2) + offsetDp;
            fm.ascent = -offset;
            fm.top = fm.ascent;
            // half height shifted up by the same offset
            fm.descent = offset - 2 * offsetDp;
            fm.bottom = fm.descent;
            fm.leading = 0;
            return size;
        }
    }

    /**
     * Removes every trailing '#': "AMT##" becomes "AMT" and "###" becomes "". Null or empty input
     * returns "".
     */
    public static String clearBubbleTag(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            String txt = value;
            while (txt.endsWith("#")) {
                txt = txt.substring(0, txt.length() - 1);
            }
            return txt;
        }
    }
}
