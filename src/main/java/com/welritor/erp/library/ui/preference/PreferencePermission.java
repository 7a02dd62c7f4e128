/*
 * Integer permission levels for preferences, using the values 0 and 1.
 */
package com.welritor.erp.library.ui.preference;

public interface PreferencePermission {

    /**
     * preference的权限-任何时候都可见
     */
    int PERF_PERM_ALL = 0;


    int PERF_PERM_LOGIN = 1;
}
