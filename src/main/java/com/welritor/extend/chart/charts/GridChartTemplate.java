/*
 * Holds one grid's column settings as an ordered list of Child entries, one per column, each with
 * a name, a display position, a shown flag, a fixed flag and a width. The list keeps insertion
 * order until sort() reorders it by position. It travels as a Parcel: writeToParcel writes the
 * count and then each child's five fields. The protected constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.welritor.extend.chart.charts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A saved column layout of a grid: for each column (by name) its display position, whether it is
 * shown, whether it is fixed at the left and its width in pixels (0: automatic). Stored as JSON.
 */
public class GridChartTemplate implements Parcelable {

    public static class Child {
        public String name;
        public int position;
        public boolean enableDisplay = true;
        public boolean isFix;
        public float width;

        public Child(String name, int position, boolean enableDisplay, boolean isFix, float width) {
            this.name = name;
            this.position = position;
            this.enableDisplay = enableDisplay;
            this.isFix = isFix;
            this.width = width;
        }
    }

    /**
     * getChild(index) indexes this list directly, so an index refers to insertion order before
     * sort() and to position order after it.
     */
    private final List<Child> childes = new ArrayList<>();

    public GridChartTemplate() {
    }

    public void addChild(Child child) {
        childes.add(child);
    }

    public int getChildesCount() {
        return childes.size();
    }

    public Child getChild(int index) {
        return childes.get(index);
    }

    /**
     * Orders the columns by display position.
     */
    public void sort() {
        Collections.sort(childes, new Comparator<Child>() {
            @Override
            public int compare(Child a, Child b) {
                // Ascending by position, with 0 for equal positions; Collections.sort is stable,
                // so ties keep their insertion order, e.g. positions 2, 0, 2 give 0 and then the
                // two 2s in their original order.
                return a.position < b.position ? -1 : (a.position == b.position ? 0 : 1);
            }
        });
    }

    protected GridChartTemplate(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so the reads match the write order in
            // writeToParcel: name, position, shown flag as 1/0, fixed flag as 1/0, width.
            childes.add(new Child(in.readString(), in.readInt(), in.readInt() == 1, in.readInt() == 1, in.readFloat()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so the reading constructor knows how many children follow.
        dest.writeInt(childes.size());
        for (Child child : childes) {
            dest.writeString(child.name);
            dest.writeInt(child.position);
            dest.writeInt(child.enableDisplay ? 1 : 0);
            dest.writeInt(child.isFix ? 1 : 0);
            dest.writeFloat(child.width);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    public static final Creator<GridChartTemplate> CREATOR = new Creator<GridChartTemplate>() {
        @Override
        public GridChartTemplate createFromParcel(Parcel in) {
            return new GridChartTemplate(in);
        }

        @Override
        public GridChartTemplate[] newArray(int size) {
            return new GridChartTemplate[size];
        }
    };
}
