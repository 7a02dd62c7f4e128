/*
 * Maps positions in a flat list, built from groups of item indexes, to section titles for
 * fast-scroll indexing. Either the map constructor or createSectionIndexer concatenates the groups
 * into one list and records where each group begins. getPositionForSection reads those start
 * offsets, getSectionForPosition binary-searches them, and isSection and getSection build on the
 * latter.
 */
package com.welritor.erp.library.ui.base;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RmSectionIndexer implements SectionIndexer {

    private List<String> sections = new ArrayList<>();
    private List<Integer> indexes = new ArrayList<>();

    /**
     * Start offsets into indexes, one per section, built as a running sum of group sizes so they
     * are always ascending, as the binary search requires.
     */
    private Integer[] sectionStarts;
    private int itemCount;

    public RmSectionIndexer() {
    }

    /**
     * Sections come out in the map's iteration order, and null or empty groups are skipped, so
     * each kept section has a distinct start.
     */
    public RmSectionIndexer(HashMap<String, ArrayList<Integer>> sectionsGroupData) {
        ArrayList<Integer> sectionStarts = new ArrayList<>();
        int startIndex = 0;
        for (Map.Entry<String, ArrayList<Integer>> entry : sectionsGroupData.entrySet()) {
            String section = entry.getKey();
            ArrayList<Integer> group = entry.getValue();
            if (group != null && group.size() > 0) {
                sections.add(section);
                indexes.addAll(group);
                sectionStarts.add(startIndex);
                startIndex += group.size();
            }
        }
        itemCount = startIndex;
        this.sectionStarts = new Integer[sectionStarts.size()];
        sectionStarts.toArray(this.sectionStarts);

    }

    /**
     * Unlike the constructor, empty groups are kept, so neighbouring sections can share a start:
     * group sizes 2, 0 and 3 give starts 0, 2, 2 and an itemCount of 5.
     */
    public void createSectionIndexer(List<String> sortedSection, List<List<Integer>> sectionGroups) {
        sections = sortedSection;
        indexes = new ArrayList<>();
        ArrayList<Integer> sectionStarts = new ArrayList<>();
        int startIndex = 0;
        for (List<Integer> group : sectionGroups) {
            indexes.addAll(group);
            sectionStarts.add(startIndex);
            startIndex += group.size();
        }
        itemCount = startIndex;
        this.sectionStarts = new Integer[sectionStarts.size()];
        sectionStarts.toArray(this.sectionStarts);

    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= sections.size()) {
            return -1;
        }
        return sectionStarts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= itemCount) {
            return -1;
        }
        // With starts 0, 2, 5 and position 3, the search returns -3 (insertion point 2), so the
        // result is 3 - 2 = 1.
        int index = Arrays.binarySearch(sectionStarts, position);
        // when found, empty sections share the start of the next one, so take the last match
        while (index >= 0 && index + 1 < sectionStarts.length && sectionStarts[index + 1] == position) {
            index++;
        }
        // when not found, the section is the one starting just before the insertion point
        return index < 0 ? -index - 2 : index;
    }

    @Override
    public String[] getSections() {
        return sections.toArray(new String[]{});
    }

    public List<Integer> getIndexs() {
        return indexes;
    }

    public Integer getIndex(final int position) {
        return indexes.get(position);
    }

    /**
     * Returns -1 for an out-of-range position, where getIndex would throw.
     */
    public int getIndexForPosition(int position) {
        if (position < 0 || position >= indexes.size()) {
            return -1;
        }
        return indexes.get(position);
    }

    public int getCount() {
        return indexes == null ? 0 : indexes.size();
    }

    /**
     * True only at the first position of a section: with starts 0, 2, 5, position 2 maps to
     * section 1, whose start is 2.
     */
    public boolean isSection(int position) {
        return getPositionForSection(getSectionForPosition(position)) == position;
    }

    /**
     * Gives an empty string when the position falls outside every section.
     */
    public String getSection(int position) {
        int section = getSectionForPosition(position);
        if (section < 0 || section >= sections.size()) {
            return "";
        }
        return sections.get(section);
    }
}
