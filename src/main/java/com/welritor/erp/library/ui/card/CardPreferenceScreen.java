/*
 * Keeps a flat pre-order list of the tree, rebuilt through collectFlat whenever the hierarchy
 * changes, and serves it through an inner adapter that asks each card for its row view and
 * selectable state. bind fills the list before attaching the adapter and routes row taps to
 * performClick.
 */
package com.welritor.erp.library.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a card form. It lists all its cards (categories followed by their cards) in a
 * ListView and passes taps on to the tapped card.
 */
public class CardPreferenceScreen extends CardPreferenceGroup {
    private final List<CardPreference> flat = new ArrayList<>();
    private final CardAdapter adapter = new CardAdapter();

    public CardPreferenceScreen(Context context) {
        super(context);
    }

    void bind(ListView listView) {
        rebuild();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views: with one header, position 3 is card 2. Taps
                // outside the card range, such as on a footer, are ignored.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                if (index >= 0 && index < flat.size()) {
                    flat.get(index).performClick();
                }
            }
        });
    }

    /**
     * Only redraws rows; the card list itself is kept, unlike onHierarchyChanged.
     */
    void onPreferenceChanged() {
        adapter.notifyDataSetChanged();
    }

    void onHierarchyChanged() {
        rebuild();
    }

    @Override
    CardPreferenceScreen getScreen() {
        return this;
    }

    private void rebuild() {
        flat.clear();
        collectFlat(flat);
        adapter.notifyDataSetChanged();
    }

    private class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return flat.size();
        }

        @Override
        public CardPreference getItem(int position) {
            return flat.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when cards are added or removed.
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return flat.get(position).isSelectable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return flat.get(position).getView(convertView, parent);
        }
    }
}
