package immortal.lh2424.com.immortal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "immortal.lh2424.com.immortal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "immortal";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "3.7";
}
