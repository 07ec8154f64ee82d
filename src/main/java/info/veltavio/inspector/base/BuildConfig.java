package info.veltavio.inspector.base;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "info.veltavio.works.sanisidro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "argSanIsidro";
  public static final int VERSION_CODE = 83;
  public static final String VERSION_NAME = "2020-01-30";
}
