package org.welsalor.st;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.welsalor.st";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tencentAds";
  public static final String FLAVOR_market = "tencent";
  public static final String FLAVOR_business = "ads";
  public static final int VERSION_CODE = 188;
  public static final String VERSION_NAME = "1.8.8";
}
