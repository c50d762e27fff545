package com.melnolix.znwldrvier;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melnolix.znwldrvier";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 272;
  public static final String VERSION_NAME = "1.0.30";
}
