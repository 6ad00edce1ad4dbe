package com.brabeto.cardoperation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final int APPTYPE = 1;
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean DISABLE_CARD_OP_GPS = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "androidNfc";
  public static final String LIBRARY_PACKAGE_NAME = "com.brabeto.cardoperation";
}
