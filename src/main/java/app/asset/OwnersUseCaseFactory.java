/*
 * Provider that builds a new OwnersUseCase around the TvApiService it gets from its single
 * provider on each get call; create and newInstance are the static ways to build the factory or
 * the use case directly.
 */
package app.asset;

import app.device.TvApiService;

import javax.inject.Provider;

public final class OwnersUseCaseFactory implements Provider<OwnersUseCase> {
  private final Provider<TvApiService> tvapiTransactionProvider;

  public OwnersUseCaseFactory(Provider<TvApiService> tvapiTransactionProvider) {
    this.tvapiTransactionProvider = tvapiTransactionProvider;
  }

  public static OwnersUseCaseFactory create(Provider<TvApiService> tvapiTransactionProvider) {
    return new OwnersUseCaseFactory(tvapiTransactionProvider);
  }

  public static OwnersUseCase newInstance(TvApiService tvApiService) {
    return new OwnersUseCase(tvApiService);
  }

  @Override
  public OwnersUseCase get() {
    return newInstance(tvapiTransactionProvider.get());
  }
}
