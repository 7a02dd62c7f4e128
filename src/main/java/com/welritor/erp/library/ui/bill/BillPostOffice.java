/*
 * Routes an incoming message bundle to a screen. send checks the activity and the bundle, reads
 * the message type, and for type "BILL" hands off to openBillDetail. openBillDetail checks the
 * template and bill identifiers and starts BillFormDetailActivity with them. An empty or unknown
 * type is ignored without any feedback.
 */
package com.welritor.erp.library.ui.bill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.erp.library.ui.phone.BillFormDetailActivity;
import com.welritor.erp.library.utils.ToastHandler;

public class BillPostOffice {

    /**
     * Bundle keys the sender fills in. send reads the type; openBillDetail reads the title, value,
     * name and accessories.
     */
    public static final String EXTRA_MESSAGE_TITLE = "message_title";
    public static final String EXTRA_MESSAGE_VALUE = "message_value";
    public static final String EXTRA_MESSAGE_NAME = "message_name";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_MESSAGE_ACCESSORIES = "message_accessories";

    public static void send(Activity context, Bundle bundle) {
        // A null activity throws at once, because every later step needs it to show a toast or
        // start an activity.
        if (context == null) {
            throw new NullPointerException("上下文不能为空");
        }

        if (bundle == null) {
            ToastHandler.showMessage(context, "跳转信息不能为空");
            return;
        }

        // A missing type reads as the empty-string default, so absent and empty types are treated
        // alike and return silently.
        String type = bundle.getString(EXTRA_MESSAGE_TYPE, "");
        if (TextUtils.isEmpty(type)) {
            return;
        }

        boolean match = TextUtils.equals(type, "BILL");
        if (match) {
            openBillDetail(context, bundle);
        }
    }

    private static void openBillDetail(Activity context, Bundle bundle) {
        String BILLTEMPLATEGUID = bundle.getString(EXTRA_MESSAGE_NAME, "");
        if (TextUtils.isEmpty(BILLTEMPLATEGUID)) {
            ToastHandler.showMessage(context, "未配置要跳转的单据模板");
            return;
        }

        String GUID = bundle.getString(EXTRA_MESSAGE_VALUE, "");
        if (TextUtils.isEmpty(GUID)) {
            ToastHandler.showMessage(context, "未配置要跳转的目标单据");
            return;
        }

        // Re-keys the extras to the names BillFormDetailActivity reads. A missing title becomes an
        // empty string, and a missing accessories bundle is put as null.
        Bundle args = new Bundle();
        args.putString("BILLTEMPLATEGUID", BILLTEMPLATEGUID);
        args.putString("GUID", GUID);
        args.putString("TITLE", bundle.getString(EXTRA_MESSAGE_TITLE, ""));
        args.putBundle("accessories", bundle.getBundle(EXTRA_MESSAGE_ACCESSORIES));

        Intent intent = new Intent(context, BillFormDetailActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }
}
