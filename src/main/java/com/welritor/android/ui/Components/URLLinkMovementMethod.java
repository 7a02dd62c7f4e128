package com.welritor.android.ui.Components;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welritor.android.log.FileLog;

/**
 * Opens the link spans of a text on touch. A link that fails to open (for example no app for it)
 * is logged instead of crashing, and the selection is cleared after each touch.
 */
public class URLLinkMovementMethod extends LinkMovementMethod {

    private static URLLinkMovementMethod instance;

    public static URLLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new URLLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            boolean result = super.onTouchEvent(widget, buffer, event);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                Selection.removeSelection(buffer);
            }
            return result;
        } catch (Exception e) {
            FileLog.e(e);
        }
        return false;
    }
}
