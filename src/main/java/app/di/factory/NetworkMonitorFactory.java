package app.di.factory;

import android.net.ConnectivityManager;

import ic.e_2;

import media.MediaParametersFactory;

import rd.a_2;

/**
 * Supplies the MediaParametersFactory that CoreModule's provideNetworkMonitor builds from a
 * ConnectivityManager.
 */
public final class NetworkMonitorFactory implements a_2<MediaParametersFactory> {
  private final CoreModule module;

  private final a_2<ConnectivityManager> connectivityManagerProvider;

  public NetworkMonitorFactory(
      CoreModule module, a_2<ConnectivityManager> connectivityManagerProvider) {
    this.module = module;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  public static NetworkMonitorFactory create(
      CoreModule module, a_2<ConnectivityManager> connectivityManagerProvider) {
    return new NetworkMonitorFactory(module, connectivityManagerProvider);
  }

  public static MediaParametersFactory provideNetworkMonitor(
      CoreModule module, ConnectivityManager connectivityManager) {
    return e_2.e(module.provideNetworkMonitor(connectivityManager));
  }

  @Override
  public MediaParametersFactory get() {
    // The ConnectivityManager is resolved only during this call, so a failure to obtain it
    // surfaces from get(), not from create().
    return provideNetworkMonitor(module, connectivityManagerProvider.get());
  }


}
