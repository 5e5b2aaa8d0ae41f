package com.brirovio.truecaller.slide.free.screenoncall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirovio.truecaller.slide.free.screenoncall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "1.0.6";
  public static final String BUILD_TIME = "20190624171301";
}
