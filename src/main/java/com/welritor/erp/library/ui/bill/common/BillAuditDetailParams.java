/*
 * Carries a string-to-string map of audit message details through a Parcel, with key constants for
 * the message GUID, sender name, content, creation time, bill template GUID and bill GUID. Callers
 * fill it with put and read it with get, and the whole map is written to and read back from the
 * Parcel as a single map.
 */
package com.welritor.erp.library.ui.bill.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritor.erp.library.utils.MapUtils;

import java.util.HashMap;

public class BillAuditDetailParams implements Parcelable {

    public static final String KEY_MESSAGE_GUID = "MESSAGE_GUID";
    public static final String KEY_MESSAGE_SENDNAME = "MESSAGE_SENDNAME";
    public static final String KEY_MESSAGE_CONTENT = "MESSAGE_CONTENT";
    public static final String KEY_MESSAGE_CREATETIME = "MESSAGE_CREATETIME";
    public static final String KEY_MESSAGE_BILLTEMPLATEGUID = "MESSAGE_BILLTEMPLATEGUID";
    public static final String KEY_MESSAGE_BILLGUID = "MESSAGE_BILLGUID";
    /**
     * Must mirror writeToParcel: it reads back the one map written there and puts it in place of
     * the new instance's initial map.
     */
    public static final Parcelable.Creator<BillAuditDetailParams> CREATOR = new Parcelable.Creator<BillAuditDetailParams>() {

        @Override
        public BillAuditDetailParams createFromParcel(Parcel source) {
            BillAuditDetailParams result = new BillAuditDetailParams();
            result.entries = source.readHashMap(HashMap.class.getClassLoader());
            return result;
        }

        @Override
        public BillAuditDetailParams[] newArray(int size) {
            return new BillAuditDetailParams[size];
        }

    };
    /**
     * Starts empty; put, get and clear all work on this one map, which is the only state that is
     * parceled.
     */
    private HashMap<String, String> entries = MapUtils.newHashMap();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(entries);
    }

    public void put(String key, String value) {
        entries.put(key, value);
    }

    public String get(String key) {
        return entries.get(key);
    }

    public void clear() {
        entries.clear();
    }
}
