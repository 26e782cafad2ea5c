/*
 * Supplies NextEpisodeResolver instances. create stores four providers, and each get resolves them
 * and hands the values to newInstance, which calls the resolver constructor with the API service,
 * the episode collection string, the marker repository and an OwnersUseCase.
 */
package app.asset;

import app.device.TvApiService;
import app.di3.MsqStopMarkerRepository;

import javax.inject.Provider;

public final class EpisodeMarkersFactory implements Provider<NextEpisodeResolver> {
  private final Provider<TvApiService> tvapiTransactionProvider;

  /**
   * A plain String value: get passes whatever this provider returns straight through as the
   * episode collection, null included, with no check on the way.
   */
  private final Provider<String> episodeCollectionProvider;

  private final Provider<MsqStopMarkerRepository> markersControllerProvider;

  private final Provider<OwnersUseCase> ownersUseCaseProvider;

  public EpisodeMarkersFactory(Provider<TvApiService> tvapiTransactionProvider,
      Provider<String> episodeCollectionProvider,
      Provider<MsqStopMarkerRepository> markersControllerProvider,
      Provider<OwnersUseCase> ownersUseCaseProvider) {
    this.tvapiTransactionProvider = tvapiTransactionProvider;
    this.episodeCollectionProvider = episodeCollectionProvider;
    this.markersControllerProvider = markersControllerProvider;
    this.ownersUseCaseProvider = ownersUseCaseProvider;
  }

  public static EpisodeMarkersFactory create(
      Provider<TvApiService> tvapiTransactionProvider,
      Provider<String> episodeCollectionProvider,
      Provider<MsqStopMarkerRepository> markersControllerProvider,
      Provider<OwnersUseCase> ownersUseCaseProvider) {
    return new EpisodeMarkersFactory(tvapiTransactionProvider, episodeCollectionProvider, markersControllerProvider, ownersUseCaseProvider);
  }

  public static NextEpisodeResolver newInstance(TvApiService tvApiService,
      String episodeCollection, MsqStopMarkerRepository markersController,
      OwnersUseCase ownersUseCase) {
    return new NextEpisodeResolver(tvApiService, episodeCollection, markersController, ownersUseCase);
  }

  @Override
  public NextEpisodeResolver get() {
    // Every call yields a new resolver, and the four providers are queried once each, in argument
    // order.
    return newInstance(tvapiTransactionProvider.get(), episodeCollectionProvider.get(), markersControllerProvider.get(), ownersUseCaseProvider.get());
  }
}
