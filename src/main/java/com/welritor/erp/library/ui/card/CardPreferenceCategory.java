/*
 * Serves as a category header among card preferences: it supplies its own layout and
 * non-selectable flags, rejects categories added directly as children, and always reports itself
 * disabled.
 */
package com.welritor.erp.library.ui.card;

import android.content.Context;
import android.os.Bundle;

import com.welritor.erp.library.R;

public class CardPreferenceCategory extends CardPreferenceGroup {

    private static final String TAG = "PreferenceCategory";

    public CardPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    protected Bundle onCreateAttrs() {
        Bundle res = new Bundle();
        // The superclass reads these keys, so their exact names matter.
        res.putInt("Preference_layout", R.layout.card_preference_category);
        res.putBoolean("Preference_selectable", false);
        res.putBoolean("Preference_shouldDisableView", false);
        return res;
    }

    @Override
    protected boolean onPrepareAddPreference(CardPreference preference) {
        // Only a nested category is refused; any other preference falls through to the superclass
        // check, whose result decides the add.
        if (preference instanceof CardPreferenceCategory) {
            throw new IllegalArgumentException("Cannot add a PreferenceCategory directly to a PreferenceCategory");
        }

        return super.onPrepareAddPreference(preference);
    }

    @Override
    public boolean isEnabled() {
        // Fixed false, whatever enabled state was set elsewhere.
        return false;
    }
}
