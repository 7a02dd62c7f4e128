/*
 * Opens a message that has been picked. action first marks the message read by its GUID. It then
 * picks a receiver from the bundle's "type" value, wraps it in a command and runs that through an
 * invoker. Types 0 and 1 show a dialog, 2 opens the bill detail screen with the whole message
 * bundle, and 3 or 4 open report filters from the first config entry. Any other type yields no
 * receiver, so only the read mark happens. Subclasses can override createMessageReceiver or
 * createMessageCommand to change the dispatch.
 */
package com.welritor.erp.library.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.erp.library.model.RmMessage;
import com.welritor.erp.library.ui.message.MessageUtils;
import com.welritor.erp.library.ui.phone.BillFormDetailActivity;
import com.welritor.erp.library.ui.phone.ReportFiltersActivity;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.List;

public class MessageHandler {

    private Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void action(RmMessage message) {
        Bundle value = message.getValue();
        String messageGuid = value.getString("guid");
        // The read mark comes before dispatch, so it is applied even when no command can be built
        // for the type.
        MessageUtils.markMessageReaded(context, messageGuid);
        MessageCommand command = createMessageCommand(message);
        if (command != null) {
            MessageInvoker invoker = new MessageInvoker(command);
            invoker.action();
        }
    }

    /**
     * Returns null when the type has no receiver, and action then skips the invoker.
     */
    protected MessageCommand createMessageCommand(RmMessage message) {
        MessageReceiver receiver = createMessageReceiver(message);
        if (receiver != null) {
            return new MessageConcreteCommand(receiver);
        }
        return null;
    }

    protected MessageReceiver createMessageReceiver(RmMessage message) {
        Context context = getContext();
        Bundle value = message.getValue();
        String type = value.getString("type");
        MessageReceiver receiver = null;
        // Types are compared with TextUtils.equals, so a missing type (null) matches no branch and
        // the method returns null.
        if (TextUtils.equals("0", type) || TextUtils.equals("1", type)) {
            // 普通消息
            receiver = new MessageNormalReceiver(context, message);
        } else if (TextUtils.equals("2", type)) {
            // 用于打开相应的单据或者审批
            receiver = new MessageToBillReceiver(context, message);
        } else if (TextUtils.equals("3", type) || TextUtils.equals("4", type)) {
            // 手机报表消息
            receiver = new MessageToReportReceiver(context, message);
        } else if (TextUtils.equals("4", type)) {
            // 高级审核消息
            receiver = new MessageToAdvAuditReceiver(context, message);

        }
        return receiver;
    }


    public static class MessageNormalReceiver extends MessageDefaultReceiver {

        public MessageNormalReceiver(Context context, RmMessage message) {
            super(context, message);
        }

        @Override
        public void action() {
            // The dialog is built from the message's sender, content and time, then shown at once.
            AlertDialog dialog = NormalMessageAlert.createAlertDialog(context, this.message);
            dialog.show();
        }
    }

    public static class MessageToBillReceiver extends MessageDefaultReceiver {

        public MessageToBillReceiver(Context context, RmMessage message) {
            super(context, message);
        }

        @Override
        public void action() {
            // 用于打开相应的单据或者审批
            Intent intent = new Intent(context, BillFormDetailActivity.class);
            Bundle bundle = new Bundle();
            // The whole message bundle travels under "target_message" for the detail screen.
            bundle.putBundle("target_message", message.getValue());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static class MessageToReportReceiver extends MessageDefaultReceiver {

        public MessageToReportReceiver(Context context, RmMessage message) {
            super(context, message);
        }

        @Override
        public void action() {
            // 手机报表消息
            Bundle value = message.getValue();
            String extraInfo = value.getString("config");

            if (!TextUtils.isEmpty(extraInfo)) {
                // Only the first config entry is used. It is split on the literal "|:", so
                // "Sales|:abc-1" gives the title "Sales" and the guid "abc-1".
                List<String> configs = FormatUtil.StringFormatTOArrayList(extraInfo);
                if (configs != null && configs.size() > 0) {
                    String config = configs.get(0);
                    String[] configValue = config.split("\\|:");
                    Intent intent = new Intent(context, ReportFiltersActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("report_title", configValue[0]);
                    bundle.putString("report_guid", configValue[1]);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            } else {
                // An empty or missing config shows an error toast instead of opening the report.
                ToastHandler.showError(context, "消息缺少必要参数");
            }
        }
    }

    public static class MessageToAdvAuditReceiver extends MessageDefaultReceiver {

        public MessageToAdvAuditReceiver(Context context, RmMessage message) {
            super(context, message);
        }

        @Override
        public void action() {

        }
    }
}
