/*
 * Carries a DataTable through a Parcel by writing it with Parcel.writeValue and reading it back
 * with readValue, then casting the result. writeValue accepts only types Parcel knows, such as
 * Parcelable or Serializable objects, so the table must be one of them. A null table round-trips
 * as null.
 */
package com.welritor.erp.library.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritor.rcp.DataTable;

public class RCPDataTableParcelable implements Parcelable {
    private DataTable table;

    public DataTable getTable() {
        return table;
    }

    public void setTable(DataTable table) {
        this.table = table;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(table);
    }

    public static final Parcelable.Creator<RCPDataTableParcelable> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public RCPDataTableParcelable readFromParcel(Parcel source) {
            RCPDataTableParcelable result = new RCPDataTableParcelable();
            // DataTable's class loader lets the Parcel find its class while unmarshalling, and the
            // cast fails if a different type was written.
            result.table = (DataTable) source.readValue(DataTable.class.getClassLoader());
            return result;
        }

        public RCPDataTableParcelable[] createArray(int size) {
            return null;
        }
    };

}
