package com.welritor.erp.library.utils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    /**
     * A map response as a HashMap of its entries; anything else gives null.
     */
    public static HashMap<String, Object> objectToHashMap(Object value) {
        if (!(value instanceof Map)) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return map;
    }
}
