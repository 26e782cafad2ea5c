/*
 * Builds DownloadsViewModel instances from ten javax.inject Providers, one for each view-model
 * constructor argument. The constructor and the static create method only store the providers, so
 * no dependency is resolved until get() runs. Each get() call asks every provider for a value, in
 * argument order, and hands them to newHandler, which calls the DownloadsViewModel constructor, so
 * each call yields a new view model. newHandler can also be called directly with dependencies that
 * are already resolved, bypassing the providers.
 */
package app.download.ui;

import app.common.Translator;

import app.download.factories.DownloadQuery;
import app.download.factories.DownloadRemover;
import app.download.factories.DownloadServiceController;
import app.download.factories.DownloadServiceController2;
import app.download.factories.DrmDownloadCoordinator;

import download.togo.bridge.MapStateFlow;
import download.togo.bridge.PairStateFlow;
import download.togo.bridge.StringStateFlow;

import javax.inject.Provider;

public final class DownloadHandlerFactory implements Provider {
    /**
     * Providers are held instead of resolved values, so what each get() receives is decided by the
     * provider at that moment; field order matches the parameter order of the constructor, create
     * and newHandler.
     */
    private final Provider<DownloadQuery> downloadsUseCaseProvider;
    private final Provider<DownloadRemover> removeDownloadUseCaseProvider;
    private final Provider<DownloadServiceController> pauseDownloadUseCaseProvider;
    private final Provider<DrmDownloadCoordinator> renewLicenseUseCaseProvider;
    private final Provider<DownloadServiceController2> resumeDownloadUseCaseProvider;
    private final Provider<PairStateFlow> _downloadStateEventProvider;
    private final Provider<MapStateFlow> downloadProgressEventProvider;
    private final Provider<Translator> translatorProvider;
    /**
     * The Boolean from this provider is unboxed when passed to newHandler's boolean parameter, so
     * a null value throws NullPointerException inside get().
     */
    private final Provider<Boolean> isTabletProvider;
    private final Provider<StringStateFlow> _downloadNotificationEventProvider;

    /**
     * Stores the ten references as given, with no null checks; a null provider only fails later,
     * with a NullPointerException when get() calls it.
     */
    public DownloadHandlerFactory(Provider<DownloadQuery> downloadsUseCaseProvider,
                                  Provider<DownloadRemover> removeDownloadUseCaseProvider,
                                  Provider<DownloadServiceController> pauseDownloadUseCaseProvider,
                                  Provider<DrmDownloadCoordinator> renewLicenseUseCaseProvider,
                                  Provider<DownloadServiceController2> resumeDownloadUseCaseProvider,
                                  Provider<PairStateFlow> _downloadStateEventProvider,
                                  Provider<MapStateFlow> downloadProgressEventProvider,
                                  Provider<Translator> translatorProvider,
                                  Provider<Boolean> isTabletProvider,
                                  Provider<StringStateFlow> _downloadNotificationEventProvider) {
        this.downloadsUseCaseProvider = downloadsUseCaseProvider;
        this.removeDownloadUseCaseProvider = removeDownloadUseCaseProvider;
        this.pauseDownloadUseCaseProvider = pauseDownloadUseCaseProvider;
        this.renewLicenseUseCaseProvider = renewLicenseUseCaseProvider;
        this.resumeDownloadUseCaseProvider = resumeDownloadUseCaseProvider;
        this._downloadStateEventProvider = _downloadStateEventProvider;
        this.downloadProgressEventProvider = downloadProgressEventProvider;
        this.translatorProvider = translatorProvider;
        this.isTabletProvider = isTabletProvider;
        this._downloadNotificationEventProvider = _downloadNotificationEventProvider;
    }

    /**
     * Equivalent to calling the constructor with the same arguments; it adds no validation or
     * caching, so two calls produce two independent factories.
     */
    public static DownloadHandlerFactory create(Provider<DownloadQuery> downloadsUseCaseProvider,
                                                Provider<DownloadRemover> removeDownloadUseCaseProvider,
                                                Provider<DownloadServiceController> pauseDownloadUseCaseProvider,
                                                Provider<DrmDownloadCoordinator> renewLicenseUseCaseProvider,
                                                Provider<DownloadServiceController2> resumeDownloadUseCaseProvider,
                                                Provider<PairStateFlow> _downloadStateEventProvider,
                                                Provider<MapStateFlow> downloadProgressEventProvider,
                                                Provider<Translator> translatorProvider,
                                                Provider<Boolean> isTabletProvider,
                                                Provider<StringStateFlow> _downloadNotificationEventProvider) {
        return new DownloadHandlerFactory(
                downloadsUseCaseProvider,
                removeDownloadUseCaseProvider,
                pauseDownloadUseCaseProvider,
                renewLicenseUseCaseProvider,
                resumeDownloadUseCaseProvider,
                _downloadStateEventProvider,
                downloadProgressEventProvider,
                translatorProvider,
                isTabletProvider,
                _downloadNotificationEventProvider);
    }

    /**
     * Forwards its ten arguments unchanged and in the same order to the DownloadsViewModel
     * constructor, with isTablet already unboxed; it keeps no reference to what it builds.
     */
    public static DownloadsViewModel newHandler(DownloadQuery downloadsUseCase,
                                                DownloadRemover removeDownloadUseCase,
                                                DownloadServiceController pauseDownloadUseCase,
                                                DrmDownloadCoordinator renewLicenseUseCase,
                                                DownloadServiceController2 resumeDownloadUseCase,
                                                PairStateFlow _downloadStateEvent,
                                                MapStateFlow downloadProgressEvent,
                                                Translator translator,
                                                boolean isTablet,
                                                StringStateFlow _downloadNotificationEvent)  {
        return new DownloadsViewModel(
                downloadsUseCase,
                removeDownloadUseCase,
                pauseDownloadUseCase,
                renewLicenseUseCase,
                resumeDownloadUseCase,
                _downloadStateEvent,
                downloadProgressEvent,
                translator,
                isTablet,
                _downloadNotificationEvent);
    }

    /**
     * Overrides the raw Provider's get with the narrower return type DownloadsViewModel; each call
     * resolves every provider once, left to right, before any view model is constructed, so a
     * provider that throws leaves nothing built.
     */
    @Override
    public DownloadsViewModel get() {
        return newHandler(
                downloadsUseCaseProvider.get(),
                removeDownloadUseCaseProvider.get(),
                pauseDownloadUseCaseProvider.get(),
                renewLicenseUseCaseProvider.get(),
                resumeDownloadUseCaseProvider.get(),
                _downloadStateEventProvider.get(),
                downloadProgressEventProvider.get(),
                translatorProvider.get(),
                isTabletProvider.get(),
                _downloadNotificationEventProvider.get());
    }
}
