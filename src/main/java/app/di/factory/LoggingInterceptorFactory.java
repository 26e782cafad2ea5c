/*
 * Produces an OkHttp Interceptor by passing the AppDependencies from its provider to
 * PlayerDependenciesModule.provideLoggingInterceptor. The result has the plain Interceptor type
 * that TvApiFactory takes as its logging interceptor.
 */
package app.di.factory;

import app.common.AppDependencies;

import okhttp3.Interceptor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggingInterceptorFactory implements Provider<Interceptor> {
  private final PlayerDependenciesModule module;

  private final Provider<AppDependencies> dpProvider;

  public LoggingInterceptorFactory(PlayerDependenciesModule module,
      Provider<AppDependencies> dpProvider) {
    this.module = module;
    this.dpProvider = dpProvider;
  }

  public static LoggingInterceptorFactory create(PlayerDependenciesModule module,
      Provider<AppDependencies> dpProvider) {
    return new LoggingInterceptorFactory(module, dpProvider);
  }

  public static Interceptor provideLoggingInterceptor(PlayerDependenciesModule module,
      AppDependencies dp) {
    return Preconditions.checkNotNullFromProvides(module.provideLoggingInterceptor(dp));
  }

  @Override
  public Interceptor get() {
    // The AppDependencies is fetched on each call rather than once at construction, so the
    // provider decides whether instances are shared.
    return provideLoggingInterceptor(module, dpProvider.get());
  }
}
