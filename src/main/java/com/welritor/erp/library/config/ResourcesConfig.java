package com.welritor.erp.library.config;

/**
 * The library's theme colours, read at draw time by its cells and screens: the primary colour of
 * bars and fills, and the primary (accent) text colour.
 */
public class ResourcesConfig {
    public static int primaryColor = 0xff2196f3;
    public static int textPrimary = 0xff1e88e5;
}
