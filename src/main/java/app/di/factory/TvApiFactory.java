/*
 * Builds the PlayerApi through TvApiModule.createTvApiService from a LoginManager, three
 * interceptors and a base URL string, each read from its provider when get() runs. The logging
 * input is a plain Interceptor, the type LoggingInterceptorFactory returns; the user-agent and
 * token inputs are concrete interceptor classes. PlayerTransactionFactory takes the resulting
 * PlayerApi type to build the repository.
 */
package app.di.factory;

import player.api.PlayerApi;

import okhttp3.Interceptor;

import dagger.internal.Preconditions;

import app.network.interceptors.BackoffAuthInterceptor;
import app.network.interceptors.UserAgentInterceptor;

import javax.inject.Provider;

import app.base.ui.LoginManager;

public final class TvApiFactory implements Provider<PlayerApi> {
  private final TvApiModule module;

  /**
   * Supplies the LoginManager, passed first to createTvApiService.
   */
  private final Provider<LoginManager> tvApiSessionHandlerProvider;

  private final Provider<Interceptor> loggingInterceptorProvider;

  private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final Provider<BackoffAuthInterceptor> tokenInterceptorProvider;

  /**
   * The base URL arrives from a Provider of String, and this class never checks it, so a null or
   * malformed value reaches the module as is.
   */
  private final Provider<String> tvapiBaseUrlProvider;

  public TvApiFactory(TvApiModule module, Provider<LoginManager> tvApiSessionHandlerProvider,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<BackoffAuthInterceptor> tokenInterceptorProvider,
      Provider<String> tvapiBaseUrlProvider) {
    this.module = module;
    this.tvApiSessionHandlerProvider = tvApiSessionHandlerProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    this.tvapiBaseUrlProvider = tvapiBaseUrlProvider;
  }

  public static TvApiFactory create(TvApiModule module,
      Provider<LoginManager> tvApiSessionHandlerProvider,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<BackoffAuthInterceptor> tokenInterceptorProvider,
      Provider<String> tvapiBaseUrlProvider) {
    return new TvApiFactory(module, tvApiSessionHandlerProvider, loggingInterceptorProvider, userAgentInterceptorProvider, tokenInterceptorProvider, tvapiBaseUrlProvider);
  }

  /**
   * Forwards all five inputs in declaration order; only the returned PlayerApi is null-checked,
   * not the inputs.
   */
  public static PlayerApi provideTvApi(TvApiModule module, LoginManager tvApiSessionHandler,
      Interceptor loggingInterceptor, UserAgentInterceptor userAgentInterceptor,
      BackoffAuthInterceptor tokenInterceptor, String tvapiBaseUrl) {
    return Preconditions.checkNotNullFromProvides(module.createTvApiService(tvApiSessionHandler, loggingInterceptor, userAgentInterceptor, tokenInterceptor, tvapiBaseUrl));
  }

  @Override
  public PlayerApi get() {
    // Each call fetches all five inputs again, from the session handler first to the base URL
    // last.
    return provideTvApi(module, tvApiSessionHandlerProvider.get(), loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), tokenInterceptorProvider.get(), tvapiBaseUrlProvider.get());
  }
}
