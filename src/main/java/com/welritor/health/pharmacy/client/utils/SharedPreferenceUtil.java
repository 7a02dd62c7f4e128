/*
 * Keeps one process-wide wrapper around the "SharedPreferenceUtil" preferences file and stores a
 * map from keys to WZBillModule under the single entry KEY_WZBillModule, as Base64 text from
 * SerializableUtil. initSharedPreference must be called with a Context before the first
 * getInstance, since the constructor rejects a null one. Each put or delete reads the whole map,
 * changes it and writes all of it back with commit. These methods are synchronized on the
 * instance.
 */
package com.welritor.health.pharmacy.client.utils;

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

/**
 * 持久存储工具类
 */
public class SharedPreferenceUtil {

    public static final String KEY_WZBillModule = "KEY_WZBillModule";

    private SharedPreferences sp;
    /**
     * Created lazily by getInstance from the context saved by initSharedPreference; once created,
     * later calls to initSharedPreference do not replace it.
     */
    private static SharedPreferenceUtil spUtils;
    static Context context;

    /**
     * 私有的Context构造函数，初始化SharedPreference
     *
     * @param context Application Context
     */
    private SharedPreferenceUtil(Context context) {
        if (context == null)
            throw new NullPointerException("需要一个ApplicationContext初始化!");
        sp = context.getSharedPreferences("SharedPreferenceUtil", Context.MODE_PRIVATE);
    }

    /**
     * 初始化SharedPreferenceUtil，需在getInstance之前调用。
     *
     * @param context Application Context
     */

    public synchronized static void initSharedPreference(Context context) {
        SharedPreferenceUtil.context = context;
    }

    public synchronized static SharedPreferenceUtil getInstance() {
        if (spUtils == null) {
            spUtils = new SharedPreferenceUtil(context);
        }
        return spUtils;
    }

    public SharedPreferences getSharedPref() {
        return sp;
    }

    /**
     * 存储WZBillModule类型值
     *
     * @param key   键
     * @param value 值
     */
    public synchronized void putWZBillModule(String key, WZBillModule value) {
        Map<String, WZBillModule> maps = null;
        // The stored map is decoded once for this test and again for use; when nothing is stored,
        // a new empty map is started.
        if (getWZBillModule() != null) {
            maps = getWZBillModule();
            maps.remove(key);
        } else {
            maps = new HashMap<String, WZBillModule>();
        }
        maps.put(key, value);
        SharedPreferences.Editor edit = sp.edit();
        String wzBillModule = "";
        try {
            // If serializing fails, the empty string is written, which getWZBillModule then reads
            // as no map at all.
            wzBillModule = SerializableUtil.objToStr(maps);
        } catch (IOException e) {
            e.printStackTrace();
        }
        edit.putString(KEY_WZBillModule, wzBillModule);
        edit.commit();
    }

    /**
     * 获取保存的WZBillModule类型的值
     *
     * @return value 返回的参数值
     */
    public synchronized Map<String, WZBillModule> getWZBillModule() {
        Map<String, WZBillModule> wzBillModule = null;
        String wzBillModuleStr = sp.getString(KEY_WZBillModule, "");
        // Returns null only when nothing is stored; a stored value that decodes to null or fails
        // to decode gives an empty map instead.
        if (TextUtils.isEmpty(wzBillModuleStr)) {
            return null;
        } else {
            wzBillModule = new HashMap<String, WZBillModule>();
            try {
                Object obj = SerializableUtil.strToObj(wzBillModuleStr);
                if (obj == null) {
                    return wzBillModule;
                }
                wzBillModule = (Map<String, WZBillModule>) obj;
                Log.e("welritor", "getWZBillModule" + wzBillModule.toString());
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return wzBillModule;
    }

    /**
     * 删除WZBIllModule的Key对应的值
     *
     * @param key 键
     */
    public synchronized void deleteWZBillModule(String key) {
        Map<String, WZBillModule> wzBillModules = getWZBillModule();
        // When the map or the key is absent, nothing is removed and the map is written back
        // unchanged; a null map is written as the empty string.
        if (wzBillModules != null && wzBillModules.get(key) != null) {
            wzBillModules.remove(key);
        }
        // This reads the stored value again before the edit below, so it logs the map as it was
        // before the deletion.
        FileLog.e("SharePreferenceUtil", String.valueOf(getWZBillModule()));
        SharedPreferences.Editor edit = sp.edit();
        String wzBillModule = "";
        try {
            wzBillModule = SerializableUtil.objToStr(wzBillModules);
        } catch (IOException e) {
            e.printStackTrace();
        }
        edit.putString(KEY_WZBillModule, wzBillModule);
        edit.commit();

    }

}
