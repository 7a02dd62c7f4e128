/*
 * Holds one account's name, e-mail and picture for the header. A pick from the header's list makes
 * only this profile type the active one.
 */
package com.welritor.android.github.materialdrawer.model;

import android.graphics.drawable.Drawable;

import com.welritor.android.github.materialdrawer.model.interfaces.IProfile;

/**
 * An account: name, e-mail and picture.
 */
public class ProfileDrawerItem implements IProfile {

    private String name;
    private String email;
    private Drawable icon;
    /**
     * False by default, so the header hides the name line until setNameShown(true) is called.
     */
    private boolean nameShown;

    public ProfileDrawerItem withName(String name) {
        this.name = name;
        return this;
    }

    public ProfileDrawerItem withEmail(String email) {
        this.email = email;
        return this;
    }

    public ProfileDrawerItem withIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Whether the header shows the name above the e-mail; otherwise only the e-mail shows.
     */
    public void setNameShown(boolean nameShown) {
        this.nameShown = nameShown;
    }

    public boolean isNameShown() {
        return nameShown;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }
}
