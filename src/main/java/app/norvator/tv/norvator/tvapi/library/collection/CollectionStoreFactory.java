/*
 * Builds a new CollectionViewModel for each get() call directly through its constructor, with no
 * module involved. It resolves four providers: the TvApiService, a Flow of Unit, a
 * MutableSharedFlow of DeletableType, and an EpisodeTitleProvider. Because the constructor is
 * called directly, there is no null check.
 */
package app.norvator.tv.norvator.tvapi.library.collection;

import app.device.TvApiService;

import app.norvator.tv.norvator.model.tvapi.DeletableType;

import app.episodes.EpisodeTitleProvider;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;

import javax.inject.Provider;

public final class CollectionStoreFactory implements Provider {

    private final Provider<TvApiService> transactionProvider;
    private final Provider<Flow<Unit>> resumeProcessEventProvider;
    private final Provider<MutableSharedFlow<DeletableType>> deletableEventProvider;
    private final Provider<EpisodeTitleProvider> seriesVodSubtitleProvider;

    /**
     * The parameter names end in Provider, but they hold providers of the four values that the
     * view model constructor expects, not the values themselves.
     */
    public CollectionStoreFactory(
            Provider<TvApiService> transactionProvider,
            Provider<Flow<Unit>> resumeProcessEventProvider,
            Provider<MutableSharedFlow<DeletableType>> deletableEventProvider,
            Provider<EpisodeTitleProvider> seriesVodSubtitleProvider) {
        this.transactionProvider = transactionProvider;
        this.resumeProcessEventProvider = resumeProcessEventProvider;
        this.deletableEventProvider = deletableEventProvider;
        this.seriesVodSubtitleProvider = seriesVodSubtitleProvider;
    }

    public static CollectionStoreFactory create(Provider<TvApiService> transactionProvider, Provider<Flow<Unit>> resumeProcessEventProvider, Provider<MutableSharedFlow<DeletableType>> deletableEventProvider, Provider<EpisodeTitleProvider> seriesVodSubtitleProvider) {
        return new CollectionStoreFactory(transactionProvider, resumeProcessEventProvider, deletableEventProvider, seriesVodSubtitleProvider);
    }

    /**
     * Takes the resolved values in the constructor's order; swapping the two flow arguments would
     * still fail to compile, because their types differ.
     */
    public static CollectionViewModel newInstance(TvApiService transactionProvider, Flow<Unit> resumeProcessEventProvider, MutableSharedFlow<DeletableType> deletableEventProvider, EpisodeTitleProvider seriesVodSubtitleProvider) {
        return new CollectionViewModel(transactionProvider, resumeProcessEventProvider, deletableEventProvider, seriesVodSubtitleProvider);
    }

    @Override
    public CollectionViewModel get() {
        // Each call creates a fresh view model; the providers are resolved left to right, so the
        // TvApiService is resolved first.
        return newInstance(transactionProvider.get(), resumeProcessEventProvider.get(), deletableEventProvider.get(), seriesVodSubtitleProvider.get());
    }
}
