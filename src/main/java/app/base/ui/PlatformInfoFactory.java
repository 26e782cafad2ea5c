/*
 * Provider for PlatformResolver, built from a platform string and the user prefs; each get pulls
 * both values and constructs a new resolver.
 */
package app.base.ui;

import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class PlatformInfoFactory implements Provider<PlatformResolver> {
  /**
   * Plain String binding whose value is passed through unchanged, so the resolver sees exactly
   * what this provider returns.
   */
  private final Provider<String> platformProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  public PlatformInfoFactory(Provider<String> platformProvider,
      Provider<UserPrefs> sharedPrefsProvider) {
    this.platformProvider = platformProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static PlatformInfoFactory create(Provider<String> platformProvider,
      Provider<UserPrefs> sharedPrefsProvider) {
    return new PlatformInfoFactory(platformProvider, sharedPrefsProvider);
  }

  public static PlatformResolver newInstance(String platform, UserPrefs sharedPrefs) {
    return new PlatformResolver(platform, sharedPrefs);
  }

  @Override
  public PlatformResolver get() {
    return newInstance(platformProvider.get(), sharedPrefsProvider.get());
  }
}
