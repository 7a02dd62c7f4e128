package com.welritor.health.application.theme;

import android.content.Context;
import android.content.res.Resources;

import com.gallebex.xgpush.PushManager;
import com.gallebex.xgpush.message.PushMessage;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.health.application.BaseApplication;
import com.welritor.health.application.R;
import com.welritor.health.pharmacy.client.util.ActivityTracker;
import com.welritor.health.pharmacy.client.util.UiHandler;
import com.welritor.health.pharmacy.client.util.WZBillStore;
import com.welritor.health.pharmacy.client.utils.SharedPreferenceUtil;

/**
 * Application base that reads the theme colours from the resources at start and keeps them in
 * static fields for the views to use, binds UiHandler to the main thread, starts the ActivityTracker
 * (so it sees the first screen), gives both consultation bill stores their context and registers
 * for push, whose messages go out on the RxBus to the screens that wait for them.
 */
public class ThemeColors extends BaseApplication {
    public static int primaryColor;
    public static int actionBarColor;
    public static int textColor;
    public static int textPrimaryColor;
    public static int bodyText2Color;
    public static int labelColor;
    /**
     * Background colour of the menu badges.
     */
    public static int badgeColor;

    @Override
    public void onCreate() {
        super.onCreate();
        Resources resources = getResources();
        primaryColor = resources.getColor(R.color.colorPrimary);
        actionBarColor = resources.getColor(R.color.colorPrimary);
        textColor = resources.getColor(R.color.body_text_1);
        textPrimaryColor = resources.getColor(R.color.text_primary);
        bodyText2Color = resources.getColor(R.color.body_text_2);
        labelColor = resources.getColor(R.color.body_text_2);
        badgeColor = resources.getColor(R.color.badge_background);
        UiHandler.init();
        ActivityTracker.getInstance();
        WZBillStore.init(this);
        SharedPreferenceUtil.initSharedPreference(this);
        PushManager.getInstance().registerPush(this, new PushManager.PushCallback() {
            @Override
            public void onRegistered(Context context, boolean isOk, String token) {
            }

            @Override
            public void onMessage(Context context, PushMessage message) {
                RxBus.getDefault().post(message);
            }

            @Override
            public void onNotificationClicked(Context context, PushMessage message) {
            }

            @Override
            public void onTagResult(Context context, int errorCode, boolean isSuccess, String tag) {
            }
        });
    }
}
