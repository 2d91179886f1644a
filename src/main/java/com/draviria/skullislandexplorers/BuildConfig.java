package com.draviria.skullislandexplorers;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.draviria.skullislandexplorers";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hd";
  public static final int VERSION_CODE = 183;
  public static final String VERSION_NAME = "2.4.0";
}
