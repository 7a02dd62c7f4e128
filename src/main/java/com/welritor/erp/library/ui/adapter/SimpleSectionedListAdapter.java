/*
 * Keeps a SparseArray of sections keyed by sectioned position, rebuilt by setSections, and every
 * per-row method converts the position through it before delegating to the base adapter. Header
 * rows get one extra view type after the base adapter's own types. A data-set observer on the base
 * adapter sets valid and forwards each change, and getCount reports 0 while valid is false, that
 * is after the base adapter is invalidated or changes while empty.
 */
package com.welritor.erp.library.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a list adapter and puts section header rows in it. A Section names the base position its
 * section starts at; header rows are made from sectionResourceId with the title in the TextView
 * headerResourceId. Positions of this adapter ("sectioned") and of the base adapter are converted
 * with sectionedPositionToPosition and positionToSectionedPosition.
 */
public class SimpleSectionedListAdapter extends BaseAdapter {

    private static final int INVALID_POSITION = -1;

    protected final LayoutInflater thisLayoutInflater;
    protected final int thisSectionResourceId;
    protected final int thisHeaderResourceId;
    protected final ListAdapter thisBaseAdapter;
    /**
     * Keys are appended in ascending order by setSections, so index order matches position order,
     * and the loops below rely on that to stop at the first larger key.
     */
    private final SparseArray<Section> sections = new SparseArray<>();
    private boolean valid = true;

    public static class Section {
        int firstPosition;
        int sectionedPosition;
        public CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public SimpleSectionedListAdapter(Context context, int sectionResourceId, int headerResourceId, ListAdapter baseAdapter) {
        thisLayoutInflater = LayoutInflater.from(context);
        thisSectionResourceId = sectionResourceId;
        thisHeaderResourceId = headerResourceId;
        thisBaseAdapter = baseAdapter;
        // Registered once here, for the adapter's whole life; every base change updates valid
        // before this adapter's own observers are told.
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                valid = !thisBaseAdapter.isEmpty();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                valid = false;
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Sections are ordered by their first position; each header goes just before that base row.
     */
    public void setSections(Section[] newSections) {
        sections.clear();
        // Sorts a copy so the caller's array keeps its order; the Section objects themselves are
        // shared and get their sectionedPosition written.
        Section[] sorted = Arrays.copyOf(newSections, newSections.length);
        Arrays.sort(sorted, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return a.firstPosition == b.firstPosition ? 0 : (a.firstPosition < b.firstPosition ? -1 : 1);
            }
        });
        // Each earlier header pushes later rows down by one: sections starting at base 0 and 3
        // land at sectioned 0 and 4. Two sections with the same start become two headers in a row.
        int offset = 0;
        for (Section section : sorted) {
            section.sectionedPosition = section.firstPosition + offset;
            sections.append(section.sectionedPosition, section);
            ++offset;
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one for each header whose base start is at or before position; with sections at base 0
     * and 3, base 3 maps to 5 and base 2 to 3.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).firstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    /**
     * The base position of a sectioned row, or -1 for a header row.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return INVALID_POSITION;
        }
        // Subtracts one for each header at or before the row: sectioned 5 with headers at 0 and 4
        // gives base 3.
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    /**
     * The section a sectioned position lies in (the last header at or before it), or null.
     */
    public Section getSection(int sectionedPosition) {
        Section found = null;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.keyAt(i) > sectionedPosition) {
                break;
            }
            found = sections.valueAt(i);
        }
        return found;
    }

    public boolean isSectionEmpty() {
        return sections.size() == 0;
    }

    @Override
    public int getCount() {
        // Zero while valid is false, so the list shows no rows and no headers even when sections
        // are set.
        return valid ? thisBaseAdapter.getCount() + sections.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return isSectionHeaderPosition(position) ? sections.get(position) : thisBaseAdapter.getItem(sectionedPositionToPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index: the first header gets
        // MAX_VALUE, the second MAX_VALUE - 1.
        return isSectionHeaderPosition(position) ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : thisBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Headers take the last type, so a recycled header view is only ever handed back for
        // another header, and base rows only get views of base types.
        return isSectionHeaderPosition(position) ? getViewTypeCount() - 1
                : thisBaseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return thisBaseAdapter.getViewTypeCount() + 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeaderPosition(position) && thisBaseAdapter.isEnabled(sectionedPositionToPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Headers are disabled, so the list has to ask isEnabled row by row.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return thisBaseAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Reflects only the base adapter, so a list holding nothing but headers still counts as
        // empty.
        return thisBaseAdapter.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeaderPosition(position)) {
            if (convertView == null) {
                convertView = thisLayoutInflater.inflate(thisSectionResourceId, parent, false);
            }
            TextView title = convertView.findViewById(thisHeaderResourceId);
            title.setText(sections.get(position).title);
            return convertView;
        }
        return thisBaseAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
    }
}
