package com.welritor.android.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Request arguments.
 */
public class FacadeArgs {

    public static class MapBuilder {

        /**
         * A new empty argument map.
         */
        public <V> Map<String, V> build() {
            return new HashMap<>();
        }
    }
}
