/*
 * Asks for a device alias and sends a terminal authorization request, passing the returned unique
 * code to an ApplyAuthTerminalCallback. The apply button rejects an empty alias with a shake.
 * Otherwise it locks itself and calls applyUniqueCodeAuthorize. The response either gives a usable
 * code, which goes to the callback before the dialog closes, or unlocks the button with an error
 * toast. applyUniqueCodeAuthorize is static, so the same request can be sent without showing the
 * dialog.
 */
package com.welritor.erp.library.ui.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.erp.library.R;
import com.welritor.erp.library.account.AuthHandler;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.utils.AnimationHelper;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.HashMap;
import java.util.Map;

public class ServerAuthorizeDialog extends Dialog {

    public interface ApplyAuthTerminalCallback {
        /**
         * 申请授权成功
         *
         * @param uniqueCode
         */
        void onSuccess(String uniqueCode);
    }

    private ApplyAuthTerminalCallback callback;

    private EditText deviceNameInput;
    private Button applyButton;

    public ServerAuthorizeDialog(Context context) {
        super(context);

        setTitle("申请授权");

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_server_authorize, null, false);
        deviceNameInput = view.findViewById(R.id.server_authorize_devicename);

        view.findViewById(R.id.server_authorize_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        applyButton = view.findViewById(R.id.server_authorize_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String deviceName = deviceNameInput.getText().toString();

                // An empty alias shakes the field and sets its hint instead of sending anything.
                if (TextUtils.isEmpty(deviceName)) {
                    deviceNameInput.startAnimation(AnimationHelper.shakeAnmiation());
                    deviceNameInput.setHint("请输入设备别名");
                    return;
                }

                applyAuthorize(deviceName);
            }
        });

        setContentView(view);

        // The back key and taps outside no longer close the dialog, so it closes through the
        // cancel button or a successful apply.
        setCancelable(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
    }

    public void setApplyAuthTerminalCallback(ApplyAuthTerminalCallback callback) {
        this.callback = callback;
    }

    /**
     * Locking the button while applying stops repeated taps from sending duplicate requests.
     */
    private void setApplyingState(boolean applying) {
        applyButton.setEnabled(!applying);
        applyButton.setText(applying ? "正在提交授权..." : "申请授权");
    }

    private void applyAuthorize(String deviceName) {
        setApplyingState(true);
        applyUniqueCodeAuthorize(getContext(), deviceName, new BaseClient.Callback() {

            @Override
            public void onResult(Message response, Message error) {

                // A null error means a response arrived, and its protocol is read as a String
                // response.
                if (error == null) {
                    ResponseProtocol<String> authorizeResult = (ResponseProtocol) response.protocol;
                    String result = authorizeResult.getResponse();

                    // An empty result or the string "-1" both count as a failed application: the
                    // button unlocks and the dialog stays open. Any other value is taken as the
                    // unique code.
                    if (TextUtils.isEmpty(result) || TextUtils.equals(result, "-1")) {
                        setApplyingState(false);
                        ToastHandler.showError(getContext(), "申请失败请重试");
                    } else {
                        // With no callback set, the code is dropped but the dialog still closes.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        dismiss();
                    }
                } else {
                    // On an error the dialog stays open and shows the error's message.
                    setApplyingState(false);
                    ToastHandler.showError(getContext(), error.msg);
                }
            }
        });


    }

    /**
     * Builds the ApplyAuthTerminal request from the device id, the alias, the app package and two
     * blank info fields. It then sends the request through FacadeClient with AuthHandler's token
     * handler, and the callback receives the response and the error.
     */
    public static void applyUniqueCodeAuthorize(Context context, String deviceName, BaseClient.Callback callback) {

        //发送授权申请
        Map<String, String> paremeters = new HashMap<>();
        paremeters.put("DEVICEID", TerminalToken.getDeviceId(context));
        paremeters.put("DEVICENAME", deviceName);
        paremeters.put("DEVICEINFO", "");
        paremeters.put("PRIVATEDEVICEINFO", "");
        paremeters.put("APPPACKAGE", AppInfoUtils.getPackage(context));

        FacadeClient.requestFacade(context, AuthHandler.buildRequestMessage("ApplyAuthTerminal", paremeters, null), callback, AuthHandler.buildRequestAuthTokenHandler(context));

    }
}
