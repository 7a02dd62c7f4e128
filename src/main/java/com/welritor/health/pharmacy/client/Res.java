package com.welritor.health.pharmacy.client;

/**
 * Styleable attribute sets of the client's custom views.
 */
public final class Res {
    public static final class Styleable {
        public static final int[] TagCell = R.styleable.TagCell;
    }
}
