/*
 * Holds the fallback scene tag 1 that BugManager uses for crash reports.
 */
package com.welritor.bug;

public class BuglyUserSceneTag {
    public static final int DEFAULT = 1;
}
