/*
 * The root template contract, giving a page its key, display name, input type, enabled flag and a
 * Bundle-based value update.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import android.os.Bundle;

public interface IPageTemplate {

    String getKey();

    CharSequence getName();

    int getInputType();

    boolean isEnable();

    void onUpdateValue(Bundle bundle);

}
