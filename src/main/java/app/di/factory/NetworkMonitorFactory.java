/*
 * Builds a MediaParametersFactory from a ConnectivityManager through
 * CoreModule.provideNetworkMonitor. The ConnectivityManager comes from a separate provider, for
 * example a ConnectivityManagerFactory, which in turn needs the Application.
 */
package app.di.factory;

import android.net.ConnectivityManager;

import dagger.internal.Preconditions;

import media.MediaParametersFactory;

import javax.inject.Provider;

public final class NetworkMonitorFactory implements Provider<MediaParametersFactory> {
  private final CoreModule module;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public NetworkMonitorFactory(
      CoreModule module, Provider<ConnectivityManager> connectivityManagerProvider) {
    this.module = module;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  public static NetworkMonitorFactory create(
      CoreModule module, Provider<ConnectivityManager> connectivityManagerProvider) {
    return new NetworkMonitorFactory(module, connectivityManagerProvider);
  }

  public static MediaParametersFactory provideNetworkMonitor(
      CoreModule module, ConnectivityManager connectivityManager) {
    return Preconditions.checkNotNullFromProvides(module.provideNetworkMonitor(connectivityManager));
  }

  @Override
  public MediaParametersFactory get() {
    // The connectivity manager is resolved first, then passed to the module, and a null result
    // from the module throws.
    return provideNetworkMonitor(module, connectivityManagerProvider.get());
  }


}
