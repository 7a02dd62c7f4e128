package com.welritor.erp.library.ui.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A fragment showing a card form: its view holds a ListView with id android.R.id.list, which shows
 * the screen given to setCardPreferenceScreen.
 */
public class CardPreferenceFragment extends Fragment {
    private CardPreferenceManager preferenceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new CardPreferenceManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferenceManager.setPreferenceScreen(preferenceManager.getPreferenceScreen(), getListView());
    }

    protected ListView getListView() {
        View view = getView();
        return view == null ? null : (ListView) view.findViewById(android.R.id.list);
    }

    public CardPreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public void setCardPreferenceScreen(CardPreferenceScreen screen) {
        preferenceManager.setPreferenceScreen(screen, getListView());
    }

    public CardPreferenceScreen getCardPreferenceScreen() {
        return preferenceManager.getPreferenceScreen();
    }

    public CardPreference findPreference(CharSequence key) {
        return preferenceManager.findPreference(key);
    }
}
