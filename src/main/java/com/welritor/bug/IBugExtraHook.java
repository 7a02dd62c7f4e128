/*
 * Declares two hooks that return ordered maps of user and device details.
 */
package com.welritor.bug;

import java.util.LinkedHashMap;

public interface IBugExtraHook {
    LinkedHashMap<String, String> userInfo();

    LinkedHashMap<String, String> deviceInfo();
}
