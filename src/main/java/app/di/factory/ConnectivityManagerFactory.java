package app.di.factory;

import android.app.Application;
import android.net.ConnectivityManager;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the ConnectivityManager that CoreModule derives from the Application.
 */
public final class ConnectivityManagerFactory implements a_2<ConnectivityManager> {
  private final CoreModule module;

  private final a_2<Application> applicationProvider;

  public ConnectivityManagerFactory(
      CoreModule module, a_2<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static ConnectivityManagerFactory create(
      CoreModule module, a_2<Application> applicationProvider) {
    return new ConnectivityManagerFactory(module, applicationProvider);
  }

  public static ConnectivityManager provideConnectivityManager(
      CoreModule module, Application application) {
    return e_2.e(module.provideConnectivityManager(application));
  }

  @Override
  public ConnectivityManager get() {
    // The Application is fetched on each call rather than at construction, so creating this
    // factory never touches it.
    return provideConnectivityManager(module, applicationProvider.get());
  }


}
