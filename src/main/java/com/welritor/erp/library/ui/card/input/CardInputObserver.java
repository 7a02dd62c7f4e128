package com.welritor.erp.library.ui.card.input;

import android.os.Bundle;

import com.welritor.erp.library.ui.card.CardPreference;

/**
 * Told when an input card took a new value; a data-select card passes the columns it filled
 * (target column to value) in params.
 */
public interface CardInputObserver {
    void completed(CardPreference preference, Bundle params);
}
