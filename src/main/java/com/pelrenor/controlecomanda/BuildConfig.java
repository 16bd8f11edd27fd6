package com.pelrenor.controlecomanda;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pelrenor.controlecomanda";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20250011;
  public static final String VERSION_NAME = "20.25.00.11";
}
