/*
 * Shows a notice dialog with a title, a centred message and one full-width button that dismisses
 * it. Callers build it through the nested Builder, which collects the texts and an optional
 * dismiss listener. Builder.show creates the dialog, attaches the listener and displays it.
 */
package com.welritor.audio.timchat.ui.cell;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.audio.R;

/**
 * A notice with a title, a message and one button that closes it.
 */
public class HintDialog extends Dialog {

    /**
     * Private, so the dialog is only created through Builder.show, which also attaches the dismiss
     * listener.
     */
    private HintDialog(Activity activity, String title, String content, String buttonText) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.bac_dialog_lock);

        TextView titleView = new TextView(activity);
        titleView.setTextColor(0xFF202D4C);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setText(title);
        layout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0));

        TextView contentView = new TextView(activity);
        contentView.setTextColor(0xFF202D4C);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        contentView.setGravity(Gravity.CENTER);
        contentView.setText(content);
        layout.addView(contentView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 20, 23, 20, 25));

        Button button = new Button(activity);
        button.setTextColor(0xFF45BBFC);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setBackgroundResource(R.drawable.alert_dialog_grey_no_bg);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the OnDismissListener that Builder.show set, so callers react
                // to the button through that listener.
                dismiss();
            }
        });
        layout.addView(button, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

        // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn
        // rather than the default window frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        setContentView(layout);
    }

    /**
     * All setters are optional and return the builder for chaining. A text that was never set
     * stays null, and TextView shows null as empty text.
     */
    public static class Builder {
        private final Activity activity;
        private String title;
        private String content;
        private String buttonText;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Each call builds and shows a new dialog, so calling it twice shows two dialogs. The
         * listener is attached before show so the dismissal is never missed.
         */
        public HintDialog show() {
            HintDialog dialog = new HintDialog(activity, title, content, buttonText);
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
            return dialog;
        }
    }
}
