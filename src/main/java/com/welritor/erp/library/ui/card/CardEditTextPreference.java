/*
 * Stores a text and shows it as the card's summary. Each tap moves the one EditText into a new
 * padded frame inside an AlertDialog, seeded with the stored text. OK passes the typed text
 * through the change listener before storing it; Cancel stores nothing.
 */
package com.welritor.erp.library.ui.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;

/**
 * A card holding a text, shown as its summary; a tap opens a dialog with an EditText to change it.
 */
public class CardEditTextPreference extends CardPreference {
    /**
     * A single EditText is reused across dialogs. Callers can set it up through getEditText before
     * a tap, and those settings persist.
     */
    private final EditText editText;
    private CharSequence dialogTitle;
    private String text;

    public CardEditTextPreference(Context context) {
        super(context);
        editText = new EditText(context);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        setSummary(text);
    }

    public void setDialogTitle(CharSequence dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setText(defaultValue == null ? null : defaultValue.toString());
    }

    @Override
    protected void onClick() {
        // A view can have only one parent. Without detaching it from the previous dialog's frame,
        // addView below would throw.
        if (editText.getParent() != null) {
            ((ViewGroup) editText.getParent()).removeView(editText);
        }
        // Reseeded from the stored text on every open, so edits made before a Cancel are
        // discarded. The cursor is then placed at the end.
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        FrameLayout frame = new FrameLayout(getContext());
        int padding = AndroidUtilities.dp(20);
        frame.setPadding(padding, AndroidUtilities.dp(8), padding, 0);
        frame.addView(editText);
        new AlertDialog.Builder(getContext())
                .setTitle(dialogTitle != null ? dialogTitle : getTitle())
                .setView(frame)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK takes the text through onDialogClosed(true), which consults the
                        // change listener.
                        onDialogClosed(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogClosed(false);
                    }
                })
                .show();
    }

    /**
     * With OK the edited text is taken, if the change listener agrees.
     */
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // An empty field stores "" rather than null.
            String value = editText.getText().toString();
            if (callChangeListener(value)) {
                setText(value);
            }
        }
    }
}
