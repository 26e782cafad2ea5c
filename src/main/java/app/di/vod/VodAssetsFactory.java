/*
 * Supplies SearchViewModel instances through javax.inject Provider. Four upstream providers are
 * stored at construction. get() resolves the API service, the labels provider, the label decorator
 * and the episode title provider in that order and hands them to provideVodAssets, which
 * constructs a new view model on every call.
 */
package app.di.vod;

import app.asset.labels.AssetLabelDecorator;

import app.asset.labels.AssetLabelsProvider;

import app.device.TvApiService;

import app.episodes.EpisodeTitleProvider;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class VodAssetsFactory implements Provider<SearchViewModel> {
    /**
     * All four providers are positional and have distinct type arguments, so a misordered
     * constructor call fails to compile instead of silently swapping values.
     */
    private final Provider<TvApiService> tvapiTransactionProvider;
    private final Provider<AssetLabelsProvider> assetLabelsProvider;
    private final Provider<AssetLabelDecorator> liveThumbnailsAndAssetLabelsMapperProvider;
    private final Provider<EpisodeTitleProvider> seriesVodSubtitleProvider;

    public VodAssetsFactory(Provider<TvApiService> tvapiTransactionProvider, Provider<AssetLabelsProvider> assetLabelsProvider, Provider<AssetLabelDecorator> liveThumbnailsAndAssetLabelsMapperProvider, Provider<EpisodeTitleProvider> seriesVodSubtitleProvider) {
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.assetLabelsProvider = assetLabelsProvider;
        this.liveThumbnailsAndAssetLabelsMapperProvider = liveThumbnailsAndAssetLabelsMapperProvider;
        this.seriesVodSubtitleProvider = seriesVodSubtitleProvider;
    }

    /**
     * No result is cached: every call asks each provider again and creates a fresh
     * SearchViewModel.
     */
    @Override
    public SearchViewModel get() {
        return provideVodAssets(tvapiTransactionProvider.get(),
                assetLabelsProvider.get(),
                liveThumbnailsAndAssetLabelsMapperProvider.get(),
                seriesVodSubtitleProvider.get());
    }

    /**
     * Passes its arguments to the constructor unchanged.
     */
    public static VodAssetsFactory create(
                                          Provider<TvApiService> tvapiTransactionProvider,
                                          Provider<AssetLabelsProvider> assetLabelsProvider,
                                          Provider<AssetLabelDecorator> liveThumbnailsAndAssetLabelsMapperProvider,
                                          Provider<EpisodeTitleProvider> seriesVodSubtitleProvider
    ) {
        return new VodAssetsFactory(
                tvapiTransactionProvider,
                assetLabelsProvider,
                liveThumbnailsAndAssetLabelsMapperProvider,
                seriesVodSubtitleProvider
        );
    }

    /**
     * Static path for callers that already hold the four dependencies. It adds no null checks, so
     * any null argument goes straight to the SearchViewModel constructor.
     */
    public static SearchViewModel provideVodAssets(
            TvApiService tvapiTransaction,
            AssetLabelsProvider assetLabelsProvider,
            AssetLabelDecorator liveThumbnailsAndAssetLabelsMapper,
            EpisodeTitleProvider seriesVodSubtitleProvider
    ) {
        return new SearchViewModel(
                tvapiTransaction,
                assetLabelsProvider,
                liveThumbnailsAndAssetLabelsMapper,
                seriesVodSubtitleProvider
        );
    }

}
