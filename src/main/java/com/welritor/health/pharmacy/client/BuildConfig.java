package com.welritor.health.pharmacy.client;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welritor.health.pharmacy.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 180921;
  public static final String VERSION_NAME = "1.2.7";
  public static final String BUG_APP_ID = "YOUR_BUG_APP_ID";
  public static final String BUG_CHANNEL = "welritor";
  public static final String BUG_PACKAGE = "com.welritor.health.pharmacy.client";
  public static final String BUG_VERSION = "1.2.7";
}
