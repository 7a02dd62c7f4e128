/*
 * Base receiver for push SDK callbacks, extended by subclasses. When registration yields a token,
 * it starts UploadPushTokenService to send the token to the server. Each shown notification goes
 * to the onReceiveMessage hook and is then announced through LibraryNotificationCenter. Text
 * messages are checked for an ACTION field in their JSON custom content: DEVICE_AUTH_ALLOW either
 * signals the foreground app or posts a notification that opens the login screen, and
 * DEVICE_AUTH_DELETE runs OpenHelper's delete handling and posts a notification with no tap
 * action. Clicked, cleared and other notification actions do nothing.
 */
package com.welritor.erp.library.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welritor.erp.library.LibraryApplication;
import com.welritor.erp.library.base.LibraryNotificationCenter;
import com.welritor.erp.library.helper.OpenHelper;
import com.welritor.push.receiver.MessageReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushMessageReceiver extends MessageReceiver {

    @Override
    protected void onPushServiceCompleted(Context context, String token) {
        Intent intent = new Intent(context, UploadPushTokenService.class);
        // The service reads the token back under this same PUSHTOKEN key.
        intent.putExtra("PUSHTOKEN", token);
        context.startService(intent);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult showedResult) {
        // Null input is dropped silently, with no hook call and no broadcast.
        if (context == null || showedResult == null) {
            return;
        }
        onReceiveMessage(showedResult.getMsgId(), showedResult.getTitle(), showedResult.getContent(), showedResult.getCustomContent());
        LibraryNotificationCenter.getInstance().postNotificationName(LibraryNotificationCenter.onReceivePushMessage);
    }

    /**
     * Empty hook; overrides get the shown message's fields before the broadcast goes out.
     */
    protected void onReceiveMessage(Long msgId, String title, String contentText, String customerHandler) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String customContent = message.getCustomContent();
        if (!TextUtils.isEmpty(customContent)) {
            try {
                JSONObject jsonObject = new JSONObject(customContent);
                // isNull is true both for a missing key and for a JSON null, and either case skips
                // all action handling.
                if (!jsonObject.isNull("ACTION")) {
                    String action = jsonObject.getString("ACTION");
                    if (TextUtils.equals("DEVICE_AUTH_ALLOW", action)) {
                        // In the foreground only an in-app event is posted and no system
                        // notification appears.
                        if (OpenHelper.isAppOnForeground()) {
                            LibraryNotificationCenter.getInstance().postNotificationName(LibraryNotificationCenter.onDeviceAuthAllowed);
                        } else {
                            // Implicit intent whose action is the package name plus .LOGIN; it
                            // resolves only if an activity declares that action.
                            String intentKey = LibraryApplication.loader.applicationContext.getPackageName() + ".LOGIN";
                            Intent intent = new Intent(intentKey);
                            // CLEAR_TASK together with NEW_TASK clears the existing task, so login
                            // starts on a fresh task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Request code 0 and no flags, so a later call with an equal intent
                            // reuses the same PendingIntent.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                            PushHelper.showNotification(context, PushHelper.NOTIFICATION_ID_AUTH, message.getContent(), message.getTitle(), message.getContent(), pendingIntent);
                        }
                        return;
                    } else if (TextUtils.equals("DEVICE_AUTH_DELETE", action)) {
                        OpenHelper.onDeviceAuthDelete(context);
                        PushHelper.showNotification(context, PushHelper.NOTIFICATION_ID_AUTH, message.getContent(), message.getTitle(), message.getContent(), null);
                        return;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and unknown actions fall through and do nothing.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNotificationClicked(Context context, XGPushClickedResult clickedResult) {

    }

    @Override
    protected void onNotificationCleared(Context context, XGPushClickedResult clickedResult) {

    }

    @Override
    protected void onNotificationOtherAction(Context context, XGPushClickedResult clickedResult) {

    }
}
