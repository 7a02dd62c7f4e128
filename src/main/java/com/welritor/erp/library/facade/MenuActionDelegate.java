/*
 * Callbacks for a menu rights check: progress started, access granted, or access refused with a
 * reason.
 */
package com.welritor.erp.library.facade;

import android.os.Bundle;

public interface MenuActionDelegate {
    void onProgress();

    void onAction(Bundle args);

    void onActionRefuse(Bundle args, String message);
}
