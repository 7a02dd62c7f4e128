package com.welritor.android.github.materialdrawer.model.interfaces;

import android.graphics.drawable.Drawable;

/**
 * An account shown in the drawer's header.
 */
public interface IProfile {

    String getName();

    String getEmail();

    Drawable getIcon();
}
