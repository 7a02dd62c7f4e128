/*
 * Dialog fragment showing one MessageObject's sender, title and time, which then marks that
 * message as read. onCreate takes the object from the arguments under
 * MessageUtils.MESSAGE_BUNDLE_KEY, and onCreateDialog fills a custom view into a plain
 * AlertDialog. onActivityCreated sends the mark-read request.
 */
package com.welritor.erp.library.ui.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.model.MessageObject;

public class NormalMessageDialog extends DialogFragment {

    private MessageObject messageObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // The arguments must carry the item, as MessageJump sets them; a missing entry leaves
        // messageObject null.
        messageObject = (MessageObject) arguments.getSerializable(MessageUtils.MESSAGE_BUNDLE_KEY);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = mInflater.inflate(R.layout.dialog_normal_message, null);

        TextView titleView = root.findViewById(android.R.id.text1);
        TextView contentView = root.findViewById(android.R.id.text2);
        TextView dateView = root.findViewById(R.id.normal_message_date);

        // With no message the text views keep their layout defaults, but the dialog is still
        // shown.
        if (messageObject != null) {
            titleView.setText("来自：" + messageObject.sendname);
            contentView.setText(messageObject.messagetitle.toString());
            // millis is taken as epoch milliseconds and shown with weekday, date and abbreviated
            // 12-hour time.
            dateView.setText(DateUtils.formatDateTime(getActivity(), messageObject.millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_ABBREV_ALL));
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(root)
                .create();
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated also runs when the dialog is recreated, for example on rotation, so
        // the mark-read request can be sent more than once.
        if (messageObject != null) {
            String messageGuid = messageObject.guid;
            MessageUtils.markMessageReaded(getActivity(), messageGuid);
        }
    }
}
