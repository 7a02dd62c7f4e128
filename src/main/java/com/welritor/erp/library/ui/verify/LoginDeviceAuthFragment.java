/*
 * Walks a device through terminal registration during login: it shows the device id, asks the
 * server whether this device and app package are authorized, and moves on once they are. The
 * authState value drives the status text and decides whether the apply button or the check button
 * is visible, and reaching state 1 calls the guide's forward callback. A check starts as soon as
 * the activity is created. An unrecognized answer leads to the apply flow, a successful apply
 * result triggers another check, and a network error offers retry or exit. The change-account
 * button clears the stored account and goes back.
 */
package com.welritor.erp.library.ui.verify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.account.AuthHandler;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.http.RequestServerHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.ui.preference.ServerAuthorizeDialog;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.rcp.http.RequestProtocol;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;

import java.util.HashMap;

/**
 * 登录-登记终端
 */
public class LoginDeviceAuthFragment extends GuideFragment {
    private View container;
    private TextView codeText;
    private TextView stateText;

    private Button okButton;
    private Button checkButton;

    /**
     * Authorization stage: -1 not applied, 0 applied and awaiting review, 1 authorized. Change it
     * only through setAuthState so the status text and buttons stay in step.
     */
    private int authState = -1;

    private RmRequest pendingRequest;
    private RmRequest checkRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_device_auth, container, false);

        this.container = view.findViewById(R.id.login_device_auth_container);

        this.codeText = view.findViewById(R.id.login_device_auth_code);
        this.stateText = view.findViewById(R.id.login_device_auth_state);

        this.okButton = view.findViewById(R.id.btn_login_device_auth_ok);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The apply button acts only in the not-applied stage; clicks in any other stage
                // are ignored.
                if (authState == -1) {
                    applyAuthorize();
                }
            }
        });

        this.checkButton = view.findViewById(R.id.btn_login_device_auth_check);
        this.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authState == 0) {
                    checkAuthorize();
                }
            }
        });

        view.findViewById(R.id.btn_login_device_change_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAccount();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String deviceId = TerminalToken.getDeviceId(getActivity());
        codeText.setText(deviceId);
        // setButtonsEnabled takes an inverted flag, so false here enables both buttons; the check
        // started by active() disables them again until its answer arrives.
        setButtonsEnabled(false);
        setAuthState(-1);
        active();
    }


    /**
     * Normally opens the server authorization dialog and feeds its result to onApplyResult. In
     * test-auth mode no dialog is shown; the buttons are disabled and pendingRequest is cancelled
     * if set.
     */
    private void applyAuthorize() {
        final boolean isTest = isTestAuth();
        if (!isTest) {
            ServerAuthorizeDialog dialog = new ServerAuthorizeDialog(getActivity());
            dialog.setApplyAuthTerminalCallback(new ServerAuthorizeDialog.ApplyAuthTerminalCallback() {
                @Override
                public void onSuccess(String appLoginGuid) {
                    onApplyResult(appLoginGuid);
                }
            });
            dialog.show();
        } else {
            setButtonsEnabled(true);
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }
        }
    }

    /**
     * Only a result equal to "1" counts as success and triggers a fresh status check. Anything
     * else, including null, moves to the awaiting-review stage so the check button appears.
     */
    private void onApplyResult(String authResult) {
        final boolean success = TextUtils.equals(authResult, "1");
        if (success) {
            checkAuthorize();
        } else {
            setAuthState(0);
        }
    }

    /**
     * Stores the stage, formats the status line, updates button visibility and, for stage 1, calls
     * the forward callback, so setting 1 leaves this step.
     */
    private void setAuthState(int state) {
        authState = state;
        String msg = "状态：（%s）";
        switch (authState) {
            case -1:
                msg = String.format(msg, "未申请授权");
                break;
            case 0:
                msg = String.format(msg, "授权已申请，未审核");
                break;
            case 1:
                msg = String.format(msg, "已授权");
                break;
        }
        setStateText(msg);
        updateButtons(state);
        if (authState == 1) {
            goForward();
        }
    }

    private void setStateText(String message) {
        stateText.setText(message);
    }

    /**
     * -1 shows only the apply button, 0 only the check button, and any other value hides both.
     */
    private void updateButtons(int authState) {
        if (authState == -1) {
            okButton.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.GONE);
        } else if (authState == 0) {
            okButton.setVisibility(View.GONE);
            checkButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
            checkButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the device id and app package to CheckTerminalAuth. Both buttons stay disabled while
     * the request runs, and the handle is kept in checkRequest so onDestroy can cancel it.
     */
    public void checkAuthorize() {
        String deviceId = TerminalToken.getDeviceId(getActivity());
        HashMap<String, String> args = new HashMap<>();
        args.put("DEVICEID", deviceId);
        args.put("PACKAGE", AppInfoUtils.getPackage(getActivity()));
        RequestProtocol action = new RequestProtocol("MobileTerminalsManager", "CheckTerminalAuth", args);

        setButtonsEnabled(true);
        checkRequest = RequestServerHandler.exec(getActivity(), action, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleCheckResult((String) response);
            }

            @Override
            public void onError(ResponseError e) {
                // On failure the stage returns to -1. If the fragment is still attached, a
                // non-cancelable dialog forces a choice between retrying the check and finishing
                // the activity.
                onCallbackChangeProgressState(false);
                setAuthState(-1);
                if (getActivity() != null) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("校验授权码异常:\n" + e.getErrorMessage())
                            .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkAuthorize();
                                }
                            }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }).setCancelable(false).create().show();
                }
            }

            // Maps the reply: "1" means authorized, "0" means awaiting review, and anything else
            // means not applied. The local authState shadows the field, which setAuthState
            // updates. Progress is cleared for "0" and for other answers but not for "1", where
            // setAuthState moves straight forward.
            public void handleCheckResult(String response) {
                setButtonsEnabled(false);
                int authState = -1;
                if (TextUtils.equals(response, "1")) {
                    authState = 1;
                } else if (TextUtils.equals(response, "0")) {
                    authState = 0;
                    onCallbackChangeProgressState(false);
                } else {
                    onCallbackChangeProgressState(false);
                }
                setAuthState(authState);
                // An unrecognized or null answer restarts the apply flow, which normally shows the
                // authorization dialog.
                if (authState == -1) {
                    applyAuthorize();
                }
            }
        });
    }

    private void goForward() {
        onCallbackGoForward();
    }

    private void changeAccount() {
        AuthHandler.clearAuthAccount();
        onCallbackGoBack();
    }

    /**
     * The flag is inverted: true disables both buttons and false enables them.
     */
    private void setButtonsEnabled(boolean enabled) {
        okButton.setEnabled(!enabled);
        checkButton.setEnabled(!enabled);
    }

    @Override
    public void onDestroy() {
        // Outstanding requests are cancelled before the fragment is torn down.
        if (checkRequest != null) {
            checkRequest.cancel();
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * Restarts the status check; onActivityCreated calls it for the first check.
     */
    public void active() {
        checkAuthorize();
    }

}
