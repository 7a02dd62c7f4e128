/*
 * Builds a custom toast view and shows it centred on the screen. The static toast methods check
 * their input, create a ToastCell on the application context, set its text and attach it to a new
 * Toast with the given duration. The two-argument form uses the short duration.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;

public class ToastCell extends LinearLayout {

    private TextView textView;

    public ToastCell(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.toast_cell_states);

        textView = new TextView(context);
        textView.setTextColor(0xff8a8a8a);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // At least 36dp tall, even for one short line.
        textView.setMinHeight(AndroidUtilities.dp(36));
        addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public static void toast(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, CharSequence text, int duration) {
        // Empty or null text, or a null context, shows nothing and returns quietly.
        if (TextUtils.isEmpty(text) || (context == null)) {
            return;
        }
        // The view and the toast are built from the application context, so they hold no reference
        // to the caller's activity.
        Context appContext = context.getApplicationContext();
        ToastCell cell = new ToastCell(appContext);
        cell.setText(text);

        Toast toast = new Toast(appContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(cell);
        toast.show();
    }
}
