/*
 * Provides the module's DownloadBandwidthMeter. get() delegates to a static method that calls
 * provideBandwidthMeter and throws if the result is null.
 */
package app.di.factory;

import download.togo.bridge.DownloadBandwidthMeter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreServiceFactory implements Provider<DownloadBandwidthMeter> {
  private final CoreModule module;

  public CoreServiceFactory(CoreModule module) {
    this.module = module;
  }

  public static CoreServiceFactory create(CoreModule module) {
    return new CoreServiceFactory(module);
  }

  /**
   * A caller that already holds the module can call this directly and skip creating a factory.
   */
  public static DownloadBandwidthMeter provideCoreService(CoreModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideBandwidthMeter());
  }

  @Override
  public DownloadBandwidthMeter get() {
    return provideCoreService(module);
  }


}
