/*
 * Alert dialog fragment with one confirm button. show puts the message in the fragment's arguments
 * and the click listener in a field, and onCreateDialog builds the dialog from both.
 */
package com.welritor.audio.imview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A notice with one confirm button.
 */
public class NotifyDialog extends DialogFragment {

    private DialogInterface.OnClickListener listener;

    public void show(String message, FragmentManager manager, DialogInterface.OnClickListener listener) {
        Bundle args = new Bundle();
        args.putString("message", message);
        // Arguments must be set before show, because onCreateDialog reads the message from them
        // when the dialog is built.
        setArguments(args);
        this.listener = listener;
        show(manager, "NotifyDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("确定", listener)
                .create();
    }
}
