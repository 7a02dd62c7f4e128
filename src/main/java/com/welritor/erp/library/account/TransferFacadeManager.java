/*
 * Switches work from a source facade to a target entry named by a cache key. It asks the source
 * facade for the target's address and database, copies the source's token onto the target, and
 * logs in again only when the two facades differ. Each outcome reaches a caller's Handler as a
 * message, optionally shadowed by a progress dialog with a cancel button. The cancelled flag, set
 * by cancel and reset by each connectFacade, makes callbacks that arrive after cancel drop their
 * results.
 */
package com.welritor.erp.library.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.erp.library.db.entity.SessionEntity;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.facade.FacadeToken;
import com.welritor.erp.library.facade.RequestAuthTokenHandler;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.http.RmRequest;

public class TransferFacadeManager {
    /**
     * Handler what codes posted to callbackHandler; success and error carry a String obj, while
     * connecting and cancel carry none.
     */
    public static final int MSG_ID_ERROR = 1;
    public static final int MSG_ID_SUCCESS = 0;
    public static final int MSG_WHAT_CONNECTING = 2;
    public static final int MSG_WHAT_CANCEL = 3;

    /**
     * Source facade whose URL and token drive the lookup; cacheKey names the target entry that
     * gets filled in.
     */
    private final String facadeName;
    private final String cacheKey;
    private final Handler callbackHandler;
    private Context context;
    private final Context dialogContext;
    private boolean cancelled = false;
    private boolean progressEnabled = false;
    private ProgressDialog progressDialog;
    private RmRequest request;

    public static TransferFacadeManager instance(Context context, String facadeName, String cacheKey, Handler callbackHandler) {
        return new TransferFacadeManager(context, facadeName, cacheKey, callbackHandler);
    }

    TransferFacadeManager(Context context, String facadeName, String cacheKey, Handler callbackHandler) {
        this.context = context.getApplicationContext();
        this.dialogContext = context;
        this.facadeName = facadeName;
        this.cacheKey = cacheKey;
        this.callbackHandler = callbackHandler;
    }

    public void enableProgress(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    public void connectFacade(final String serviceName, final String methodName, final Object arguments) {
        connectFacade(serviceName, methodName, arguments, true);
    }

    /**
     * With caching on, a target entry that already holds a token ends at once in success with
     * cacheKey, skipping the network call.
     */
    public void connectFacade(final String serviceName, final String methodName, final Object arguments, boolean cacheEnabled) {
        // Reset first so a manager cancelled earlier can be reused; otherwise notifyConnecting
        // would return without showing or posting anything.
        cancelled = false;
        notifyConnecting();
        if (cacheEnabled) {
            SessionEntity sessionEntity = FacadeManager.getInstance().getSessionEntity(cacheKey);
            if (sessionEntity != null && !TextUtils.isEmpty(sessionEntity.getToken())) {
                notifySuccess(cacheKey);
                return;
            }
        }
        // Addresses the source facade; the token comes from a listener that reads the source
        // facade's auth token from FacadeToken when invoked.
        RCPProtocol mode = new RCPProtocol(FacadeConfig.getUrl(facadeName), serviceName, methodName, arguments).withToken(new RCPProtocol.TokenListener() {
            @Override
            public String createToken() {
                return FacadeToken.getInstance().getAuthToken(facadeName);
            }
        });
        Message baseMessage = new Message.MessageBuilder<>().withProtocol(mode).withParser(new FacadeParser<>()).build();

        BaseClient.Callback callback = new BaseClient.Callback() {
            @Override
            public void onResult(Message request, Message response) {
                if (cancelled) {
                    return;
                }
                // A null response means success, with the reply text in the request's protocol;
                // otherwise response.msg holds the error.
                if (response == null) {
                    ResponseProtocol modeResponse = (ResponseProtocol) request.protocol;
                    String result = (String) modeResponse.getResponse();
                    handleServerConfig(result);
                } else {
                    notifyError("获取目标服务器地址异常:" + response.msg);
                }
            }
        };
        FacadeClient.requestFacade(context, baseMessage, callback, new RequestAuthTokenHandler(context, facadeName));
    }

    private void handleServerConfig(String content) {
        if (TextUtils.isEmpty(content)) {
            FacadeManager.getInstance().cloneFacade(facadeName, cacheKey);
            notifySuccess(facadeName);
            return;
        } else if (content.indexOf("|@") <= 0) {
            notifyError("应用服务配置错误");
            return;
        }

        // The -1 limit keeps trailing empty parts, so "u|@" still yields two elements with an
        // empty database name; for "u|@db|@x" only the first two are used.
        String[] array = content.split("\\|@", -1);
        String rcpUrl = array[0];
        String rcpDbName = array[1];
        //put rcp config
        FacadeManager.getInstance().putFacadeUrl(cacheKey, rcpUrl);
        FacadeManager.getInstance().putFacadeDB(cacheKey, rcpDbName, rcpDbName);
        //clone token
        Pair<String, String> pair = FacadeManager.getInstance().getFacadesEntity(facadeName).handleToken();
        if (pair == null) {
            notifyError("获取授权信息异常");
            return;
        }
        FacadeManager.getInstance().setFacadeEntityToken(cacheKey, pair.first, pair.second);
        //check service
        boolean isSame = FacadeManager.getInstance().isSameFacadeMD5(cacheKey, facadeName);
        if (!isSame) {
            AccountController.loginWithCache(context, cacheKey, new LoginCallback() {

                @Override
                public void onSuccess(String userModelId) {
                    notifySuccess(userModelId);
                }

                @Override
                public void onError(String message, String exceptionMessage) {
                    notifyError("应用服务器连接异常:" + exceptionMessage);
                }

                @Override
                public void onFailure(String error, String errorDescription) {
                    notifyError("账号登陆异常:" + errorDescription);
                }
            });
        } else {
            notifySuccess(cacheKey);
        }
    }

    /**
     * Does nothing unless progress is enabled; a new dialog is made only when none is showing, and
     * its cancel button cancels this manager before dismissing.
     */
    private void toggleProgressDialog(boolean visible) {
        if (progressEnabled) {
            if (visible) {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(dialogContext);
                    progressDialog.setMessage("正在连接服务器,请稍后...");
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancel();
                            dialog.dismiss();
                        }
                    });
                    progressDialog.show();
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    private void notifyConnecting() {
        if (cancelled) {
            return;
        }
        toggleProgressDialog(true);
        if (callbackHandler != null) {
            android.os.Message.obtain(callbackHandler, MSG_WHAT_CONNECTING).sendToTarget();
        }
    }

    private void notifySuccess(String userModelId) {
        // Both notifySuccess and notifyError hide the dialog before checking cancelled, so it
        // closes even when the message is suppressed.
        toggleProgressDialog(false);
        if (cancelled) {
            return;
        }
        if (callbackHandler != null) {
            android.os.Message.obtain(callbackHandler, MSG_ID_SUCCESS, userModelId).sendToTarget();
        }
    }

    private void notifyError(String message) {
        toggleProgressDialog(false);
        if (cancelled) {
            return;
        }
        if (callbackHandler != null) {
            android.os.Message.obtain(callbackHandler, MSG_ID_ERROR, message).sendToTarget();
        }
    }

    public void cancel() {
        // Marks cancelled first so later callbacks are dropped; MSG_WHAT_CANCEL is posted whenever
        // a handler is set, even with no request running.
        cancelled = true;
        if (request != null) {
            request.cancel();
        }
        toggleProgressDialog(false);
        if (callbackHandler != null) {
            android.os.Message.obtain(callbackHandler, MSG_WHAT_CANCEL).sendToTarget();
        }
    }
}
