/*
 * A no-argument callback, fired when a preference changes.
 */
package com.welritor.erp.library.ui.preference;

/**
 * Preference的通用监听器
 */
public interface PreferenceObserver {
    void onChanged();
}
