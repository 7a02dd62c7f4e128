/*
 * Maps list positions to alphabetic sections from per-section item counts: the constructor turns
 * the counts into running start positions, and lookups read those starts directly by index or by
 * binary search.
 */
package com.welritor.erp.library.ui.base;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class MySectionIndexer implements SectionIndexer {
    private final String[] sections;
    private final int[] sectionStartPositions;
    private final int totalCount;

    /**
     * Trims names in place in the caller's array, and a null name becomes a single space. Counts
     * 3, 0, 2 give starts 0, 3, 3 and a total of 5.
     */
    public MySectionIndexer(String[] sectionNames, Integer[] counts) {
        if (sectionNames == null || counts == null) {
            throw new NullPointerException();
        }
        if (sectionNames.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }
        sections = sectionNames;
        sectionStartPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            if (sections[i] == null) {
                sections[i] = " ";
            } else {
                sections[i] = sections[i].trim();
            }
            sectionStartPositions[i] = position;
            position += counts[i];
        }
        totalCount = position;
    }

    public Object[] getSections() {
        return sections;
    }

    public int getPositionForSection(int section) {
        if (section < 0 || section >= sections.length) {
            return -1;
        }
        return sectionStartPositions[section];
    }

    public int getSectionForPosition(int position) {
        if (position < 0 || position >= totalCount) {
            return -1;
        }
        // Equal starts from empty sections can match, so the loop moves on to the last of them,
        // which is the non-empty one. A miss returns -(insertion point)-1, and -index-2 picks the
        // section before it: with starts 0, 3, 3, position 4 gives -4 and so section 2.
        int index = Arrays.binarySearch(sectionStartPositions, position);
        while (index >= 0 && index + 1 < sectionStartPositions.length
                && sectionStartPositions[index + 1] == position) {
            index++;
        }

        return index >= 0 ? index : -index - 2;
    }
}
