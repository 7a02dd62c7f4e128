/*
 * Holds the notification icons, the banner and the activities allowed to show the upgrade dialog;
 * BuglyHelper.initBugly copies all of them into Beta.
 */
package com.welritor.bugly;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BetaConfig {
    public int largeIconId;
    public int smallIconId;
    public int defaultBannerId;
    public final List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
}
