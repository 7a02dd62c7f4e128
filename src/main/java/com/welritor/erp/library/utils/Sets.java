/*
 * Factory helpers that build hash or sorted sets, optionally prefilled from varargs.
 */
package com.welritor.erp.library.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

public class Sets {

    public static <K> HashSet<K> newHashSet() {
        return new HashSet<>();
    }

    /**
     * Capacity is sized from the element count, e.g. 6 elements give 6*4/3+1 = 9, so filling does
     * not trigger a resize.
     */
    public static <E> HashSet<E> newHashSet(E... objs) {
        // 按初始元素个数计算符合Hash算法的初始容量
        HashSet<E> set = new HashSet<>(objs.length * 4 / 3 + 1);
        Collections.addAll(set, objs);
        return set;
    }

    /**
     * TreeSet uses natural ordering, so elements must be mutually Comparable, and duplicates
     * collapse.
     */
    public static <E> SortedSet<E> newSortedSet(E... elements) {
        SortedSet<E> set = new TreeSet<E>();
        Collections.addAll(set, elements);
        return set;
    }
}
