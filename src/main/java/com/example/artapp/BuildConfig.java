package com.example.artapp;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.artapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "liqu";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "";
}
