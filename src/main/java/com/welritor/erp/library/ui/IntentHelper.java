/*
 * Turns a link of the form key?name=value&name2=value2 into an Intent. The key is looked up in
 * mKeys, and the Activity class at the same index in activityClasses is the Intent's target. Each
 * query pair becomes a String extra.
 */
package com.welritor.erp.library.ui;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

public class IntentHelper {
    /**
     * mKeys and activityClasses are parallel lists, so entry i in one must match entry i in the
     * other.
     */
    public ArrayList<String> mKeys = new ArrayList<String>();
    public ArrayList<Class<?>> activityClasses = new ArrayList<Class<?>>();
    public ArrayList<String> mShortCutCaptions = new ArrayList<String>();

    public Intent fromatIntent(Context context, String link) {
        Intent intent = null;
        // A link with nothing before its "?" (index 0) has no key, so null is returned.
        int index = link.indexOf("?");
        if (index == 0) return intent;
        // Without a "?" the whole link is the key; "order?id=5" gives the key "order".
        String key = index > 0 ? link.substring(0, index) : link;
        int key_index = mKeys.indexOf(key);
        // An unknown key makes indexOf return -1, so it returns null.
        if (key_index < 0) return intent;
        Class<?> cls = activityClasses.get(key_index);
        intent = new Intent(context, cls);
        // A trailing "?" ("order?") yields an Intent with no extras.
        if (index > 0 && index < link.length() - 1) {
            HashMap<String, String> params = parseParams(link.substring(index + 1));
            for (String k : params.keySet()) {
                intent.putExtra(k, params.get(k));
            }
        }
        return intent;
    }

    private HashMap<String, String> parseParams(String source) {
        HashMap<String, String> params = new HashMap<>();
        // String.split drops trailing empty items, and repeated names keep the last value because
        // HashMap.put replaces earlier entries.
        String[] items = source.split("&");
        String[] keyValue;
        for (String item : items) {
            // "mode" gives mode="", and "a=b=c" keeps only "b" because split breaks at every "=".
            keyValue = item.split("=");
            if (keyValue.length > 0)
                params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return params;
    }
}
