package com.welritor.erp.library.ui.card;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

/**
 * Belongs to one card form (fragment): makes its screen and finds its cards by key.
 */
public class CardPreferenceManager {
    private final FragmentActivity activity;
    private CardPreferenceScreen preferenceScreen;

    public CardPreferenceManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public CardPreferenceScreen createPreferenceScreen(Context context) {
        CardPreferenceScreen screen = new CardPreferenceScreen(context);
        screen.onAttachedToHierarchy(this, null);
        return screen;
    }

    public CardPreference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    CardPreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    /**
     * Makes the screen the form's root and shows it in the list (when the list exists).
     */
    void setPreferenceScreen(CardPreferenceScreen screen, ListView listView) {
        preferenceScreen = screen;
        if (screen != null && listView != null) {
            screen.bind(listView);
        }
    }
}
