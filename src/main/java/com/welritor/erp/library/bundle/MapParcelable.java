/*
 * Wraps a raw Map so it can travel through a Parcel, for example inside an Intent or Bundle.
 * writeToParcel writes the map with Parcel.writeMap and CREATOR reads it back with readHashMap.
 * The receiver therefore always gets a HashMap, and the map's keys and values must be types that
 * Parcel can write.
 */
package com.welritor.erp.library.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class MapParcelable implements Parcelable {

    /**
     * Set by newMap, which stores the given reference without copying it.
     */
    private Map map;

    @Override
    public int describeContents() {
        // No file descriptors are declared in the parcel contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
    }

    public void newMap(Map table) {
        this.map = table;
    }

    public Map getMap() {
        return map;
    }

    public static final Parcelable.Creator<MapParcelable> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public MapParcelable readFromParcel(Parcel source) {
            MapParcelable result = new MapParcelable();
            // Always comes back as a HashMap, whatever Map type was written. Entries are read with
            // the class loader of MapParcelable.
            result.map = source.readHashMap(MapParcelable.class.getClassLoader());
            return result;
        }

        public MapParcelable[] createArray(int size) {
            return null;
        }
    };
}
