/*
 * Builds, but does not show, a dialog titled 消息查看 whose custom view shows one message's sender,
 * content and time. The "time" value is treated as epoch milliseconds and formatted with an
 * abbreviated weekday, date and 12-hour time. A null message leaves the inflated texts unchanged.
 * The caller decides when to show the returned dialog.
 */
package com.welritor.erp.library.message;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.model.RmMessage;

public class NormalMessageAlert {

    public static AlertDialog createAlertDialog(Context context, RmMessage message) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the dialog becomes the view's host once setView
        // attaches it.
        View view = layoutInflater.inflate(R.layout.dialog_normal_message, null);
        TextView titleView = view.findViewById(android.R.id.text1);
        TextView bodyView = view.findViewById(android.R.id.text2);
        TextView dateView = view.findViewById(R.id.normal_message_date);
        if (message != null) {
            Bundle value = message.getValue();
            String from = value.getString("from");
            titleView.setText("来自：" + from);
            bodyView.setText(value.getString("content"));
            dateView.setText(DateUtils.formatDateTime(context, value.getLong("time"), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_ABBREV_ALL));
        }
        return new AlertDialog.Builder(context).setTitle("消息查看").setView(view).create();
    }
}
