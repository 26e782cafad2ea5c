package app.parental;

import app.common.NorvaRenRepository;
import app.settings.data.SettingsRepository;

import rd.a_2;

/**
 * Builds a ParentalControlChecker from settings, an enabled flag and the PIN repository.
 */
public final class ParentalControlPresenterFactory implements a_2 {
  private final a_2<SettingsRepository> settingsManagerProvider;

  private final a_2<Boolean> parentalControlEnabledProvider;

  private final a_2<NorvaRenRepository> parentalControlDataAccessProvider;

  public ParentalControlPresenterFactory(a_2<SettingsRepository> settingsManagerProvider,
      a_2<Boolean> parentalControlEnabledProvider,
      a_2<NorvaRenRepository> parentalControlDataAccessProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.parentalControlEnabledProvider = parentalControlEnabledProvider;
    this.parentalControlDataAccessProvider = parentalControlDataAccessProvider;
  }

  public static ParentalControlPresenterFactory create(
      a_2<SettingsRepository> settingsManagerProvider,
      a_2<Boolean> parentalControlEnabledProvider,
      a_2<NorvaRenRepository> parentalControlDataAccessProvider) {
    return new ParentalControlPresenterFactory(settingsManagerProvider,
        parentalControlEnabledProvider, parentalControlDataAccessProvider);
  }

  public static ParentalControlChecker newInstance(SettingsRepository settingsManager,
      boolean parentalControlEnabled, NorvaRenRepository parentalControlDataAccess) {
    return new ParentalControlChecker(settingsManager, parentalControlEnabled, parentalControlDataAccess);
  }

  @Override
  public ParentalControlChecker get() {
    return newInstance(settingsManagerProvider.get(), parentalControlEnabledProvider.get(), parentalControlDataAccessProvider.get());
  }
}
