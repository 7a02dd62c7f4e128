/*
 * Builds a custom toast view: a horizontal layout with a drawable background and one grey text
 * view. The static toast helpers create this cell and show it centred on screen, using the short
 * duration by default.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.R;

public class ToastCell extends LinearLayout {
    private TextView textView;

    public ToastCell(Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.toast_cell);
        textView = new TextView(context);
        textView.setTextColor(0xff8a8a8a);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The minimum height keeps even a one-line message 36dp tall, with the text centred
        // vertically inside it.
        textView.setMinHeight(AndroidUtilities.dp(36));
        addView(textView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public static void toast(Context context, CharSequence message) {
        toast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Nothing is shown when the context is null or the message is empty. Both the cell and the
     * Toast are built from the application context, not the caller's context. The duration is
     * handed straight to Toast.setDuration.
     */
    public static void toast(Context context, CharSequence message, int duration) {
        if (!TextUtils.isEmpty(message) && context != null) {
            context = context.getApplicationContext();
            ToastCell cell = new ToastCell(context);
            cell.setText(message);
            Toast toast = new Toast(context);
            // Centre gravity with zero x and y offsets replaces the toast's default position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            toast.setView(cell);
            toast.show();
        }
    }
}
