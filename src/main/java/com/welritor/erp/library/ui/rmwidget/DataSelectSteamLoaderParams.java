/*
 * Carries the four strings that a data-select stream load needs, as a Parcelable. This lets them
 * pass through a Bundle or Intent and be rebuilt on the other side through CREATOR.
 */
package com.welritor.erp.library.ui.rmwidget;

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
     * Reads the fields in the same order writeToParcel writes them, so changing one order without
     * the other mixes up the values.
     */
    public DataSelectSteamLoaderParams(Parcel in) {
        this.handlerName = in.readString();
        this.queryType = in.readString();
        this.dataQueryDefineCode = in.readString();
        this.inputInfo = in.readString();
    }

    @Override
    public int describeContents() {
        // Reports no special contents, because only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(handlerName);
        dest.writeString(queryType);
        dest.writeString(dataQueryDefineCode);
        dest.writeString(inputInfo);
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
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
}
