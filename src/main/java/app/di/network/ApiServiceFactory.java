package app.di.network;

import android.app.Application;

import okhttp3.OkHttpClient;

import ic.e_2;

import rd.a_2;

/**
 * Stores the module and providers only; get() resolves all three dependencies and asks the module
 * for a new data provider on every call.
 */
public final class ApiServiceFactory implements a_2<NotifyDataProvider> {
  private final NotifyModule module;

  private final a_2<Application> applicationProvider;

  private final a_2<OkHttpClient> okHttpClientProvider;

  private final a_2<String> userAgentProvider;

  public ApiServiceFactory(
      NotifyModule module,
      a_2<Application> applicationProvider,
      a_2<OkHttpClient> okHttpClientProvider,
      a_2<String> userAgentProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.userAgentProvider = userAgentProvider;
  }

  public static ApiServiceFactory create(
      NotifyModule module,
      a_2<Application> applicationProvider,
      a_2<OkHttpClient> okHttpClientProvider,
      a_2<String> userAgentProvider) {
    return new ApiServiceFactory(module, applicationProvider, okHttpClientProvider, userAgentProvider);
  }

  /**
   * Static so callers that already hold resolved values can skip the providers; the module's
   * result is returned through e_2.e.
   */
  public static NotifyDataProvider provideApiService(
      NotifyModule instance,
      Application application,
      OkHttpClient okHttpClient,
      String userAgent) {
    return e_2.e(
            instance.createDataProvider(application, okHttpClient, userAgent));
  }

  @Override
  public NotifyDataProvider get() {
    // Dependencies are resolved in argument order: application, HTTP client, then user agent.
    return provideApiService(module, applicationProvider.get(), okHttpClientProvider.get(), userAgentProvider.get());
  }
}
