/*
 * Turns a jump broadcast into an activity launch. onReceive asks createJumpIntent for a target
 * and, if one comes back, starts it in a new task, because a receiver context has no activity
 * task. The base createJumpIntent handles only the MENU request type: it decodes a MenuModel from
 * the JSON in EXTRA_REQUESTPARAMS with Gson and maps its menutype to the menu detail, bill
 * template or report filter screen. Subclasses can override either protected method to add request
 * or menu types. Any case left unhandled yields null, and then nothing starts.
 */
package com.welritor.erp.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritor.erp.library.model.MenuModel;
import com.welritor.erp.library.ui.phone.BillTemplateActivity;
import com.welritor.erp.library.ui.phone.MenuDetailActivity;
import com.welritor.erp.library.ui.phone.ReportFiltersActivity;

public class JumpBaseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startJumpActivity(context, intent);
    }

    private void startJumpActivity(Context context, Intent intent) {
        Intent jumpIntent = createJumpIntent(context, intent);
        if (jumpIntent != null) {
            // setFlags replaces any flags the intent already had, including ones set by an
            // overriding createJumpIntent.
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(jumpIntent);
        }
    }

    protected Intent createJumpIntent(Context context, Intent intent) {
        // A missing type reads as JumpRequestBaseType.NULL and starts nothing.
        int requestType = intent.getIntExtra(BroadcastExtraKeyForJump.EXTRA_REQUESTTYPE, JumpRequestBaseType.NULL);
        if (requestType == JumpRequestBaseType.MENU) {
            String jsonString = intent.getStringExtra(BroadcastExtraKeyForJump.EXTRA_REQUESTPARAMS);
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson = new Gson();
                MenuModel menuModel = gson.fromJson(jsonString, new TypeToken<MenuModel>() {
                }.getType());
                // A JSON null literal decodes to null and falls through to return null.
                if (menuModel != null) {
                    return createMenuIntent(context, menuModel);
                }
            }
        }
        return null;
    }

    protected Intent createMenuIntent(Context context, MenuModel menuModel) {
        Intent intent = null;
        // Type 0 opens a submenu by its parent key, while 1 opens a bill template and 2 a report,
        // both by the GUID in menuparams; any other value leaves the intent null.
        switch (menuModel.menutype) {
            case 0: {
                intent = new Intent(context, MenuDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menuparent_key", menuModel.mainkey);
                bundle.putString("menuparent_name", menuModel.name);
                intent.putExtras(bundle);
                break;
            }
            case 1: {
                intent = new Intent(context, BillTemplateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", menuModel.name);
                bundle.putString("BILLTEMPLATEGUID", menuModel.menuparams);
                intent.putExtras(bundle);
                break;
            }
            case 2: {
                intent = new Intent(context, ReportFiltersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("report_title", menuModel.name);
                bundle.putString("report_guid", menuModel.menuparams);
                intent.putExtras(bundle);
                break;
            }
        }
        return intent;
    }
}
