/*
 * Supplies a ConnectivityManager by taking the Application from its provider and passing it to
 * CoreModule. The static provide method lets a caller that already holds an Application skip the
 * provider. A null from the module raises an exception instead of being returned.
 */
package app.di.factory;

import android.app.Application;
import android.net.ConnectivityManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectivityManagerFactory implements Provider<ConnectivityManager> {
  private final CoreModule module;

  private final Provider<Application> applicationProvider;

  public ConnectivityManagerFactory(
      CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static ConnectivityManagerFactory create(
      CoreModule module, Provider<Application> applicationProvider) {
    return new ConnectivityManagerFactory(module, applicationProvider);
  }

  public static ConnectivityManager provideConnectivityManager(
      CoreModule module, Application application) {
    return Preconditions.checkNotNullFromProvides(module.provideConnectivityManager(application));
  }

  @Override
  public ConnectivityManager get() {
    // The Application is fetched from its provider on every get() and is not cached in this
    // factory.
    return provideConnectivityManager(module, applicationProvider.get());
  }


}
