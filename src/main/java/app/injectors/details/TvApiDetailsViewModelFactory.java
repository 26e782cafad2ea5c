/*
 * Supplies TvApiDetailsViewModel objects for dependency injection. Control runs from create or the
 * constructor, which only store providers, to get(), which asks each provider for one value and
 * hands the results to newInstance, which in turn calls the view model constructor. The factory
 * keeps no state beyond its final fields, so one instance can serve any number of get() calls.
 * newInstance needs no factory at all and suits callers that already hold every value.
 */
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

import javax.inject.Provider;

/**
 * Builds a TvApiDetailsViewModel from forty Provider sources held in final fields. The same forty
 * values pass through four places in one fixed order: the constructor, create, newInstance and
 * get. Adding, removing or moving a dependency means editing all four and the
 * TvApiDetailsViewModel constructor together, since every one of them matches by position rather
 * than by name.
 */
public final class TvApiDetailsViewModelFactory implements Provider {
   /**
    * Slot 1. Fields are declared in the same order as the constructor parameters and the reads in
    * get(), so a field's position in this list gives its argument slot.
    */
   private final Provider<MemberSelectionUseCase> removedMemberUseCaseProvider;
   private final Provider<Translator> translatorProvider;
   /**
    * Slot 3; the field name says permission manager but the type is FeatureFlags, and only the
    * type and slot decide what the view model receives.
    */
   private final Provider<FeatureFlags> permissionManagerProvider;
   private final Provider<UserPrefs> sharedPrefsProvider;
   private final Provider<AppDependencies> dpProvider;
   private final Provider<NotificationManagerCompat> notificationManagerProvider;
   /**
    * Slot 7, typed RentModelLoader though named rentManager; the type, not the name, has to match
    * the view model's seventh parameter.
    */
   private final Provider<RentModelLoader> rentManagerProvider;
   private final Provider<ZenvotoMessageHandler> zenvotoHelperProvider;
   /**
    * Slot 9, named transaction but typed TvApiService.
    */
   private final Provider<TvApiService> transactionProvider;
   /**
    * Two Provider<String> sources sit next to each other; swapping them still compiles, so keep the
    * related one before the episode one everywhere.
    */
   private final Provider<String> relatedCollectionProvider;
   /**
    * Slot 11, read in get() directly after slot 10; mixing the two up would hand the view model
    * the related value where it expects the episode value, with no compile error.
    */
   private final Provider<String> episodeCollectionProvider;
   /**
    * Slot 12; slots 12 to 17 all have distinct types, so an order mistake among them fails to
    * compile.
    */
   private final Provider<CastViewRepository> castDevicesRepositoryProvider;
   private final Provider<BookmarkManager> bookmarkManagerProvider;
   /**
    * Slots 14 to 16 are three different types from the di3 package, so their relative order is
    * checked by the compiler.
    */
   private final Provider<RecordingsNotifier> recordingsControllerProvider;
   private final Provider<RemindersRepository> remindersControllerProvider;
   private final Provider<MsqStopMarkerRepository> markersControllerProvider;
   private final Provider<Application> applicationProvider;
   /**
    * Slots 18 and 19 are both DetailsRowsViewModel and run episode first, then related, the
    * reverse of the String pair at slots 10 and 11; keep each pair in its own order.
    */
   private final Provider<DetailsRowsViewModel> episodeRowsManagerProvider;
   private final Provider<DetailsRowsViewModel> relatedRowsManagerProvider;
   /**
    * Slot 20. Flow<Unit> and the MutableSharedFlow<DeletableType> at slot 40 have different type
    * arguments, so the compiler rejects swapping those two even though both are flows.
    */
   private final Provider<Flow<Unit>> reloadEventProvider;
   private final Provider<NextEpisodeResolver> assetDataCollectorProvider;
   /**
    * Slots 22 to 24 fetch the ExoPlayer, ConnectivityManager and DownloadBandwidthMeter from their
    * providers on each get(), so whether two view models share a player depends on what the player
    * provider returns.
    */
   private final Provider<ExoPlayer> playerProvider;
   private final Provider<ConnectivityManager> connectivityManagerProvider;
   private final Provider<DownloadBandwidthMeter> bandwidthMeterProvider;
   private final Provider<ParentalControlChecker> norvaRenCheckerProvider;
   private final Provider<AssetLabelDecorator> dataMapperProvider;
   /**
    * Slots 27 to 32 hold six download helpers of six different types, so a misordered one among
    * them fails to compile rather than slipping through.
    */
   private final Provider<DownloadController> downloadStreamUseCaseProvider;
   private final Provider<DownloadServiceController> pauseDownloadUseCaseProvider;
   private final Provider<DownloadRemover> removeDownloadUseCaseProvider;
   private final Provider<DownloadServiceController2> resumeDownloadUseCaseProvider;
   private final Provider<DrmDownloadCoordinator> renewLicenseUseCaseProvider;
   private final Provider<DownloadQuery> fetchDownloadsUseCaseProvider;
   /**
    * Slot 33, the only LifecycleOwner in the list, so a misplacement fails to compile.
    */
   private final Provider<LifecycleOwner> appLifecycleOwnerProvider;
   private final Provider<MediaParametersFactory> mediaParametersFactoryProvider;
   /**
    * Slot 35. The leading underscore appears only on the field; the constructor parameter is
    * downloadStateEventProvider, so a search by name needs both spellings.
    */
   private final Provider<PairStateFlow> _downloadStateEventProvider;
   /**
    * Slot 36, between the two underscored fields; its field and parameter names match.
    */
   private final Provider<MapStateFlow> downloadProgressEventProvider;
   /**
    * Slot 37, with the same underscore-only-on-the-field naming as slot 35.
    */
   private final Provider<StringStateFlow> _downloadNotificationEventProvider;
   /**
    * Slot 38; FeatureConfig appears once in the list, so its slot is compiler-checked.
    */
   private final Provider<FeatureConfig> flavorConstantsProvider;
   /**
    * Slot 39, a DelegatingStopMarkerFlow, a different type from the stop marker repository at slot
    * 16.
    */
   private final Provider<DelegatingStopMarkerFlow> castStopMarkerEventProvider;
   /**
    * Slot 40, the last argument everywhere the list appears.
    */
   private final Provider<MutableSharedFlow<DeletableType>> deletableEventProvider;

   /**
    * Stores each provider reference as given and calls none of them, so building the factory has
    * no side effects; a null provider is not caught here and surfaces as a NullPointerException
    * only when get() reaches it.
    */
   public TvApiDetailsViewModelFactory(Provider<MemberSelectionUseCase> removedMemberUseCaseProvider, Provider<Translator> translatorProvider, Provider<FeatureFlags> permissionManagerProvider, Provider<UserPrefs> sharedPrefsProvider, Provider<AppDependencies> dpProvider, Provider<NotificationManagerCompat> notificationManagerProvider, Provider<RentModelLoader> rentManagerProvider, Provider<ZenvotoMessageHandler> zenvotoHelperProvider, Provider<TvApiService> transactionProvider, Provider<String> relatedCollectionProvider, Provider<String> episodeCollectionProvider, Provider<CastViewRepository> castDevicesRepositoryProvider, Provider<BookmarkManager> bookmarkManagerProvider, Provider<RecordingsNotifier> recordingsControllerProvider, Provider<RemindersRepository> remindersControllerProvider, Provider<MsqStopMarkerRepository> markersControllerProvider, Provider<Application> applicationProvider, Provider<DetailsRowsViewModel> episodeRowsManagerProvider, Provider<DetailsRowsViewModel> relatedRowsManagerProvider, Provider<Flow<Unit>> reloadEventProvider, Provider<NextEpisodeResolver> assetDataCollectorProvider, Provider<ExoPlayer> playerProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<DownloadBandwidthMeter> bandwidthMeterProvider, Provider<ParentalControlChecker> norvaRenCheckerProvider, Provider<AssetLabelDecorator> dataMapperProvider, Provider<DownloadController> downloadStreamUseCaseProvider, Provider<DownloadServiceController> pauseDownloadUseCaseProvider, Provider<DownloadRemover> removeDownloadUseCaseProvider, Provider<DownloadServiceController2> resumeDownloadUseCaseProvider, Provider<DrmDownloadCoordinator> renewLicenseUseCaseProvider, Provider<DownloadQuery> fetchDownloadsUseCaseProvider, Provider<LifecycleOwner> appLifecycleOwnerProvider, Provider<MediaParametersFactory> mediaParametersFactoryProvider, Provider<PairStateFlow> downloadStateEventProvider, Provider<MapStateFlow> downloadProgressEventProvider, Provider<StringStateFlow> downloadNotificationEventProvider, Provider<FeatureConfig> flavorConstantsProvider, Provider<DelegatingStopMarkerFlow> castStopMarkerEventProvider, Provider<MutableSharedFlow<DeletableType>> deletableEventProvider) {
      // Assignments follow slot order 1 to 40, one per field; since every field is final, each
      // must be assigned exactly once here or the class will not compile.
      this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
      this.translatorProvider = translatorProvider;
      this.permissionManagerProvider = permissionManagerProvider;
      this.sharedPrefsProvider = sharedPrefsProvider;
      this.dpProvider = dpProvider;
      this.notificationManagerProvider = notificationManagerProvider;
      this.rentManagerProvider = rentManagerProvider;
      this.zenvotoHelperProvider = zenvotoHelperProvider;
      this.transactionProvider = transactionProvider;
      // The two String providers arrive as parameters 10 and 11; these two lines rely on matching
      // names, since both have type Provider<String>.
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
      // The parameter without an underscore feeds the underscored field; the same pattern repeats
      // two lines below.
      this._downloadStateEventProvider = downloadStateEventProvider;
      this.downloadProgressEventProvider = downloadProgressEventProvider;
      this._downloadNotificationEventProvider = downloadNotificationEventProvider;
      this.flavorConstantsProvider = flavorConstantsProvider;
      this.castStopMarkerEventProvider = castStopMarkerEventProvider;
      this.deletableEventProvider = deletableEventProvider;
   }

   /**
    * Static alternative to the constructor with the same forty parameters in the same order; it
    * adds no checks.
    */
   public static TvApiDetailsViewModelFactory create(Provider<MemberSelectionUseCase> removedMemberUseCaseProvider, Provider<Translator> translatorProvider, Provider<FeatureFlags> permissionManagerProvider, Provider<UserPrefs> sharedPrefsProvider, Provider<AppDependencies> dpProvider, Provider<NotificationManagerCompat> notificationManagerProvider, Provider<RentModelLoader> rentManagerProvider, Provider<ZenvotoMessageHandler> zenvotoHelperProvider, Provider<TvApiService> transactionProvider, Provider<String> relatedCollectionProvider, Provider<String> episodeCollectionProvider, Provider<CastViewRepository> castDevicesRepositoryProvider, Provider<BookmarkManager> bookmarkManagerProvider, Provider<RecordingsNotifier> recordingsControllerProvider, Provider<RemindersRepository> remindersControllerProvider, Provider<MsqStopMarkerRepository> markersControllerProvider, Provider<Application> applicationProvider, Provider<DetailsRowsViewModel> episodeRowsManagerProvider, Provider<DetailsRowsViewModel> relatedRowsManagerProvider, Provider<Flow<Unit>> reloadEventProvider, Provider<NextEpisodeResolver> assetDataCollectorProvider, Provider<ExoPlayer> playerProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<DownloadBandwidthMeter> bandwidthMeterProvider, Provider<ParentalControlChecker> norvaRenCheckerProvider, Provider<AssetLabelDecorator> dataMapperProvider, Provider<DownloadController> downloadStreamUseCaseProvider, Provider<DownloadServiceController> pauseDownloadUseCaseProvider, Provider<DownloadRemover> removeDownloadUseCaseProvider, Provider<DownloadServiceController2> resumeDownloadUseCaseProvider, Provider<DrmDownloadCoordinator> renewLicenseUseCaseProvider, Provider<DownloadQuery> fetchDownloadsUseCaseProvider, Provider<LifecycleOwner> appLifecycleOwnerProvider, Provider<MediaParametersFactory> mediaParametersFactoryProvider, Provider<PairStateFlow> downloadStateEventProvider, Provider<MapStateFlow> downloadProgressEventProvider, Provider<StringStateFlow> downloadNotificationEventProvider, Provider<FeatureConfig> flavorConstantsProvider, Provider<DelegatingStopMarkerFlow> castStopMarkerEventProvider, Provider<MutableSharedFlow<DeletableType>> deletableEventProvider) {
      // Returns a new factory every time; two create calls with the same providers give two
      // independent factories that share those provider objects.
      return new TvApiDetailsViewModelFactory(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, dpProvider, notificationManagerProvider, rentManagerProvider, zenvotoHelperProvider, transactionProvider, relatedCollectionProvider, episodeCollectionProvider, castDevicesRepositoryProvider, bookmarkManagerProvider, recordingsControllerProvider, remindersControllerProvider, markersControllerProvider, applicationProvider, episodeRowsManagerProvider, relatedRowsManagerProvider, reloadEventProvider, assetDataCollectorProvider, playerProvider, connectivityManagerProvider, bandwidthMeterProvider, norvaRenCheckerProvider, dataMapperProvider, downloadStreamUseCaseProvider, pauseDownloadUseCaseProvider, removeDownloadUseCaseProvider, resumeDownloadUseCaseProvider, renewLicenseUseCaseProvider, fetchDownloadsUseCaseProvider, appLifecycleOwnerProvider, mediaParametersFactoryProvider, downloadStateEventProvider, downloadProgressEventProvider, downloadNotificationEventProvider, flavorConstantsProvider, castStopMarkerEventProvider, deletableEventProvider);
   }

   /**
    * Builds the view model straight from ready values, without any Provider lookup. Arguments go to
    * TvApiDetailsViewModel in the listed order, so both String arguments and both
    * DetailsRowsViewModel arguments must stay in their slots; the compiler cannot tell either pair
    * apart.
    */
   public static TvApiDetailsViewModel newInstance(MemberSelectionUseCase removedMemberUseCase, Translator translator, FeatureFlags permissionManager, UserPrefs sharedPrefs, AppDependencies dp, NotificationManagerCompat notificationManager, RentModelLoader rentManager, ZenvotoMessageHandler zenvotoHelper, TvApiService transaction, String relatedCollection, String episodeCollection, CastViewRepository castDevicesRepository, BookmarkManager bookmarkManager, RecordingsNotifier recordingsController, RemindersRepository remindersController, MsqStopMarkerRepository markersController, Application application, DetailsRowsViewModel episodeRowsManager, DetailsRowsViewModel relatedRowsManager, Flow<Unit> reloadEvent, NextEpisodeResolver assetDataCollector, ExoPlayer player, ConnectivityManager connectivityManager, DownloadBandwidthMeter bandwidthMeter, ParentalControlChecker norvaRenChecker, AssetLabelDecorator dataMapper, DownloadController downloadStreamUseCase, DownloadServiceController pauseDownloadUseCase, DownloadRemover removeDownloadUseCase, DownloadServiceController2 resumeDownloadUseCase, DrmDownloadCoordinator renewLicenseUseCase, DownloadQuery fetchDownloadsUseCase, LifecycleOwner appLifecycleOwner, MediaParametersFactory mediaParametersFactory, PairStateFlow downloadStateEvent, MapStateFlow downloadProgressEvent, StringStateFlow downloadNotificationEvent, FeatureConfig flavorConstants, DelegatingStopMarkerFlow castStopMarkerEvent, MutableSharedFlow<DeletableType> deletableEvent) {
      // Pure pass-through: every argument reaches the constructor unchanged and in the slot it
      // arrived in, e.g. relatedCollection, argument 10, stays argument 10.
      return new TvApiDetailsViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs, dp, notificationManager, rentManager, zenvotoHelper, transaction, relatedCollection, episodeCollection, castDevicesRepository, bookmarkManager, recordingsController, remindersController, markersController, application, episodeRowsManager, relatedRowsManager, reloadEvent, assetDataCollector, player, connectivityManager, bandwidthMeter, norvaRenChecker, dataMapper, downloadStreamUseCase, pauseDownloadUseCase, removeDownloadUseCase, resumeDownloadUseCase, renewLicenseUseCase, fetchDownloadsUseCase, appLifecycleOwner, mediaParametersFactory, downloadStateEvent, downloadProgressEvent, downloadNotificationEvent, flavorConstants, castStopMarkerEvent, deletableEvent);
   }

   /**
    * Overrides the raw Provider's get(), narrowing the return type to TvApiDetailsViewModel so
    * callers need no cast.
    */
   @Override
   public TvApiDetailsViewModel get() {
      // Java evaluates these arguments left to right, so the providers are queried in slot order 1
      // through 40; if one throws, later providers are never asked and no view model is built.
      // Every call repeats all forty lookups, so two get() calls make eighty provider calls and
      // two view models, and whether those share dependencies depends on what each provider
      // returns.
      return newInstance(this.removedMemberUseCaseProvider.get(), this.translatorProvider.get(), this.permissionManagerProvider.get(), this.sharedPrefsProvider.get(), this.dpProvider.get(), this.notificationManagerProvider.get(), this.rentManagerProvider.get(), this.zenvotoHelperProvider.get(), this.transactionProvider.get(), this.relatedCollectionProvider.get(), this.episodeCollectionProvider.get(), this.castDevicesRepositoryProvider.get(), this.bookmarkManagerProvider.get(), this.recordingsControllerProvider.get(), this.remindersControllerProvider.get(), this.markersControllerProvider.get(), this.applicationProvider.get(), this.episodeRowsManagerProvider.get(), this.relatedRowsManagerProvider.get(), this.reloadEventProvider.get(), this.assetDataCollectorProvider.get(), this.playerProvider.get(), this.connectivityManagerProvider.get(), this.bandwidthMeterProvider.get(), this.norvaRenCheckerProvider.get(), this.dataMapperProvider.get(), this.downloadStreamUseCaseProvider.get(), this.pauseDownloadUseCaseProvider.get(), this.removeDownloadUseCaseProvider.get(), this.resumeDownloadUseCaseProvider.get(), this.renewLicenseUseCaseProvider.get(), this.fetchDownloadsUseCaseProvider.get(), this.appLifecycleOwnerProvider.get(), this.mediaParametersFactoryProvider.get(), this._downloadStateEventProvider.get(), this.downloadProgressEventProvider.get(), this._downloadNotificationEventProvider.get(), this.flavorConstantsProvider.get(), this.castStopMarkerEventProvider.get(), this.deletableEventProvider.get());
   }
}
