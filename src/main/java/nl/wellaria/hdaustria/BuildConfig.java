package nl.wellaria.hdaustria;

/** The build constants the code reads: this build is a release build. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";

  private BuildConfig() {
  }
}
