/*
 * Static helpers that start activities. Three of them open fixed screens from the given context.
 * The main and home screens use classes held in ActivityRegistry's static fields, which must be
 * set beforehand, because a null class makes the method return without navigating.
 */
package com.welritor.health.pharmacy.client.navigation;

import android.content.Context;
import android.content.Intent;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.pharmacy.client.startup.ActivityRegistry;
import com.welritor.health.pharmacy.client.ui.activity.DoctorSelectActivity;
import com.welritor.health.pharmacy.client.ui.activity.TreatmentSelectActivity;
import com.welritor.health.pharmacy.client.ui.activity.WZInputInfoActivity;

public class Navigator {
    public static void openInputInfo(Context context) {
        Intent intent = new Intent(context, WZInputInfoActivity.class);
        context.startActivity(intent);
    }

    public static void openTreatmentSelect(Context context) {
        Intent intent = new Intent(context, TreatmentSelectActivity.class);
        context.startActivity(intent);
    }

    public static void openDoctorSelect(Context context) {
        Intent intent = new Intent(context, DoctorSelectActivity.class);
        context.startActivity(intent);
    }

    public static void openMainActivity(Context context) {
        Intent intent = null;
        // Tablets and phones use separate main activities; for example, on a tablet with
        // tabletMainActivity unset nothing starts, even if phoneMainActivity is set.
        if (AndroidUtilities.isTablet()) {
            if (ActivityRegistry.tabletMainActivity == null) {
                return;
            }
            intent = new Intent(context, ActivityRegistry.tabletMainActivity);
        } else {
            if (ActivityRegistry.phoneMainActivity == null) {
                return;
            }
            intent = new Intent(context, ActivityRegistry.phoneMainActivity);
        }
        // CLEAR_TOP finishes the activities above an existing instance in the task rather than
        // stacking another copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openHomeActivity(Context context) {
        if (ActivityRegistry.homeActivity == null) {
            return;
        }
        Intent intent = new Intent(context, ActivityRegistry.homeActivity);
        // NEW_TASK with CLEAR_TASK empties the task before starting, so the home activity becomes
        // its only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
