package com.brabeto.octopusframework;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brabeto.octopusframework";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "androidNfcSdk";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.1.5_0-1";
  public static final boolean IS_LCSD = false;
  public static final String FLAVOR_app = "sdk";
  public static final String FLAVOR_apptype = "androidNfc";
}
