/*
 * Asks the user for a numeric permission code in a modal dialog and checks it with a server
 * request, then reports the outcome to a Delegate. showKeyboard builds or reuses the dialog and
 * input cell, and confirming the input dismisses the dialog and passes the code to
 * requestPermission. The server callback calls onSuccessful or onFailed, and failures other than a
 * wrong code are also posted to BugManager.
 */
package com.welritor.health.pharmacy.client.core;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.bug.BugManager;
import com.welritor.health.application.account.AccountAuthForDoctor365;
import com.welritor.health.pharmacy.client.account.AppFacadeToken_V3;
import com.welritor.health.pharmacy.client.constant.BugTagConstant;
import com.welritor.health.pharmacy.client.ui.cells.NumberInputCell;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PermissionCheckManager {
    private NumberInputCell inputCell;
    private Delegate delegate;
    private AlertDialog dialog;

    public interface Delegate {
        void onSuccessful();

        void onFailed();
    }

    public PermissionCheckManager(Delegate delegate) {
        this.delegate = delegate;
    }

    public void showKeyboard(int classGuid, Context context) {
        // The dialog and input cell are built once, from the context of the call that creates
        // them, and later calls reuse them. Back and outside touches cannot dismiss the dialog, so
        // only the cell's confirm and close actions close it.
        if (dialog == null || inputCell == null) {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            inputCell = new NumberInputCell(context);
            inputCell.setMsg("请输入权限验证码");
        }
        inputCell.clearInput();
        dialog.setView(inputCell);
        // The input delegate is set again on each call so that its callbacks use this call's
        // context and classGuid.
        inputCell.setDelegate(new NumberInputCell.InputDelegate() {
            @Override
            public void onConfirm(String value) {
                dialog.dismiss();
                requestPermission(context, classGuid, value);
            }

            @Override
            public void onCloseClick() {
                dialog.dismiss();
                inputCell.clearInput();
            }
        });
        dialog.show();
    }

    private void requestPermission(final Context context, int classGuid, String value) {
        // An empty code sends no request and calls neither delegate method, so the caller gets no
        // outcome at all.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("PWD", value);
        XProtocol protocol = new XProtocol(AccountAuthForDoctor365.URL(), "Inquiry", "checkAuthPwdIsRight", attrs)
                .withToken(AppFacadeToken_V3.getInstance().value());
        XConnectionManager.getInstance().sendXRequest(classGuid, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                if (error == null) {
                    // Success needs result "0000" and data.code "1". Result "0000" with any other
                    // code gives a plain onFailed with no report. Any other result, or a transport
                    // error, also posts a crash report under the CheckAuthPwdIsRight tag.
                    if (TextUtils.equals("0000", response.get("result").asText())) {
                        if (TextUtils.equals("1", response.get("data").get("code").asText())) {
                            if (delegate != null) {
                                delegate.onSuccessful();
                            }
                        } else {
                            if (delegate != null) {
                                delegate.onFailed();
                            }
                        }
                    } else {
                        if (delegate != null) {
                            delegate.onFailed();
                        }
                        BugManager.postCrash(context, BugTagConstant.CheckAuthPwdIsRight, new IOException(response.toString()));
                    }
                } else {
                    if (delegate != null) {
                        delegate.onFailed();
                    }
                    BugManager.postCrash(context, BugTagConstant.CheckAuthPwdIsRight, error);
                }
            }
        });
    }
}
