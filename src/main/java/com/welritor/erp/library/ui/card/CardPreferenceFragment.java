package com.welritor.erp.library.ui.card;

/**
 * The card form of CardPreferenceDialogFragment as a screen part: added into a container, a dialog
 * fragment shows no dialog.
 */
public class CardPreferenceFragment extends CardPreferenceDialogFragment {
}
