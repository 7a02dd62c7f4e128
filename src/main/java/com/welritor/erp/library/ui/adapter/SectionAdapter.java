/*
 * Wraps a base list adapter with section header rows and serves a SectionListView that pins the
 * current section's title. Header rows are inflated from the section layout and titled through
 * updateHeader. Other rows go to the base adapter at their unsectioned index. getSectionState and
 * configureSectionView describe the pinned view at a position. Its title comes from the nearest
 * header at or above that position.
 */
package com.welritor.erp.library.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welritor.erp.library.ui.widget.SectionListView;

/**
 * 索引定位列表适配器
 */
public class SectionAdapter extends SimpleSectionedListAdapter implements SectionListView.ISectionAdapter {
    public SectionAdapter(Context context, int sectionResourceId, int headerResourceId, ListAdapter baseAdapter) {
        super(context, sectionResourceId, headerResourceId, baseAdapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header rows reuse convertView only when one is given. The base adapter's rows receive
        // convertView unchanged.
        if (isSectionHeaderPosition(position)) {
            if (convertView == null) {
                convertView = thisLayoutInflater.inflate(thisSectionResourceId, parent, false);
            }
            updateHeader(convertView, position);
            return convertView;
        } else {
            return thisBaseAdapter.getView(this.sectionedPositionToPosition(position), convertView, parent);
        }
    }

    /**
     * Header positions use their own section. Other positions use the nearest header above them,
     * and with none there is no section.
     */
    private void updateHeader(View view, int position) {
        SectionFactory.ViewHolder viewHolder = SectionFactory.getHolder(view, thisHeaderResourceId);
        SimpleSectionedListAdapter.Section section = null;

        if (isSectionHeaderPosition(position)) {
            section = getSection(position);
        } else {
            // Walks upward until a header row is found. For example, with headers at 0 and 4,
            // position 6 checks 6 and 5, then stops at 4 and takes that section. If it reaches -1,
            // the previous title stays.
            while (position >= 0 && !isSectionHeaderPosition(position)) {
                position--;
            }
            if (position >= 0) {
                section = getSection(position);
            }
        }

        if (section != null) {
            viewHolder.sectionview.setText(section.title);
        }
    }

    @Override
    public int getSectionState(int position) {
        // Returns 0 with no sections, no rows, or a negative position. Returns 2 when position + 1
        // is a header, otherwise 1. For example, with headers at 0 and 4, position 3 gives 2.
        if (!isSectionEmpty() && !isEmpty()) {

            if (position < 0) {
                return 0;
            } else {
                if (isSectionHeaderPosition(position + 1)) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public void configureSectionView(View header, int position, int rank) {
        updateHeader(header, position);
    }

    private static class SectionFactory {
        /**
         * Finds the title view once per view and keeps the holder in its tag for reuse.
         */
        public static ViewHolder getHolder(View view, int thisHeaderResourceId) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.sectionview = (TextView) view.findViewById(thisHeaderResourceId);
                view.setTag(holder);
            }
            return holder;
        }

        public static class ViewHolder {
            public TextView sectionview;
        }
    }
}
