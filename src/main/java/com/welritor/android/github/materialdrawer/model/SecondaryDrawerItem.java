package com.welritor.android.github.materialdrawer.model;

/**
 * A drawer row like PrimaryDrawerItem with a smaller name, for the less used entries.
 */
public class SecondaryDrawerItem extends PrimaryDrawerItem {

    public SecondaryDrawerItem() {
        textColor = 0x8a000000;
    }

    @Override
    protected int getTextSize() {
        return 14;
    }
}
