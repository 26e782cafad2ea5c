/*
 * Builds a ParentalControlChecker for injection from three providers: a SettingsRepository, a
 * Boolean enable flag, and a NorvaRenRepository. Each get pulls one value from every provider and
 * constructs a new checker, so nothing is cached here. The static newInstance builds the checker
 * straight from values.
 */
package app.parental;

import app.common.NorvaRenRepository;
import app.settings.data.SettingsRepository;

import javax.inject.Provider;

public final class ParentalControlPresenterFactory implements Provider {
  private final Provider<SettingsRepository> settingsManagerProvider;

  /**
   * Unboxed to boolean in get, so a null from this provider throws NullPointerException before the
   * checker is built.
   */
  private final Provider<Boolean> parentalControlEnabledProvider;

  private final Provider<NorvaRenRepository> parentalControlDataAccessProvider;

  public ParentalControlPresenterFactory(Provider<SettingsRepository> settingsManagerProvider,
      Provider<Boolean> parentalControlEnabledProvider,
      Provider<NorvaRenRepository> parentalControlDataAccessProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.parentalControlEnabledProvider = parentalControlEnabledProvider;
    this.parentalControlDataAccessProvider = parentalControlDataAccessProvider;
  }

  /**
   * Does the same as the constructor, as a static entry point.
   */
  public static ParentalControlPresenterFactory create(
      Provider<SettingsRepository> settingsManagerProvider,
      Provider<Boolean> parentalControlEnabledProvider,
      Provider<NorvaRenRepository> parentalControlDataAccessProvider) {
    return new ParentalControlPresenterFactory(settingsManagerProvider,
        parentalControlEnabledProvider, parentalControlDataAccessProvider);
  }

  public static ParentalControlChecker newInstance(SettingsRepository settingsManager,
      boolean parentalControlEnabled, NorvaRenRepository parentalControlDataAccess) {
    // Argument order must match ParentalControlChecker's constructor: the repository, then the
    // flag, then the data access.
    return new ParentalControlChecker(settingsManager, parentalControlEnabled, parentalControlDataAccess);
  }

  @Override
  public ParentalControlChecker get() {
    // Each provider is called once per get, in constructor order.
    return newInstance(settingsManagerProvider.get(), parentalControlEnabledProvider.get(), parentalControlDataAccessProvider.get());
  }
}
