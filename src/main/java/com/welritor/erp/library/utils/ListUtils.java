package com.welritor.erp.library.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class ListUtils {

    /**
     * The array's items as a list, in order.
     */
    public static ArrayList<String> arrayToSet(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
