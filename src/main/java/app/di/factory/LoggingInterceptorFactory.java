package app.di.factory;

import app.common.AppDependencies;

import he.w_2;

import ic.Preconditions;

import rd.Provider;

/**
 * Supplies the w_2 value built by PlayerDependenciesModule.provideLoggingInterceptor from
 * AppDependencies. TvApiFactory takes a w_2 provider for its logging interceptor.
 */
public final class LoggingInterceptorFactory implements Provider<w_2> {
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

  public static w_2 provideLoggingInterceptor(PlayerDependenciesModule module,
      AppDependencies dp) {
    return Preconditions.e(module.provideLoggingInterceptor(dp));
  }

  @Override
  public w_2 get() {
    return provideLoggingInterceptor(module, dpProvider.get());
  }
}
