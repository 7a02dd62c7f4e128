/*
 * Carries four strings between Android components as a Parcelable: a handler name, a query type, a
 * query definition code and input text. The Parcel constructor and writeToParcel must keep the
 * same field order, because a Parcel hands strings back by position, not by name.
 */
package com.welritor.erp.library.ui.DataSelect;

import android.os.Parcel;
import android.os.Parcelable;

public class DataSelectSteamLoaderParams implements Parcelable {

    public String handlerName;
    public String queryType;
    public String dataQueryDefineCode;
    public String inputInfo;

    public DataSelectSteamLoaderParams(String handlerName, String queryType, String dataQueryDefineCode, String inputInfo) {
        this.handlerName = handlerName;
        this.queryType = queryType;
        this.dataQueryDefineCode = dataQueryDefineCode;
        this.inputInfo = inputInfo;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Reordering either side
     * silently swaps field values.
     */
    public DataSelectSteamLoaderParams(Parcel in) {
        this.handlerName = in.readString();
        this.queryType = in.readString();
        this.dataQueryDefineCode = in.readString();
        this.inputInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.handlerName);
        dest.writeString(this.queryType);
        dest.writeString(this.dataQueryDefineCode);
        dest.writeString(this.inputInfo);
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<DataSelectSteamLoaderParams> CREATOR = new Creator<DataSelectSteamLoaderParams>() {
        @Override
        public DataSelectSteamLoaderParams createFromParcel(Parcel source) {
            return new DataSelectSteamLoaderParams(source);
        }

        @Override
        public DataSelectSteamLoaderParams[] newArray(int size) {
            return new DataSelectSteamLoaderParams[size];
        }
    };

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

}
