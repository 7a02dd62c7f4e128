/*
 * Carries the upgrade-dialog icon and banner ids, plus the activities that BugManager.init copies
 * into the Beta settings.
 */
package com.welritor.bug;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UpdateConfig {
    public int largeIconId;
    public int smallIconId;
    public int defaultBannerId;
    public final List<Class<? extends Activity>> upgradeActivities = new ArrayList<>();
}
