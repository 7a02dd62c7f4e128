/*
 * Stores WZBillModule objects keyed by order number as one Java-serialized, Base64-encoded map
 * under a single key of the SharedPreferenceUtil preferences file. init must supply a Context
 * before the first getInstance, which builds the store on demand. putBill and removeBill each read
 * the whole map, change it and write it back. The instance methods are synchronized, so one
 * read-modify-write finishes before the next starts.
 */
package com.welritor.health.pharmacy.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.welritor.android.log.FileLog;
import com.welritor.health.pharmacy.client.module.WZBillModule;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

public class WZBillStore {
    private SharedPreferences preferences;
    private static WZBillStore instance;
    /**
     * Used only to build the instance, so calling init after the first getInstance has no effect
     * on the store.
     */
    static Context context;

    private WZBillStore(Context context) {
        // This throws when init was not called, or was given null, before the first getInstance.
        if (context == null) {
            throw new NullPointerException("需要一个ApplicationContext初始化!");
        }
        preferences = context.getSharedPreferences("SharedPreferenceUtil", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context baseContext) {
        context = baseContext;
    }

    public static synchronized WZBillStore getInstance() {
        if (instance == null) {
            instance = new WZBillStore(context);
        }
        return instance;
    }

    public synchronized void putBill(String OrderNo, WZBillModule wzBillModule) {
        Map<String, WZBillModule> wz = new HashMap<>();
        // A null result means nothing is stored yet, so the map starts empty.
        if (getAllBills() != null) {
            wz = getAllBills();
            wz.remove(OrderNo);
        }
        wz.put(OrderNo, wzBillModule);
        SharedPreferences.Editor editor = preferences.edit();
        String wzBillModuleSerialStr = "";
        try {
            // If serializing fails, the empty string is written. getAllBills treats that as
            // nothing stored, so every bill is lost.
            wzBillModuleSerialStr = ObjectSerializer.serialize(wz);
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putString("KEY_WZBillModule", wzBillModuleSerialStr);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public synchronized Map<String, WZBillModule> getAllBills() {

        String wzBillModuleSerialStr = preferences.getString("KEY_WZBillModule", "");
        // An empty or missing value returns null rather than an empty map, so callers must check
        // for null.
        if (TextUtils.isEmpty(wzBillModuleSerialStr)) {
            return null;
        }
        Map<String, WZBillModule> result = new HashMap<>();
        try {
            Object object = ObjectSerializer.deserialize(wzBillModuleSerialStr);
            // A class not found during reading yields null, which is reported here as an empty
            // map.
            if (object == null) {
                return result;
            }
            result = (Map<String, WZBillModule>) object;
            Log.e("welritor","getWZBillModule"+result.toString());
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    public synchronized void removeBill(String OrderNo) {
        Map<String, WZBillModule> map = getAllBills();
        // Once the map holds more than 500 bills, it is emptied before the removal; for example,
        // 501 stored bills leave none.
        if (map!=null &&map.entrySet().size()>500){
            map.clear();
        }
        if (map != null && map.get(OrderNo) != null) {
            map.remove(OrderNo);
        }
        // This logs a fresh read of storage, so it shows the state before this removal is written.
        FileLog.e("SharePreferenceUtil",String.valueOf(getAllBills()));
        SharedPreferences.Editor editor = preferences.edit();
        String wzBillModuleSerialStr = "";
        try {
            // With nothing stored the map is null, so serialize returns an empty string and the
            // store stays empty.
            wzBillModuleSerialStr = ObjectSerializer.serialize(map);
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putString("KEY_WZBillModule", wzBillModuleSerialStr);
        editor.commit();
    }
}
