/*
 * Receives XG push SDK broadcast callbacks and turns each one into a log line. Registration,
 * text-message, tag-set and notification-click events are also forwarded to the PushManager
 * singleton, which hands them to the registered callback. Unregister, tag-delete,
 * notification-deleted and notification-shown events are only logged. Every handler except
 * onTextMessage returns early when the context, or the result object it needs, is null, so nothing
 * is logged or forwarded then.
 */
package com.gallebex.xgpush;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.gallebex.xgpush.message.PushMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 消息推送 通知接收类
 */
public class PushMessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        String text = "收到消息:" + xgPushTextMessage.toString();
        Log.d("TPush", text);
        // Each text message is wrapped in a new PushMessage before forwarding; no null check is
        // made here.
        PushManager.getInstance().notifyMessage(context, new PushMessage(xgPushTextMessage));
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        if (context == null || xgPushRegisterResult == null) return;
        // An error code of 0 is the only value treated as success.
        boolean isOk = errorCode == 0;
        String text;
        if (isOk) {
            text = xgPushRegisterResult.getToken();
        } else {
            // On failure, the token argument passed on carries this description instead of a
            // token, e.g. the result text followed by the failure label and the error code.
            text = xgPushRegisterResult + "注册失败错误码：" + errorCode;
        }
        Log.d("TPush", text);
        PushManager.getInstance().notifyRegistered(context, isOk, text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) return;
        // The unregister outcome is logged only and never forwarded to PushManager.
        String text = errorCode == 0 ? "反注册成功" : "反注册失败" + errorCode;
        Log.e("TPush", text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) return;
        boolean isSuccess = errorCode == 0;
        String text = "";
        if (isSuccess) {
            text = "\"" + tagName + "\"" + "设置成功";
        } else {
            text = "\"" + tagName + "\"" + "设置失败,错误码：" + errorCode;
        }
        // Forwarded on success and on failure alike, with the raw error code so the callback can
        // tell them apart.
        PushManager.getInstance().notifyTagResult(context, errorCode, isSuccess, tagName);
        Log.e("TPush", text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) return;
        boolean isSuccess = errorCode == 0;
        String text = "";
        if (isSuccess) {
            text = "\"" + tagName + "\"" + "删除成功";
        } else {
            text = "\"" + tagName + "\"" + "删除失败,错误码：" + errorCode;
        }
        // The delete-tag outcome is logged but not forwarded to the callback.
        Log.e("TPush", text);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        if (context == null || xgPushClickedResult == null) return;
        String text = "";

        // On a click, all of this app's notifications are cancelled before the click is forwarded.
        // A deleted notification is only logged.
        if (xgPushClickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            // 通知在通知栏被点击啦。。。。。
            // APP自己处理点击的相关动作
            text = "通知被打开 :" + xgPushClickedResult;
            PushManager.getInstance().notifyClicked(context, new PushMessage(xgPushClickedResult));

        } else if (xgPushClickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除啦。。。。
            text = "通知被清除 :" + xgPushClickedResult;

        }
        // For an action type that is neither clicked nor deleted, text stays empty and an empty
        // line is logged.
        Log.e("TPush", text);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        if (context == null || xgPushShowedResult == null) return;
        String text = "展示通知的回调####" + xgPushShowedResult.toString();
        Log.e("TPush", text);
    }

}
