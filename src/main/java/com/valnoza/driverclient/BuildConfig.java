package com.valnoza.driverclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valnoza.driverclient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.1.4";
  public static final String IMG_SERVER = "http://203.0.113.10:8091/";
  public static final String SERVER = "http://backend.example/Api/api/";
  public static final String WS_SERVER = "ws://203.0.113.10:8091/ws/webservice/";
}
