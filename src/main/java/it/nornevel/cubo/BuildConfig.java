package it.nornevel.cubo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.nornevel.cubo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Cubo";
  public static final int VERSION_CODE = 66;
  public static final String VERSION_NAME = "1.5.6";
  // The system property cubo.api.url points the app at another backend, such as a local one.
  public static final String API_URL_BASE_HOST = System.getProperty("cubo.api.url", "https://api.museum-app.example/");
  public static final boolean ENABLE_LOGIN = true;
  public static final boolean ENABLE_SIDEREO_LINK = true;
  public static final boolean IS_MULTI_EXHIBITION = true;
  public static final boolean IS_UPCOMING = false;
}
