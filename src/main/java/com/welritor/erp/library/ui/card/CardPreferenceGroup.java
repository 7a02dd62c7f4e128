/*
 * Keeps an ordered list of child cards and carries tree events down to them: adding attaches a
 * child to this group's manager, attaching the group reattaches every child, and preparation for
 * removal is passed on. Each successful add or remove, and each removeAll, calls
 * notifyHierarchyChanged; the screen walks the tree through findPreference and collectFlat.
 */
package com.welritor.erp.library.ui.card;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A card that holds other cards in order (a category or the screen).
 */
public abstract class CardPreferenceGroup extends CardPreference {
    private final List<CardPreference> preferences = new ArrayList<>();

    public CardPreferenceGroup(Context context) {
        super(context);
    }

    public boolean addPreference(CardPreference preference) {
        // A card already held is not added twice, and the call still reports true.
        if (preferences.contains(preference)) {
            return true;
        }
        if (!onPrepareAddPreference(preference)) {
            return false;
        }
        preferences.add(preference);
        // Attached at once, so a child added to an already attached group gets the manager;
        // children added earlier are reached again through onAttachedToHierarchy.
        attachChild(preference);
        notifyHierarchyChanged();
        return true;
    }

    private void attachChild(CardPreference preference) {
        // a group attaches its own children (onAttachedToHierarchy below)
        preference.onAttachedToHierarchy(getCardPreferenceManager(), this);
    }

    @Override
    void onAttachedToHierarchy(CardPreferenceManager preferenceManager, CardPreferenceGroup parent) {
        super.onAttachedToHierarchy(preferenceManager, parent);
        for (CardPreference child : preferences) {
            child.onAttachedToHierarchy(preferenceManager, this);
        }
    }

    /**
     * Whether the card may be added; subclasses refuse kinds they cannot hold.
     */
    protected boolean onPrepareAddPreference(CardPreference preference) {
        return true;
    }

    public boolean removePreference(CardPreference preference) {
        if (!preferences.remove(preference)) {
            return false;
        }
        preference.onPrepareForRemoval();
        preference.onRemoved();
        notifyHierarchyChanged();
        return true;
    }

    public void removeAll() {
        // Walks a copy because the loop removes from the list itself; the hierarchy is notified
        // once at the end, even when the group was empty.
        for (CardPreference preference : new ArrayList<>(preferences)) {
            preferences.remove(preference);
            preference.onPrepareForRemoval();
            preference.onRemoved();
        }
        notifyHierarchyChanged();
    }

    public int getPreferenceCount() {
        return preferences.size();
    }

    public CardPreference getPreference(int index) {
        return preferences.get(index);
    }

    /**
     * The card with this key among this group's cards and theirs, or null.
     */
    public CardPreference findPreference(CharSequence key) {
        // TextUtils.equals treats two nulls as equal, so a null key matches the first card without
        // a key, starting with this group.
        if (TextUtils.equals(getKey(), key)) {
            return this;
        }
        for (CardPreference preference : preferences) {
            if (TextUtils.equals(preference.getKey(), key)) {
                return preference;
            }
            // Depth-first: a child's own key is checked before its subtree, so with duplicate keys
            // the first card in list order wins.
            if (preference instanceof CardPreferenceGroup) {
                CardPreference found = ((CardPreferenceGroup) preference).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        for (CardPreference preference : preferences) {
            preference.onPrepareForRemoval();
        }
    }

    void collectFlat(List<CardPreference> out) {
        // Pre-order, without this group itself: a category A holding x and y, followed by z, gives
        // A, x, y, z.
        for (CardPreference preference : preferences) {
            out.add(preference);
            if (preference instanceof CardPreferenceGroup) {
                ((CardPreferenceGroup) preference).collectFlat(out);
            }
        }
    }
}
