package com.quatatec.unitionadbase;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.quatatec.unitionadbase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String MIDAS_VERSION_CODE = "12";
  public static final String MIDAS_VERSION_NAME = "1.4.3.123";
  public static final String LIBRARY_PACKAGE_NAME = "com.quatatec.unitionadbase";
}
