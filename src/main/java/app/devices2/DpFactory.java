/*
 * Creates a new DeviceListViewModel on each get(), taking the AppDependencies from the stored
 * provider at call time rather than at construction.
 */
package app.devices2;

import app.common.AppDependencies;

import javax.inject.Provider;

public final class DpFactory implements Provider {
  private final Provider<AppDependencies> dpProvider;

  public DpFactory(Provider<AppDependencies> dpProvider) {
    this.dpProvider = dpProvider;
  }

  public static DpFactory create(Provider<AppDependencies> dpProvider) {
    return new DpFactory(dpProvider);
  }

  /**
   * Static, so a caller holding an AppDependencies can build the view model directly.
   */
  public static DeviceListViewModel newInstance(AppDependencies dp) {
    return new DeviceListViewModel(dp);
  }

  @Override
  public DeviceListViewModel get() {
    return newInstance(dpProvider.get());
  }
}
