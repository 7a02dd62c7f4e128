/*
 * Serves both as an entry in the account header's list and as a drawer row, showing its name with
 * an optional icon glyph in front. It is never selectable and has no e-mail or picture. Picking it
 * in the header therefore leaves the active account unchanged and only reaches the listener.
 */
package com.welritor.android.github.materialdrawer.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.github.materialdrawer.google_material_typeface_library.GoogleMaterial;
import com.welritor.android.github.materialdrawer.model.interfaces.IDrawerItem;
import com.welritor.android.github.materialdrawer.model.interfaces.IProfile;

/**
 * An entry in the account list that is an action (such as managing accounts) rather than an
 * account.
 */
public class ProfileSettingDrawerItem implements IProfile, IDrawerItem {

    private String name;
    private GoogleMaterial.Icon icon;
    /**
     * Defaults to -1, and since the item is never selectable, that leaves it disabled as a drawer
     * row. Give it an identifier to make it clickable.
     */
    private int identifier = -1;

    public ProfileSettingDrawerItem withName(String name) {
        this.name = name;
        return this;
    }

    public ProfileSettingDrawerItem withIcon(GoogleMaterial.Icon icon) {
        this.icon = icon;
        return this;
    }

    public ProfileSettingDrawerItem withIdentifier(int identifier) {
        this.identifier = identifier;
        return this;
    }

    @Override
    public int getIdentifier() {
        return identifier;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public String getName() {
        // The glyph and two spaces go before the name. For example, a name of "Manage" with an
        // icon gives the icon's character, two spaces, then "Manage"; without an icon the plain
        // name is returned.
        return icon != null ? icon.character + "  " + name : name;
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public View createView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(0xde000000);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMinHeight(AndroidUtilities.dp(48));
        textView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        // Uses getName, so the row shows the same prefixed text as the header's dialog.
        textView.setText(getName());
        return textView;
    }
}
