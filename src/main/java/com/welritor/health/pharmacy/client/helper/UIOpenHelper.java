/*
 * Static launchers that each start one screen from the given Context with an explicit Intent and
 * no extras, so the target screens receive no data from these calls. Only the member and login
 * launchers add Intent flags.
 */
package com.welritor.health.pharmacy.client.helper;

import android.content.Context;
import android.content.Intent;

import com.welritor.health.pharmacy.client.ui.activity.ClientMemberActivity;
import com.welritor.health.pharmacy.client.ui.activity.DoctorSelectActivity;
import com.welritor.health.pharmacy.client.ui.activity.LoginActivity;
import com.welritor.health.pharmacy.client.ui.activity.TreatmentSelectActivity;
import com.welritor.health.pharmacy.client.ui.activity.WZInputInfoActivity;

public class UIOpenHelper {

    public static void openWZInputInfoActivity(Context context) {
        Intent intent = new Intent(context, WZInputInfoActivity.class);
        context.startActivity(intent);
    }

    public static void openTreatmentSelectActivity(Context context) {
        Intent intent = new Intent(context, TreatmentSelectActivity.class);
        context.startActivity(intent);
    }

    public static void openDoctorSelectActivity(Context context) {
        Intent intent = new Intent(context, DoctorSelectActivity.class);
        context.startActivity(intent);
    }

    public static void openSearchMemberActivity(Context context) {
        Intent intent = new Intent(context, ClientMemberActivity.class);
        // If a ClientMemberActivity already exists in the task, CLEAR_TOP finishes the activities
        // above it and brings that instance forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // setFlags replaces any existing flags. NEW_TASK with CLEAR_TASK empties the current task,
        // so login becomes the only activity and Back cannot return to screens from the earlier
        // session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
