package app.injectors.details;

import android.app.Application;
import android.net.ConnectivityManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import app.norvator.tv.norvator.model.tvapi.DeletableType;
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsViewModel;

import app.asset.labels.AssetLabelDecorator;

import com.google.android.exoplayer2.ExoPlayer;

import app.bookmark.BookmarkManager;

import app.factory.MemberSelectionUseCase;

import app.asset.NextEpisodeResolver;

import app.di3.MsqStopMarkerRepository;
import app.di3.RecordingsNotifier;
import app.di3.RemindersRepository;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;

import download.togo.bridge.DownloadBandwidthMeter;
import download.togo.bridge.StringStateFlow;
import download.togo.bridge.MapStateFlow;
import download.togo.bridge.PairStateFlow;

import app.download.factories.DownloadController;
import app.download.factories.DownloadQuery;
import app.download.factories.DownloadRemover;
import app.download.factories.DownloadServiceController;
import app.download.factories.DownloadServiceController2;
import app.download.factories.DrmDownloadCoordinator;

import app.config.FeatureConfig;

import app.cast.ui.DelegatingStopMarkerFlow;

import app.common.AppDependencies;
import app.common.FeatureFlags;
import app.common.Translator;

import app.prefs.UserPrefs;

import app.di.services.RentModelLoader;

import app.di.zenvoto.ZenvotoMessageHandler;

import app.cast2.CastViewRepository;

import app.details.DetailsRowsViewModel;

import app.device.TvApiService;

import app.parental.ParentalControlChecker;

import media.MediaParametersFactory;

import rd.a_2;

/**
 * Builds a TvApiDetailsViewModel from forty a_2 sources held in final fields. The same forty
 * values pass through four places in one fixed order: the constructor, create, newInstance and
 * get. Adding, removing or moving a dependency means editing all four and the
 * TvApiDetailsViewModel constructor together, since every one of them matches by position rather
 * than by name.
 */
public final class TvApiDetailsViewModelFactory implements a_2 {
   private final a_2<MemberSelectionUseCase> removedMemberUseCaseProvider;
   private final a_2<Translator> translatorProvider;
   private final a_2<FeatureFlags> permissionManagerProvider;
   private final a_2<UserPrefs> sharedPrefsProvider;
   private final a_2<AppDependencies> dpProvider;
   private final a_2<NotificationManagerCompat> notificationManagerProvider;
   private final a_2<RentModelLoader> rentManagerProvider;
   private final a_2<ZenvotoMessageHandler> zenvotoHelperProvider;
   private final a_2<TvApiService> transactionProvider;
   /**
    * Two a_2<String> sources sit next to each other; swapping them still compiles, so keep the
    * related one before the episode one everywhere.
    */
   private final a_2<String> relatedCollectionProvider;
   private final a_2<String> episodeCollectionProvider;
   private final a_2<CastViewRepository> castDevicesRepositoryProvider;
   private final a_2<BookmarkManager> bookmarkManagerProvider;
   private final a_2<RecordingsNotifier> recordingsControllerProvider;
   private final a_2<RemindersRepository> remindersControllerProvider;
   private final a_2<MsqStopMarkerRepository> markersControllerProvider;
   private final a_2<Application> applicationProvider;
   /**
    * Same hazard as the two String sources: both are DetailsRowsViewModel, so only position tells
    * the episode rows from the related rows.
    */
   private final a_2<DetailsRowsViewModel> episodeRowsManagerProvider;
   private final a_2<DetailsRowsViewModel> relatedRowsManagerProvider;
   private final a_2<Flow<Unit>> reloadEventProvider;
   private final a_2<NextEpisodeResolver> assetDataCollectorProvider;
   /**
    * The player comes from its source on each get(); this class neither creates nor releases it.
    */
   private final a_2<ExoPlayer> playerProvider;
   private final a_2<ConnectivityManager> connectivityManagerProvider;
   private final a_2<DownloadBandwidthMeter> bandwidthMeterProvider;
   private final a_2<ParentalControlChecker> norvaRenCheckerProvider;
   private final a_2<AssetLabelDecorator> dataMapperProvider;
   private final a_2<DownloadController> downloadStreamUseCaseProvider;
   private final a_2<DownloadServiceController> pauseDownloadUseCaseProvider;
   private final a_2<DownloadRemover> removeDownloadUseCaseProvider;
   private final a_2<DownloadServiceController2> resumeDownloadUseCaseProvider;
   private final a_2<DrmDownloadCoordinator> renewLicenseUseCaseProvider;
   private final a_2<DownloadQuery> fetchDownloadsUseCaseProvider;
   /**
    * Fetched like any other source; its lifecycle is not observed or tied to the view model here.
    */
   private final a_2<LifecycleOwner> appLifecycleOwnerProvider;
   private final a_2<MediaParametersFactory> mediaParametersFactoryProvider;
   /**
    * The three download event sources are passed through as received; nothing here subscribes to
    * them.
    */
   private final a_2<PairStateFlow> _downloadStateEventProvider;
   private final a_2<MapStateFlow> downloadProgressEventProvider;
   private final a_2<StringStateFlow> _downloadNotificationEventProvider;
   private final a_2<FeatureConfig> flavorConstantsProvider;
   private final a_2<DelegatingStopMarkerFlow> castStopMarkerEventProvider;
   private final a_2<MutableSharedFlow<DeletableType>> deletableEventProvider;

   /**
    * Stores each argument as given, with no null check. A null source is only noticed later, when
    * get() calls it and a NullPointerException is thrown.
    */
   public TvApiDetailsViewModelFactory(a_2<MemberSelectionUseCase> removedMemberUseCaseProvider, a_2<Translator> translatorProvider, a_2<FeatureFlags> permissionManagerProvider, a_2<UserPrefs> sharedPrefsProvider, a_2<AppDependencies> dpProvider, a_2<NotificationManagerCompat> notificationManagerProvider, a_2<RentModelLoader> rentManagerProvider, a_2<ZenvotoMessageHandler> zenvotoHelperProvider, a_2<TvApiService> transactionProvider, a_2<String> relatedCollectionProvider, a_2<String> episodeCollectionProvider, a_2<CastViewRepository> castDevicesRepositoryProvider, a_2<BookmarkManager> bookmarkManagerProvider, a_2<RecordingsNotifier> recordingsControllerProvider, a_2<RemindersRepository> remindersControllerProvider, a_2<MsqStopMarkerRepository> markersControllerProvider, a_2<Application> applicationProvider, a_2<DetailsRowsViewModel> episodeRowsManagerProvider, a_2<DetailsRowsViewModel> relatedRowsManagerProvider, a_2<Flow<Unit>> reloadEventProvider, a_2<NextEpisodeResolver> assetDataCollectorProvider, a_2<ExoPlayer> playerProvider, a_2<ConnectivityManager> connectivityManagerProvider, a_2<DownloadBandwidthMeter> bandwidthMeterProvider, a_2<ParentalControlChecker> norvaRenCheckerProvider, a_2<AssetLabelDecorator> dataMapperProvider, a_2<DownloadController> downloadStreamUseCaseProvider, a_2<DownloadServiceController> pauseDownloadUseCaseProvider, a_2<DownloadRemover> removeDownloadUseCaseProvider, a_2<DownloadServiceController2> resumeDownloadUseCaseProvider, a_2<DrmDownloadCoordinator> renewLicenseUseCaseProvider, a_2<DownloadQuery> fetchDownloadsUseCaseProvider, a_2<LifecycleOwner> appLifecycleOwnerProvider, a_2<MediaParametersFactory> mediaParametersFactoryProvider, a_2<PairStateFlow> downloadStateEventProvider, a_2<MapStateFlow> downloadProgressEventProvider, a_2<StringStateFlow> downloadNotificationEventProvider, a_2<FeatureConfig> flavorConstantsProvider, a_2<DelegatingStopMarkerFlow> castStopMarkerEventProvider, a_2<MutableSharedFlow<DeletableType>> deletableEventProvider) {
      // Assignment order does not matter; only the positions in get() decide which field feeds
      // which argument.
      this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
      this.translatorProvider = translatorProvider;
      this.permissionManagerProvider = permissionManagerProvider;
      this.sharedPrefsProvider = sharedPrefsProvider;
      this.dpProvider = dpProvider;
      this.notificationManagerProvider = notificationManagerProvider;
      this.rentManagerProvider = rentManagerProvider;
      this.zenvotoHelperProvider = zenvotoHelperProvider;
      this.transactionProvider = transactionProvider;
      this.relatedCollectionProvider = relatedCollectionProvider;
      this.episodeCollectionProvider = episodeCollectionProvider;
      this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
      this.bookmarkManagerProvider = bookmarkManagerProvider;
      this.recordingsControllerProvider = recordingsControllerProvider;
      this.remindersControllerProvider = remindersControllerProvider;
      this.markersControllerProvider = markersControllerProvider;
      this.applicationProvider = applicationProvider;
      this.episodeRowsManagerProvider = episodeRowsManagerProvider;
      this.relatedRowsManagerProvider = relatedRowsManagerProvider;
      this.reloadEventProvider = reloadEventProvider;
      this.assetDataCollectorProvider = assetDataCollectorProvider;
      this.playerProvider = playerProvider;
      this.connectivityManagerProvider = connectivityManagerProvider;
      this.bandwidthMeterProvider = bandwidthMeterProvider;
      this.norvaRenCheckerProvider = norvaRenCheckerProvider;
      this.dataMapperProvider = dataMapperProvider;
      this.downloadStreamUseCaseProvider = downloadStreamUseCaseProvider;
      this.pauseDownloadUseCaseProvider = pauseDownloadUseCaseProvider;
      this.removeDownloadUseCaseProvider = removeDownloadUseCaseProvider;
      this.resumeDownloadUseCaseProvider = resumeDownloadUseCaseProvider;
      this.renewLicenseUseCaseProvider = renewLicenseUseCaseProvider;
      this.fetchDownloadsUseCaseProvider = fetchDownloadsUseCaseProvider;
      this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
      this.mediaParametersFactoryProvider = mediaParametersFactoryProvider;
      // The two underscore-prefixed fields take the parameters without the underscore; the field
      // name, not the parameter name, is what get() reads.
      this._downloadStateEventProvider = downloadStateEventProvider;
      this.downloadProgressEventProvider = downloadProgressEventProvider;
      this._downloadNotificationEventProvider = downloadNotificationEventProvider;
      this.flavorConstantsProvider = flavorConstantsProvider;
      this.castStopMarkerEventProvider = castStopMarkerEventProvider;
      this.deletableEventProvider = deletableEventProvider;
   }

   /**
    * Static equivalent of the constructor with the same forty parameters in the same order; it
    * adds no checks and returns a new factory on each call.
    */
   public static TvApiDetailsViewModelFactory create(a_2<MemberSelectionUseCase> removedMemberUseCaseProvider, a_2<Translator> translatorProvider, a_2<FeatureFlags> permissionManagerProvider, a_2<UserPrefs> sharedPrefsProvider, a_2<AppDependencies> dpProvider, a_2<NotificationManagerCompat> notificationManagerProvider, a_2<RentModelLoader> rentManagerProvider, a_2<ZenvotoMessageHandler> zenvotoHelperProvider, a_2<TvApiService> transactionProvider, a_2<String> relatedCollectionProvider, a_2<String> episodeCollectionProvider, a_2<CastViewRepository> castDevicesRepositoryProvider, a_2<BookmarkManager> bookmarkManagerProvider, a_2<RecordingsNotifier> recordingsControllerProvider, a_2<RemindersRepository> remindersControllerProvider, a_2<MsqStopMarkerRepository> markersControllerProvider, a_2<Application> applicationProvider, a_2<DetailsRowsViewModel> episodeRowsManagerProvider, a_2<DetailsRowsViewModel> relatedRowsManagerProvider, a_2<Flow<Unit>> reloadEventProvider, a_2<NextEpisodeResolver> assetDataCollectorProvider, a_2<ExoPlayer> playerProvider, a_2<ConnectivityManager> connectivityManagerProvider, a_2<DownloadBandwidthMeter> bandwidthMeterProvider, a_2<ParentalControlChecker> norvaRenCheckerProvider, a_2<AssetLabelDecorator> dataMapperProvider, a_2<DownloadController> downloadStreamUseCaseProvider, a_2<DownloadServiceController> pauseDownloadUseCaseProvider, a_2<DownloadRemover> removeDownloadUseCaseProvider, a_2<DownloadServiceController2> resumeDownloadUseCaseProvider, a_2<DrmDownloadCoordinator> renewLicenseUseCaseProvider, a_2<DownloadQuery> fetchDownloadsUseCaseProvider, a_2<LifecycleOwner> appLifecycleOwnerProvider, a_2<MediaParametersFactory> mediaParametersFactoryProvider, a_2<PairStateFlow> downloadStateEventProvider, a_2<MapStateFlow> downloadProgressEventProvider, a_2<StringStateFlow> downloadNotificationEventProvider, a_2<FeatureConfig> flavorConstantsProvider, a_2<DelegatingStopMarkerFlow> castStopMarkerEventProvider, a_2<MutableSharedFlow<DeletableType>> deletableEventProvider) {
      return new TvApiDetailsViewModelFactory(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, dpProvider, notificationManagerProvider, rentManagerProvider, zenvotoHelperProvider, transactionProvider, relatedCollectionProvider, episodeCollectionProvider, castDevicesRepositoryProvider, bookmarkManagerProvider, recordingsControllerProvider, remindersControllerProvider, markersControllerProvider, applicationProvider, episodeRowsManagerProvider, relatedRowsManagerProvider, reloadEventProvider, assetDataCollectorProvider, playerProvider, connectivityManagerProvider, bandwidthMeterProvider, norvaRenCheckerProvider, dataMapperProvider, downloadStreamUseCaseProvider, pauseDownloadUseCaseProvider, removeDownloadUseCaseProvider, resumeDownloadUseCaseProvider, renewLicenseUseCaseProvider, fetchDownloadsUseCaseProvider, appLifecycleOwnerProvider, mediaParametersFactoryProvider, downloadStateEventProvider, downloadProgressEventProvider, downloadNotificationEventProvider, flavorConstantsProvider, castStopMarkerEventProvider, deletableEventProvider);
   }

   /**
    * Builds the view model straight from ready values, without any a_2 lookup. Arguments go to
    * TvApiDetailsViewModel in the listed order, so both String arguments and both
    * DetailsRowsViewModel arguments must stay in their slots; the compiler cannot tell either pair
    * apart.
    */
   public static TvApiDetailsViewModel newInstance(MemberSelectionUseCase removedMemberUseCase, Translator translator, FeatureFlags permissionManager, UserPrefs sharedPrefs, AppDependencies dp, NotificationManagerCompat notificationManager, RentModelLoader rentManager, ZenvotoMessageHandler zenvotoHelper, TvApiService transaction, String relatedCollection, String episodeCollection, CastViewRepository castDevicesRepository, BookmarkManager bookmarkManager, RecordingsNotifier recordingsController, RemindersRepository remindersController, MsqStopMarkerRepository markersController, Application application, DetailsRowsViewModel episodeRowsManager, DetailsRowsViewModel relatedRowsManager, Flow<Unit> reloadEvent, NextEpisodeResolver assetDataCollector, ExoPlayer player, ConnectivityManager connectivityManager, DownloadBandwidthMeter bandwidthMeter, ParentalControlChecker norvaRenChecker, AssetLabelDecorator dataMapper, DownloadController downloadStreamUseCase, DownloadServiceController pauseDownloadUseCase, DownloadRemover removeDownloadUseCase, DownloadServiceController2 resumeDownloadUseCase, DrmDownloadCoordinator renewLicenseUseCase, DownloadQuery fetchDownloadsUseCase, LifecycleOwner appLifecycleOwner, MediaParametersFactory mediaParametersFactory, PairStateFlow downloadStateEvent, MapStateFlow downloadProgressEvent, StringStateFlow downloadNotificationEvent, FeatureConfig flavorConstants, DelegatingStopMarkerFlow castStopMarkerEvent, MutableSharedFlow<DeletableType> deletableEvent) {
      return new TvApiDetailsViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs, dp, notificationManager, rentManager, zenvotoHelper, transaction, relatedCollection, episodeCollection, castDevicesRepository, bookmarkManager, recordingsController, remindersController, markersController, application, episodeRowsManager, relatedRowsManager, reloadEvent, assetDataCollector, player, connectivityManager, bandwidthMeter, norvaRenChecker, dataMapper, downloadStreamUseCase, pauseDownloadUseCase, removeDownloadUseCase, resumeDownloadUseCase, renewLicenseUseCase, fetchDownloadsUseCase, appLifecycleOwner, mediaParametersFactory, downloadStateEvent, downloadProgressEvent, downloadNotificationEvent, flavorConstants, castStopMarkerEvent, deletableEvent);
   }

   /**
    * Each call builds a new TvApiDetailsViewModel; this class keeps no instance between calls.
    */
   @Override
   public TvApiDetailsViewModel get() {
      // Java evaluates arguments left to right, so the sources are asked in field order, from
      // removedMemberUseCaseProvider to deletableEventProvider, and any side effects of their
      // get() calls follow that order. Whether each get() hands back a shared or a fresh object is
      // up to that source. If one throws, the values already fetched are dropped and no view model
      // is built.
      return newInstance(this.removedMemberUseCaseProvider.get(), this.translatorProvider.get(), this.permissionManagerProvider.get(), this.sharedPrefsProvider.get(), this.dpProvider.get(), this.notificationManagerProvider.get(), this.rentManagerProvider.get(), this.zenvotoHelperProvider.get(), this.transactionProvider.get(), this.relatedCollectionProvider.get(), this.episodeCollectionProvider.get(), this.castDevicesRepositoryProvider.get(), this.bookmarkManagerProvider.get(), this.recordingsControllerProvider.get(), this.remindersControllerProvider.get(), this.markersControllerProvider.get(), this.applicationProvider.get(), this.episodeRowsManagerProvider.get(), this.relatedRowsManagerProvider.get(), this.reloadEventProvider.get(), this.assetDataCollectorProvider.get(), this.playerProvider.get(), this.connectivityManagerProvider.get(), this.bandwidthMeterProvider.get(), this.norvaRenCheckerProvider.get(), this.dataMapperProvider.get(), this.downloadStreamUseCaseProvider.get(), this.pauseDownloadUseCaseProvider.get(), this.removeDownloadUseCaseProvider.get(), this.resumeDownloadUseCaseProvider.get(), this.renewLicenseUseCaseProvider.get(), this.fetchDownloadsUseCaseProvider.get(), this.appLifecycleOwnerProvider.get(), this.mediaParametersFactoryProvider.get(), this._downloadStateEventProvider.get(), this.downloadProgressEventProvider.get(), this._downloadNotificationEventProvider.get(), this.flavorConstantsProvider.get(), this.castStopMarkerEventProvider.get(), this.deletableEventProvider.get());
   }
}
