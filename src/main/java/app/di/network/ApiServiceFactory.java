/*
 * Provides a NotifyDataProvider by delegating to NotifyModule.createDataProvider with an
 * Application, an OkHttpClient and a user-agent string. The module is held as a plain instance.
 * The other three inputs come from providers that get() reads on each call, in that order.
 */
package app.di.network;

import android.app.Application;

import okhttp3.OkHttpClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiServiceFactory implements Provider<NotifyDataProvider> {
  private final NotifyModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> userAgentProvider;

  public ApiServiceFactory(
      NotifyModule module,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> userAgentProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.userAgentProvider = userAgentProvider;
  }

  public static ApiServiceFactory create(
      NotifyModule module,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> userAgentProvider) {
    return new ApiServiceFactory(module, applicationProvider, okHttpClientProvider, userAgentProvider);
  }

  /**
   * Whether a new data provider is made per call is up to createDataProvider; Dagger's
   * checkNotNullFromProvides throws a NullPointerException if it returns null, so callers never
   * receive null.
   */
  public static NotifyDataProvider provideApiService(
      NotifyModule instance,
      Application application,
      OkHttpClient okHttpClient,
      String userAgent) {
    return Preconditions.checkNotNullFromProvides(
            instance.createDataProvider(application, okHttpClient, userAgent));
  }

  @Override
  public NotifyDataProvider get() {
    return provideApiService(module, applicationProvider.get(), okHttpClientProvider.get(), userAgentProvider.get());
  }
}
