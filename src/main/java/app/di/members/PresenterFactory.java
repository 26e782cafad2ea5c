/*
 * Builds a NextAssetsViewModel from eight injected dependencies by calling its constructor
 * directly, with no module in between. The constructor and create only store the providers, so
 * nothing is resolved until get() runs. get() resolves each provider and passes the values to the
 * static providePresenter, which keeps the constructor's argument order. Each get() returns a new
 * view model.
 */
package app.di.members;

import app.asset.labels.AssetLabelDecorator;
import app.common.FeatureFlags;
import app.common.Translator;
import app.device.TvApiService;
import app.episodes.EpisodeTitleProvider;
import app.factory.MemberSelectionUseCase;
import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class PresenterFactory implements Provider<NextAssetsViewModel> {
  /**
   * Each of the eight providers below matches, in declaration order, one NextAssetsViewModel
   * constructor parameter.
   */
  private final Provider<MemberSelectionUseCase> removedMemberUseCaseProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<FeatureFlags> permissionManagerProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  /**
   * The fifth parameter is a plain String, so passing a different Provider<String> to create or
   * the constructor would still compile.
   */
  private final Provider<String> episodeCollectionProvider;

  private final Provider<AssetLabelDecorator> dataMapperProvider;

  private final Provider<TvApiService> tvApiTransactionProvider;

  private final Provider<EpisodeTitleProvider> seriesVodSubtitleProvider;

  /**
   * Only stores the providers and calls none of them, so creating the factory never triggers the
   * creation of any dependency.
   */
  public PresenterFactory(
      Provider<MemberSelectionUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider,
      Provider<FeatureFlags> permissionManagerProvider,
      Provider<UserPrefs> sharedPrefsProvider,
      Provider<String> episodeCollectionProvider,
      Provider<AssetLabelDecorator> dataMapperProvider,
      Provider<TvApiService> tvApiTransactionProvider,
      Provider<EpisodeTitleProvider> seriesVodSubtitleProvider) {
    this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.episodeCollectionProvider = episodeCollectionProvider;
    this.dataMapperProvider = dataMapperProvider;
    this.tvApiTransactionProvider = tvApiTransactionProvider;
    this.seriesVodSubtitleProvider = seriesVodSubtitleProvider;
  }

  public static PresenterFactory create(
          Provider<MemberSelectionUseCase> removedMemberUseCaseProvider,
          Provider<Translator> translatorProvider,
          Provider<FeatureFlags> permissionManagerProvider,
          Provider<UserPrefs> sharedPrefsProvider,
          Provider<String> episodeCollectionProvider,
          Provider<AssetLabelDecorator> dataMapperProvider,
          Provider<TvApiService> tvApiTransactionProvider,
          Provider<EpisodeTitleProvider> seriesVodSubtitleProvider) {
    return new PresenterFactory(
            removedMemberUseCaseProvider,
            translatorProvider,
            permissionManagerProvider,
            sharedPrefsProvider,
            episodeCollectionProvider,
            dataMapperProvider,
            tvApiTransactionProvider,
            seriesVodSubtitleProvider);
  }

  /**
   * Takes already resolved values, so a view model can be built without any providers. The
   * arguments go to the constructor unchanged and in the same order.
   */
  public static NextAssetsViewModel providePresenter(
          MemberSelectionUseCase removedMemberUseCase,
          Translator translator,
          FeatureFlags permissionManager,
          UserPrefs sharedPrefs,
          String episodeCollection,
          AssetLabelDecorator dataMapper,
          TvApiService tvApiTransaction,
      EpisodeTitleProvider seriesVodSubtitle) {
    return new NextAssetsViewModel(
            removedMemberUseCase,
            translator,
            permissionManager,
            sharedPrefs,
            episodeCollection,
            dataMapper,
            tvApiTransaction,
            seriesVodSubtitle);
  }

  @Override
  public NextAssetsViewModel get() {
    // Every provider is called once per get(), in field order, and a fresh view model is built
    // each time, so any sharing depends on how the providers themselves are scoped.
    return providePresenter(
            removedMemberUseCaseProvider.get(),
            translatorProvider.get(),
            permissionManagerProvider.get(),
            sharedPrefsProvider.get(),
            episodeCollectionProvider.get(),
            dataMapperProvider.get(),
            tvApiTransactionProvider.get(),
            seriesVodSubtitleProvider.get());
  }


}
