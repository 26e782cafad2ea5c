package app.di;

import ae.l0_2;
import ae.q0_2;

import android.app.Application;
import android.content.ContentResolver;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ExApplicationModule;
import app.norvator.tv.norvator.cast.CastView;
import app.norvator.tv.norvator.common.AppLifecycleListener;
import app.norvator.tv.norvator.common.DialogsFactory;
import app.norvator.tv.norvator.ds.network.NetworkReceiver;
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService;
import app.norvator.tv.norvator.introduction.IntroductionActivity;
import app.norvator.tv.norvator.login.ForceUpdateActivity;
import app.norvator.tv.norvator.login.LoginActivity;
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginCodeActivity;
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity;
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity;
import app.norvator.tv.norvator.login.qr.QRScanningActivity;
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity;
import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.model.account.UserDataProvider;
import app.norvator.tv.norvator.model.consumable.Consumable;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import app.norvator.tv.norvator.model.tvapi.DeletableType;
import app.norvator.tv.norvator.network.NotificationReceiver;
import app.norvator.tv.norvator.no_connection.NoConnectionActivity;
import app.norvator.tv.norvator.player.binge_watching.BingeWatchingView;
import app.norvator.tv.norvator.player.suggestions.SuggestionsView;
import app.norvator.tv.norvator.player.ui.AudioTextTrackSelectionView;
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView;
import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView;
import app.norvator.tv.norvator.player.ui.controls.ThirtySecSeekView;
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity;
import app.norvator.tv.norvator.session.SetLangWatcher;
import app.norvator.tv.norvator.stats.errors.ErrorHandler;
import app.norvator.tv.norvator.tvapi.TopComponentToolbar;
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsViewModel;
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView;
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView;
import app.norvator.tv.norvator.webpage.WebPageActivity;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.cast.framework.CastContext;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;

import core.IsProcessResumed;
import core.OwnersUseCase;
import core.OwnersUseCase_Factory;
import core.ReceiptManager;
import core.ReceiptManager_Factory;

import main.TVApiMainViewModel;
import main.TopComponentToolbar_MembersInjector;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

import app.di.factory.StatisticsModule;
import player.TrailerModule;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

import downloadui.ProgressBottomSheetViewModel;

import data.MemberDataAccess;
import data.MemberDataAccessImp;
import data.MemberDataAccessImp_Factory;
import data.ParentalControlDataAccess;
import data.PermissionManager;
import data.ProvideWebRequestFactory;
import data.Translator;
import data.UserInfo;
import data.UserInfo_Factory;
import data.UtilitiesDataAccess;

import tv.norvator.download_to_go.database.DownloadsDatabase;
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService;

import app.members.MembersViewModel;

/**
 * This implements AppComponent with one provider field per binding. The constructor, reached only
 * through Builder, fills those fields in three ordered stages. Methods that return a provider's
 * get() share that provider's result. Methods that call new or a module factory directly build
 * their value on each call.
 */
public final class DaggerExApplicationComponent implements AppComponent {
    private rd.a_2<Translator> TranslatorProvider;
    private rd.a_2<account.AccountManager> accountManagerProvider;
    private rd.a_2<AppLifecycleListener> appLifecycleListenerProvider;
    private rd.a_2<members.AreMembersEnabled> areMembersEnabledProvider;
    private rd.a_2<core.AssetDataCollector> assetDataCollectorProvider;
    private rd.a_2<labels.AssetLabels> assetLabelsProvider;
    private rd.a_2<authapi.AuthenticationApi> authenticationApiProvider;
    private rd.a_2<authentication.AuthenticationViewModel> authenticationViewModelProvider;
    private rd.a_2<app.bookmark.BookmarkManager> bookmarkManagerProvider;
    private rd.a_2<settings.BuildInfo> buildInfoProvider;
    private rd.a_2<cache.CacheCleaner> cacheCleanerProvider;
    private rd.a_2<app.cast2.CastDeviceController> castDeviceControllerProvider;
    private rd.a_2<castdevices.CastDevicesRepository> castDevicesRepositoryProvider;
    private rd.a_2<app.cast.ui.CastViewController> castViewControllerProvider;
    private rd.a_2<authorization.ClientSecretAuthorization> clientSecretAuthorizationProvider;
    private rd.a_2<app.norvator.tv.norvator.tvapi.library.collection.CollectionViewModel> collectionViewModelProvider;
    private rd.a_2<components.ComponentIcon> componentIconProvider;
    private rd.a_2<viewmodel.DaggerViewModelFactory> daggerViewModelFactoryProvider;
    private rd.a_2<deeplink.DeepLinkManager> deepLinkManagerProvider;
    private rd.a_2<deeplink.DeepLinkSolver> deepLinkSolverProvider;
    private rd.a_2<auth.DemoAuthenticator> demoAuthenticatorProvider;
    private rd.a_2<detailsrows.DetailsAssetRowManager> detailsAssetRowManagerProvider;
    private rd.a_2<developer.DeveloperInformationViewModel> developerInformationViewModelProvider;
    private rd.a_2<deviceentry.DeviceEntryViewModel> deviceEntryViewModelProvider;
    private rd.a_2<login.DeviceInfo> deviceInfoProvider;
    private rd.a_2<downloadevents.DownloadId> downloadIdProvider;
    private rd.a_2<downloadusecases.DownloadStreamUseCase> downloadStreamUseCaseProvider;
    private rd.a_2<downloadrepository.DownloadToGoRepository> downloadToGoRepositoryProvider;
    private rd.a_2<downloads.DownloadViewModel> downloadViewModelProvider;
    private rd.a_2<emarsysevents.ZenvotoEventBuilder> zenvotoEventBuilderProvider;
    private rd.a_2<inboxdetails.ZenvotoInboxDetailsViewModel> zenvotoInboxDetailsViewModelProvider;
    private rd.a_2<inbox.ZenvotoInboxViewModel> zenvotoInboxViewModelProvider;
    private rd.a_2<app.episodes.EpisodesCollectionManager> episodesCollectionManagerProvider;
    private rd.a_2<favourites.FavouritesManager> favouritesManagerProvider;
    private rd.a_2<downloadusecases.FetchDownloadsUseCase> fetchDownloadsUseCaseProvider;
    private rd.a_2<fingerprint.FingerprintController> fingerprintControllerProvider;
    private rd.a_2<app.messaging.FirebaseInitializer> firebaseInitializerProvider;
    private rd.a_2<gdprconfigure.GdprConfigureActivityViewModel> gdprConfigureActivityViewModelProvider;
    private rd.a_2<evnevan.EvneVanViewModel> evneVanViewModelProvider;
    private rd.a_2<gdpr.settings.GdprSettingViewModel> gdprSettingViewModelProvider;
    private rd.a_2<bottomsheet.GenericActionBottomSheetViewModel> genericActionBottomSheetViewModelProvider;
    private rd.a_2<CastContext> getCastContextProvider;
    private rd.a_2<language.LangHelper> langHelperProvider;
    private rd.a_2<labels.LiveThumbnailsAndAssetLabelsMapper> liveThumbnailsAndAssetLabelsMapperProvider;
    private rd.a_2<livecollection.LiveTvCollectionViewModel> liveTvCollectionViewModelProvider;
    private rd.a_2<auth.LogInUseCase> logInUseCaseProvider;
    private rd.a_2<auth.LogOutUseCase> logOutUseCaseProvider;
    private rd.a_2<login.LoginViewModel> loginViewModelProvider;
    private rd.a_2<Map<Class<? extends ViewModel>, rd.a_2<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;
    private rd.a_2<MemberDataAccessImp> memberDataAccessImpProvider;
    private rd.a_2<app.factory.MemberSelectionUseCase> memberSelectionUseCaseProvider;
    private rd.a_2<MembersViewModel> membersViewModelProvider;
    private rd.a_2<mirrorplayer.MirrorPlayer> mirrorPlayerProvider;
    private rd.a_2<NetworkReceiver> networkReceiverProvider;
    private rd.a_2<translations.NewTranslationsUseCase> newTranslationsUseCaseProvider;
    private rd.a_2<noconnection.NoConnectionViewModel> noConnectionViewModelProvider;
    private rd.a_2<deeplink.NotificationDeepLinkHelper> notificationDeepLinkHelperProvider;
    private rd.a_2<offlineplayer.OfflinePlayerViewModel> offlinePlayerViewModelProvider;
    private rd.a_2<osd.OsdMessageHelper> osdMessageHelperProvider;
    private rd.a_2<OwnersUseCase> ownersUseCaseProvider;
    private rd.a_2<packagedetails.PackageDetailsViewModel> packageDetailsViewModelProvider;
    private rd.a_2<ixrinor.IxriNorViewModel> ixriNorViewModelProvider;
    private rd.a_2<packages.PackagesManager> packagesManagerProvider;
    private rd.a_2<app.di.settings.ParentalControlViewModel> parentalControlViewModelProvider;
    private rd.a_2<app.parental.ParentalGuidanceViewModel> parentalGuidanceViewModelProvider;
    private rd.a_2<parentalguidance.NorvaRenChecker> norvaRenCheckerProvider;
    private rd.a_2<app.di.settings.NorvaRenViewModel> norvaRenViewModelProvider;
    private rd.a_2<downloadusecases.PauseDownloadUseCase> pauseDownloadUseCaseProvider;
    private rd.a_2<main.Platform> platformProvider;
    private rd.a_2<statistics.PlaybackStatistics> playbackStatisticsProvider;
    private rd.a_2<ProgressBottomSheetViewModel> progressBottomSheetViewModelProvider;
    private rd.a_2<Cipher> provideAes256CipherProvider;
    private rd.a_2<LifecycleOwner> provideAppLifecycleProvider;
    private rd.a_2<StateFlow<Locale>> provideAppLocaleProvider;
    private rd.a_2<Application> provideApplicationProvider;
    private rd.a_2<appsflyer.AppsFlyerManager> provideAppsFlyerManagerProvider;
    private rd.a_2<download.togo.bridge.DownloadBandwidthMeter> provideBandwidthMeterProvider;
    private rd.a_2<zenvoto.BasicZenvotoHelper> provideBasicZenvotoHelperProvider;
    private rd.a_2<MutableSharedFlow<DeletableType>> provideBookmarksEventProvider;
    private rd.a_2<LiveData<app.cast2.CastState>> provideCastStateProvider;
    private rd.a_2<castview.CastStopMarkerEvent> provideCastStopMarkerEventProvider;
    private rd.a_2<Charset> provideCharsetProvider;
    private rd.a_2<String> provideClientKeyProvider;
    private rd.a_2<ve.i_2> provideClientSecretProvider;
    private rd.a_2<AnalyticsCollector> provideCollectorProvider;
    private rd.a_2<ConnectivityManager> provideConnectivityManagerProvider;
    private rd.a_2<ContentResolver> provideContentResolverProvider;
    private rd.a_2<q0_2> provideCoroutinesScopeProvider;
    private rd.a_2<core.CsatUtils> provideCsatUtilsProvider;
    private rd.a_2<preferences.DPConfigModel> provideDPConfigModelProvider;
    private rd.a_2<data.DataProvider> provideDataProvider;
    private rd.a_2<String> provideDeepLinkHostProvider;
    private rd.a_2<he.w_2> provideDeepLinkInterceptorProvider;
    private rd.a_2<trackselectionhelper.DefaultTrackSelectionHelper> provideDefaultTrackSelectionHelperProvider;
    private rd.a_2<String> provideDevicePrettyNameProvider;
    private rd.a_2<transactions.DevicesListTransaction> provideDevicesListTransactionProvider;
    private rd.a_2<DialogsFactory> provideDialogsFactoryProvider;
    private rd.a_2<downloadapi.DownloadApi> provideDownloadApiProvider;
    private rd.a_2<SimpleCache> provideDownloadCacheProvider;
    private rd.a_2<downloadevents.DownloadFullStorageEvent> provideDownloadFullStorageEventProvider;
    private rd.a_2<DownloadManager> provideDownloadManagerProvider;
    private rd.a_2<downloadevents.DownloadNotificationEvent> provideDownloadNotificationEventProvider;
    private rd.a_2<DownloadNotificationHelper> provideDownloadNotificationHelperProvider;
    private rd.a_2<downloadevents.DownloadProgressEvent> provideDownloadProgressEventProvider;
    private rd.a_2<downloadevents.DownloadStateEvent> provideDownloadStateEventEventProvider;
    private rd.a_2<downloadapi.DownloadTransaction> provideDownloadTransactionProvider;
    private rd.a_2<downloaddao.DownloadsDaoAccess> provideDownloadsDaoAccessProvider;
    private rd.a_2<DownloadsDatabase> provideDownloadsDatabaseProvider;
    private rd.a_2<String> provideZenvotoAppIdProvider;
    private rd.a_2<zenvoto.ZenvotoCredentials> provideZenvotoCredentialsProvider;
    private rd.a_2<MutableStateFlow<Consumable<emarsysevents.ZenvotoEvent>>> provideZenvotoEventFlowProvider;
    private rd.a_2<Integer> provideZenvotoFieldIdProvider;
    private rd.a_2<zenvoto.ZenvotoHelper> provideZenvotoHelperProvider;
    private rd.a_2<Integer> provideErrorIntervalProvider;
    private rd.a_2<ExApplication> provideExApplicationProvider;
    private rd.a_2<DatabaseProvider> provideExoDatabaseProvider;
    private rd.a_2<ExoPlayer> provideExoPlayerProvider;
    private rd.a_2<Integer> provideFeatureLevelProvider;
    private rd.a_2<Boolean> provideFeatureRentingProvider;
    private rd.a_2<he.a0_2> provideFingerprintOkHttpClientProvider;
    private rd.a_2<flavor.FlavorConstants> provideFlavorConstantsProvider;
    private rd.a_2<Gson> provideGsonProvider;
    private rd.a_2<DefaultHttpDataSource.Factory> provideHttpDataSourceFactoryProvider;
    private rd.a_2<Boolean> provideIsCastingEnabledProvider;
    private rd.a_2<Boolean> provideIsChromecastEnabledProvider;
    private rd.a_2<Boolean> provideIsPlayServicesEnabledProvider;
    private rd.a_2<IsProcessResumed> provideIsProcessResumedProvider;
    private rd.a_2<Boolean> provideIsTabletProvider;
    private rd.a_2<com.ixdetro.jsonmerger.JsonMerger> provideJsonMergerProvider;
    private rd.a_2<String> provideLiveTvCollectionProvider;
    private rd.a_2<LoadControl> provideLoadControlProvider;
    private rd.a_2<main.LogOutEvent> provideLogOutEventProvider;
    private rd.a_2<he.w_2> provideLoggingInterceptorProvider;
    private rd.a_2<MutableStateFlow<String>> provideLoginEventProvider;
    private rd.a_2<downloadapi.MediaParametersFactory> provideMediaParametersFactoryProvider;
    private rd.a_2<MediaRouteSelector> provideMediaRouteSelectorProvider;
    private rd.a_2<MediaRouter> provideMediaRouterProvider;
    private rd.a_2<MemberDataAccess> provideMemberDataAccessProvider;
    private rd.a_2<messagequeue.MessageQueueData> provideMessageQueueDataProvider;
    private rd.a_2<messagequeue.MessageQueue> provideMessageQueueProvider;
    private rd.a_2<mirroring.MirrorHandler> provideMirrorHandlerProvider;
    private rd.a_2<msq.MsqBouquetController> provideMsqBouquetControllerProvider;
    private rd.a_2<msq.MsqEPGController> provideMsqEPGControllerProvider;
    private rd.a_2<msq.MsqEntitlementsController> provideMsqEntitlementsControllerProvider;
    private rd.a_2<msq.MsqMarkersController> provideMsqMarkersControllerProvider;
    private rd.a_2<he.a0_2> provideMsqOkHttpClientProvider;
    private rd.a_2<msq.MsqProfileController> provideMsqProfileControllerProvider;
    private rd.a_2<msq.MsqRecordingsController> provideMsqRecordingsControllerProvider;
    private rd.a_2<msq.MsqRemindersController> provideMsqRemindersControllerProvider;
    private rd.a_2<MutableStateFlow<Locale>> provideMutableAppLocaleProvider;
    private rd.a_2<main.MutableAppStateEvent> provideMutableAppStateEventProvider;
    private rd.a_2<main.MutableBackoffEvent> provideMutableBackoffEventProvider;
    private rd.a_2<MutableStateFlow<Integer>> provideMutableBadgeEventProvider;
    private rd.a_2<MutableSharedFlow<Unit>> provideMutableMarkersEventProvider;
    private rd.a_2<MutableSharedFlow<payment.PaymentManager.PurchaseState>> provideMutablePurchaseStateEventProvider;
    private rd.a_2<MutableSharedFlow<Unit>> provideMutableReloadEventProvider;
    private rd.a_2<networklistener.NetworkListener> provideNetworkListenerProvider;
    private rd.a_2<translations.NewTranslationsEvent> provideNewTranslationsEventProvider;
    private rd.a_2<x6.a_2> provideNiddlerProvider;
    private rd.a_2<NotificationManagerCompat> provideNotificationManagerCompatProvider;
    private rd.a_2<downloadevents.NotificationResources> provideNotificationResourcesProvider;
    private rd.a_2<he.a0_2> provideOkHttpClientProvider;
    private rd.a_2<ParentalControlDataAccess> provideParentalControlDataAccessProvider;
    private rd.a_2<Boolean> provideParentalControlFeatureProvider;
    private rd.a_2<payment.PaymentManager> providePaymentManagerProvider;
    private rd.a_2<PermissionManager> providePermissionManagerProvider;
    private rd.a_2<String> providePlatformProvider;
    private rd.a_2<statistics.PlayerStatisticsController> providePlayerStatisticsControllerProvider;
    private rd.a_2<app.provision2.ProvisionRepository> provideProvisionRepositoryProvider;
    private rd.a_2<String> provideQueryEpisodeCollectionsProvider;
    private rd.a_2<String> provideQueryRelatedCollectionsProvider;
    private rd.a_2<CacheDataSource.Factory> provideReadOnlyCacheDataSourceFactoryProvider;
    private rd.a_2<kotlinx.coroutines.flow.h_2<Unit>> provideReloadEventProvider;
    private rd.a_2<preferences.RemoteConfig> provideRemoteConfigProvider;
    private rd.a_2<members.RemovedMemberUseCase> provideRemovedMemberUseCaseProvider;
    private rd.a_2<DefaultRenderersFactory> provideRendererFactoryProvider;
    private rd.a_2<requests.RequestHelper> provideRequestHelperProvider;
    private rd.a_2<translations.SPTranslationsRepository> provideSPTranslationsRepositoryProvider;
    private rd.a_2<he.a0_2> provideSSoAuthenticatedOkHttpClientProvider;
    private rd.a_2<main.SessionHandler> provideSessionHandlerProvider;
    private rd.a_2<settingsmanager.SettingsManager> provideSettingsManagerProvider;
    private rd.a_2<preferences.SharedPreferencesHelper> provideSharedPreferencesHelperProvider;
    private rd.a_2<Boolean> provideShouldShowResolutionProvider;
    private rd.a_2<smarttv.SmartTvSingleton> provideSmartTvSingletonProvider;
    private rd.a_2<smarttv.SmartViewMediator> provideSmartViewMediatorProvider;
    private rd.a_2<q0_2> provideStatisticScopeProvider;
    private rd.a_2<trackselection.SubtitleAudioSelectionController> provideSubtitleAudioSelectionControllerProvider;
    private rd.a_2<subtitlesdao.SubtitlesDaoAccess> provideSubtitlesDaoAccessProvider;
    private rd.a_2<String> provideTVAPIBaseUrlProvider;
    private rd.a_2<transactions.TVAPITransaction> provideTVAPITransactionProvider;
    private rd.a_2<sessionapi.TVApiSessionRestApi> provideTVApiSessionRestApiProvider;
    private rd.a_2<transactions.TVApiStopMarkerTransactionImp> provideTVApiStopMarkerTransactionImpProvider;
    private rd.a_2<interceptors.TVApiTokenInterceptor> provideTVApiTokenInterceptorProvider;
    private rd.a_2<org.kefirsf.bb.TextProcessor> provideTextProcessorProvider;
    private rd.a_2<time.TimeProvider> provideTimeProvider;
    private rd.a_2<app.network.TokenValidator> provideTokenValidatorProvider;
    private rd.a_2<DefaultTrackSelector> provideTrackSelectorProvider;
    private rd.a_2<requests.TranslationRequest> provideTranslationRequestProvider;
    private rd.a_2<transactions.TranslationsTransaction> provideTranslationsTransactionProvider;
    private rd.a_2<String> provideUserAgentProvider;
    private rd.a_2<UserDataProvider> provideUserDataProvider;
    private rd.a_2<Integer> provideVersionCodeProvider;
    private rd.a_2<requests.WebRequest> provideWebRequestProvider;
    private rd.a_2<l0_2> provideWorkerDispatcherProvider;
    private rd.a_2<ReceiptManager> receiptManagerProvider;
    private rd.a_2<removedevice.RemoveDeviceViewModel> removeDeviceViewModelProvider;
    private rd.a_2<downloadusecases.RemoveDownloadUseCase> removeDownloadUseCaseProvider;
    private rd.a_2<members.RemovedMemberUseCaseImpl> removedMemberUseCaseImplProvider;
    private rd.a_2<downloadusecases.RenewLicenseUseCase> renewLicenseUseCaseProvider;
    private rd.a_2<downloadusecases.ResumeDownloadUseCase> resumeDownloadUseCaseProvider;
    private rd.a_2<episodes.SeriesVodSubtitle> seriesVodSubtitleProvider;
    private rd.a_2<auth.SessionInvalidator> sessionInvalidatorProvider;
    private rd.a_2<provision.SessionProvision> sessionProvisionProvider;
    private rd.a_2<SetLangWatcher> setLangWatcherProvider;
    private rd.a_2<cysavel.ShortCysaVel> shortCysaVelProvider;
    private rd.a_2<livetv.SingleComponentViewModel> singleComponentViewModelProvider;
    private rd.a_2<slotmachine.SlotMachineGuideViewModel> slotMachineGuideViewModelProvider;
    private rd.a_2<smartlib.SmartLibManager> smartLibManagerProvider;
    private rd.a_2<splash.SplashViewModel> splashViewModelProvider;
    private rd.a_2<authorization.SsoTokenAuthenticator> ssoTokenAuthenticatorProvider;
    private rd.a_2<storage.StorageViewModel> storageViewModelProvider;
    private rd.a_2<main.SystemPropertiesMerger> systemPropertiesMergerProvider;
    private rd.a_2<discovery.TVApiDiscoveryViewModel> tVApiDiscoveryViewModelProvider;
    private rd.a_2<TVApiMainViewModel> tVApiMainViewModelProvider;
    private rd.a_2<search.TVApiSearchViewModel> tVApiSearchViewModelProvider;
    private rd.a_2<settings.TVApiSettingsViewModel> tVApiSettingsViewModelProvider;
    private rd.a_2<assets.TvApiAssetsViewModel> tvApiAssetsViewModelProvider;
    private rd.a_2<chromecast.TvApiChromecastController> tvApiChromecastControllerProvider;
    private rd.a_2<tvcollection.TvApiCollectionViewModel> tvApiCollectionViewModelProvider;
    private rd.a_2<TvApiDetailsViewModel> tvApiDetailsViewModelProvider;
    private rd.a_2<library.TvApiLibraryViewModel> tvApiLibraryViewModelProvider;
    private rd.a_2<livetv.TvApiLiveTvViewModel> tvApiLiveTvViewModelProvider;
    private rd.a_2<app.network.interceptors.UserAgentInterceptor> userAgentInterceptorProvider;
    private rd.a_2<UserInfo> userInfoProvider;
    private rd.a_2<UtilitiesDataAccess> utilitiesDataAccessProvider;
    private rd.a_2<rent.VodRentManager> vodRentManagerProvider;
    private rd.a_2<downloadusecases.WidevineOfflineLicenseFetchUseCase> widevineOfflineLicenseFetchUseCaseProvider;
    /**
     * This self-reference is what the two nested component classes receive, so they can read this
     * component's provider fields.
     */
    private final DaggerExApplicationComponent exApplicationComponent = this;
    /**
     * These are the nine modules read after construction. The remaining modules stay parameters of
     * the initializers only.
     */
    private final app.di2.CoroutinesModule coroutinesModule;
    private final castcontrol.CastControllerModule castControllerModule;
    private final data.DPModule dPModule;
    private final ExApplicationModule exApplicationModule;
    private final downloadmodules.DownloadToGoModule downloadToGoModule;
    private final player.SimplePlayerModule simplePlayerModule;
    private final preferences.FlavorConstantsModule flavorConstantsModule;
    private final network.NetworkModule networkModule;
    private final app.di.zenvoto.ZenvotoModule zenvotoModule;

    /**
     * A new DeviceInfo is built on each call, and the pretty name is resolved again through the
     * module each time. Only deviceRegistrationUseCase() calls this.
     */
    private login.DeviceInfo deviceInfo() {
        return new login.DeviceInfo(provideSharedPreferencesHelperProvider.get(), provideDPConfigModelProvider.get(),
                provideRequestHelperProvider.get(), devicePrettyName());
    }

    @CanIgnoreReturnValue
    private ThirtySecSeekView injectThirtySecSeekView(ThirtySecSeekView view) {
        controls.ThirtySecSeekView_MembersInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    /**
     * A new initializer is built on each call. The scope and dispatcher come straight from
     * coroutinesModule rather than from the provider fields.
     */
    private app.messaging.FirebaseInitializer firebaseInitializer() {
        return new app.messaging.FirebaseInitializer(modules.ProvideCoroutinesScopeFactory.provideCoroutinesScope(coroutinesModule),
                provideSharedPreferencesHelperProvider.get(), utilitiesDataAccess(),
                modules.ProvideWorkerDispatcherFactory.provideWorkerDispatcher(coroutinesModule));
    }

    /**
     * The seven BaseActivity members come first, then the two toolbar members. The WebPage,
     * QRScanning, SSO and both SMS inject methods repeat this exact sequence. A member added to
     * BaseActivity must also be added there, in injectBaseActivity, in injectSplashActivity and in
     * both nested component classes.
     */
    @CanIgnoreReturnValue
    private basetoolbar.BaseToolbarActivity injectBaseToolbarActivity(basetoolbar.BaseToolbarActivity activity) {
        base.BaseActivity_MembersInjector.injectDeepLinkManager(activity, deepLinkManagerProvider.get());
        base.BaseActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        base.BaseActivity_MembersInjector.injectZenvotoEventFlow(activity, provideZenvotoEventFlowProvider.get());
        base.BaseActivity_MembersInjector.injectCacheCleaner(activity, cacheCleanerProvider.get());
        base.BaseActivity_MembersInjector.injectLogOutEvent(activity, provideLogOutEventProvider.get());
        base.BaseActivity_MembersInjector.injectEntitlementsChecker(activity, entitlementsChecker());
        base.BaseActivity_MembersInjector.injectZenvotoHelper(activity, provideZenvotoHelperProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectFlavorConstants(activity, provideFlavorConstantsProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectSharedPreferencesHelper(activity,
                provideSharedPreferencesHelperProvider.get());
        return activity;
    }

    /**
     * This asks dPModule on every call instead of going through provideSessionHandlerProvider.
     */
    private main.SessionHandler sessionHandler() {
        return data.ProvideSessionHandlerFactory.provideSessionHandler(dPModule, provideDataProvider.get());
    }

    /**
     * Each injected toolbar receives its own ComponentIcon from componentIcon().
     */
    @CanIgnoreReturnValue
    private TopComponentToolbar injectTopComponentToolbar(TopComponentToolbar toolbar) {
        TopComponentToolbar_MembersInjector.injectTranslator(toolbar, TranslatorProvider.get());
        TopComponentToolbar_MembersInjector.injectComponentIcon(toolbar, componentIcon());
        return toolbar;
    }

    // The provider graph is set up in three parts: core services, feature services and view models.
    private void initializeCore(castcontrol.CastControllerModule castControllerModule,
            msq.MsqControllersModule msqControllersModule, preferences.FlavorConstantsModule flavorConstantsModule,
            app.di2.CoroutinesModule coroutinesModule, app.di2.TranslationsModule translationsModule,
            ExApplicationModule exApplicationModule, data.DPModule dPModule, app.smartview.SmartViewModule smartViewModule,
            app.di.zenvoto.ZenvotoModule zenvotoModule, utils.JsonModule jsonModule, network.NetworkModule networkModule,
            modules.ManagersModule managersModule, deeplink.DeepLinkModule deepLinkModule,
            StatisticsModule statisticsModule, player.SimplePlayerModule simplePlayerModule,
            TrailerModule trailerModule, security.SecurityModule securityModule, utils.UtilsModule utilsModule,
            members.MembersModule membersModule, messagequeue.MessageQueueModule messageQueueModule,
            time.TimeModule timeModule, modules.DownloadNetworkModule downloadNetworkModule,
            downloadmodules.DatabaseModule databaseModule, downloadmodules.DownloadToGoModule downloadToGoModule) {
        // Most factories below take the Application provider, so it is assigned first. Inside this
        // method every provider must be assigned above the first line that passes it on. Moving an
        // assignment below a consumer hands that consumer null, and nothing fails until the
        // provider is used.
        provideApplicationProvider = ic.c_2.a(ExApplicationModule_ProvideApplicationFactory.create(exApplicationModule));
        // Locals declared as raw rd.a_2, like flavorConstants here, carry no type argument.
        // Passing one to the wrong parameter of a create(...) call still compiles, with only an
        // unchecked warning. Match each argument by name.
        rd.a_2 flavorConstants = provideFlavorConstantsProvider = ic.c_2.a(
                preferences.ProvideFlavorConstantsFactory.create(flavorConstantsModule));
        // The preferences helper takes the flavor constants, so flavorConstants has to exist
        // first. Nearly every later factory in all three stages takes this helper.
        provideSharedPreferencesHelperProvider = ic.c_2.a(data.ProvideSharedPreferencesHelperFactory.create(dPModule,
                provideApplicationProvider, flavorConstants));
        provideTextProcessorProvider = modules.ProvideTextProcessorFactory.create(translationsModule);
        // The cast is valid only because the field holds exactly the object returned by create().
        // The local then stands in for the field. The same pattern recurs below wherever a field
        // is assigned inside a cast expression.
        modules.ProvideCoroutinesScopeFactory coroutinesScopeFactory = (modules.ProvideCoroutinesScopeFactory) (provideCoroutinesScopeProvider = modules.ProvideCoroutinesScopeFactory.create(coroutinesModule));
        rd.a_2 spTranslationsRepository = provideSPTranslationsRepositoryProvider = ic.c_2.a(
                modules.ProvideSPTranslationsRepositoryFactory.create(translationsModule, provideApplicationProvider,
                coroutinesScopeFactory));
        // The translator needs the preferences helper, the text processor, the flavor constants
        // and the translations repository, all assigned above.
        TranslatorProvider = ic.c_2.a(modules.ProvideTranslatorFactory.create(translationsModule,
                provideSharedPreferencesHelperProvider, provideTextProcessorProvider, provideFlavorConstantsProvider,
                spTranslationsRepository));
        // provideVersionCodeProvider is assigned inside the argument list, before the config-model
        // factory is created. It is read again by the profile controller and the splash view
        // model.
        provideDPConfigModelProvider = ic.c_2.a(data.ProvideDPConfigModelFactory.create(dPModule,
                provideVersionCodeProvider = data.ProvideVersionCodeFactory.create(dPModule)));
        provideLoggingInterceptorProvider = ic.c_2.a(network.ProvideLoggingInterceptorFactory.create(networkModule,
                provideNiddlerProvider = network.ProvideNiddlerFactory.create(networkModule, provideApplicationProvider)));
        // The user-agent provider is set inline. The interceptor built from it is taken by the
        // token validator, the Msq, translation, SSO and fingerprint clients, the session REST API
        // and the download API, so it has to stay above all of them.
        userAgentInterceptorProvider = interceptors.UserAgentInterceptor_Factory.create(
                provideUserAgentProvider = network.ProvideUserAgentFactory.create(networkModule,
                provideDPConfigModelProvider, provideFlavorConstantsProvider));
        provideAppsFlyerManagerProvider = ic.c_2.a(modules.ProvideAppsFlyerManagerFactory.create(managersModule,
                provideApplicationProvider, provideFlavorConstantsProvider));
        provideTVAPIBaseUrlProvider = network.ProvideTVAPIBaseUrlFactory.create(networkModule,
                provideFlavorConstantsProvider);
        // ResponseInterceptor_Factory.create() is called fresh here and kept in no field. This
        // token validator is its only user.
        provideTokenValidatorProvider = ic.c_2.a(network.ProvideTokenValidatorFactory.create(networkModule,
                interceptors.ResponseInterceptor_Factory.create(), userAgentInterceptorProvider,
                provideLoggingInterceptorProvider, provideTVAPIBaseUrlProvider));
        provideRequestHelperProvider = ic.c_2.a(data.ProvideRequestHelperFactory.create(dPModule,
                provideSharedPreferencesHelperProvider, provideFlavorConstantsProvider, provideApplicationProvider,
                provideDPConfigModelProvider));
        // The content-resolver and pretty-name providers are both assigned inside this one
        // expression. The next line passes the pretty-name factory through the local.
        ExApplicationModule_ProvideDevicePrettyNameFactory devicePrettyNameFactory = (ExApplicationModule_ProvideDevicePrettyNameFactory) (provideDevicePrettyNameProvider = ExApplicationModule_ProvideDevicePrettyNameFactory.create(exApplicationModule,
                provideContentResolverProvider = ExApplicationModule_ProvideContentResolverFactory.create(
                exApplicationModule, provideApplicationProvider)));
        // deviceInfoProvider goes into the data provider, sessionProvision and DemoAuthenticator.
        // deviceInfo() below builds the same class directly for deviceRegistrationUseCase().
        deviceInfoProvider = login.DeviceInfo_Factory.create(provideSharedPreferencesHelperProvider,
                provideDPConfigModelProvider, provideRequestHelperProvider, devicePrettyNameFactory);
        platformProvider = main.Platform_Factory.create(providePlatformProvider = data.ProvidePlatformFactory.create(dPModule),
                provideSharedPreferencesHelperProvider);
        provideMutableMarkersEventProvider = ic.c_2.a(ExApplicationModule_ProvideMutableMarkersEventFactory.create(
                exApplicationModule));
        provideZenvotoAppIdProvider = data.ProvideZenvotoAppIdFactory.create(dPModule);
        provideZenvotoFieldIdProvider = data.ProvideZenvotoFieldIdFactory.create(dPModule);
        provideZenvotoEventFlowProvider = ic.c_2.a(links.ProvideZenvotoEventFlowFactory.create(deepLinkModule));
        // The user-data provider is needed here by the CSAT utils and later by the download id,
        // the subtitles DAO, the player statistics and SmartLibManager.
        rd.a_2 userData = provideUserDataProvider = ic.c_2.a(data.ProvideUserDataFactory.create(dPModule,
                provideSharedPreferencesHelperProvider, provideFlavorConstantsProvider, provideDPConfigModelProvider));
        zenvotoEventBuilderProvider = emarsysevents.ZenvotoEventBuilder_Factory.create(
                provideCsatUtilsProvider = data.ProvideCsatUtilsFactory.create(dPModule,
                provideSharedPreferencesHelperProvider, userData));
        provideMutableBadgeEventProvider = ic.c_2.a(zenvoto.ProvideMutableBadgeEventFactory.create(zenvotoModule));
        provideZenvotoCredentialsProvider = zenvoto.ProvideZenvotoCredentialsFactory.create(zenvotoModule,
                provideZenvotoFieldIdProvider, provideZenvotoAppIdProvider);
        rd.a_2 loginEvent = provideLoginEventProvider = ic.c_2.a(ExApplicationModule_ProvideLoginEventFactory.create(
                exApplicationModule));
        // The Zenvoto helper takes eleven providers, all assigned above. It is later passed to the
        // data provider, the component icons, several view models and every activity that gets
        // BaseActivity members.
        provideZenvotoHelperProvider = ic.c_2.a(zenvoto.ProvideZenvotoHelperFactory.create(zenvotoModule,
                provideApplicationProvider, provideZenvotoAppIdProvider, provideZenvotoFieldIdProvider,
                provideZenvotoEventFlowProvider, zenvotoEventBuilderProvider, provideSharedPreferencesHelperProvider,
                provideMutableBadgeEventProvider, provideCoroutinesScopeProvider, provideZenvotoCredentialsProvider,
                loginEvent));
        // The Msq client feeds only the message-queue data on the next line.
        network.ProvideMsqOkHttpClientFactory msqOkHttpClientFactory = (network.ProvideMsqOkHttpClientFactory) (provideMsqOkHttpClientProvider = network.ProvideMsqOkHttpClientFactory.create(networkModule,
                provideLoggingInterceptorProvider, userAgentInterceptorProvider));
        provideMessageQueueDataProvider = messagequeue.ProvideMessageQueueDataFactory.create(messageQueueModule,
                provideApplicationProvider, msqOkHttpClientFactory, provideUserAgentProvider);
        rd.a_2 timeSource = provideTimeProvider = ic.c_2.a(time.ProvideTimeFactory.create(timeModule));
        provideMessageQueueProvider = ic.c_2.a(messagequeue.ProvideMessageQueueFactory.create(messageQueueModule,
                provideMessageQueueDataProvider, provideCoroutinesScopeProvider, timeSource));
        cacheCleanerProvider = ic.c_2.a(cache.CacheCleaner_Factory.create());
        provideTVApiSessionRestApiProvider = ic.c_2.a(network.ProvideTVApiSessionRestApiFactory.create(networkModule,
                provideFlavorConstantsProvider, provideLoggingInterceptorProvider, userAgentInterceptorProvider,
                provideSharedPreferencesHelperProvider));
        provideGsonProvider = ic.c_2.a(utils.ProvideGsonFactory.create(jsonModule));
        provideJsonMergerProvider = utils.ProvideJsonMergerFactory.create(jsonModule);
        rd.a_2 translationsTransaction = provideTranslationsTransactionProvider = ic.c_2.a(
                network.ProvideTranslationsTransactionFactory.create(networkModule,
                provideTranslationRequestProvider = ic.c_2.a(network.ProvideTranslationRequestFactory.create(
                networkModule, provideLoggingInterceptorProvider, userAgentInterceptorProvider,
                provideSharedPreferencesHelperProvider, provideFlavorConstantsProvider))));
        newTranslationsUseCaseProvider = ic.c_2.a(translations.NewTranslationsUseCase_Factory.create(
                provideSPTranslationsRepositoryProvider, translationsTransaction,
                provideSharedPreferencesHelperProvider));
        rd.a_2 mutableAppLocale = provideMutableAppLocaleProvider = ic.c_2.a(
                ExApplicationModule_ProvideMutableAppLocaleFactory.create(exApplicationModule,
                provideSharedPreferencesHelperProvider));
        rd.a_2 systemPropertiesMerger = systemPropertiesMergerProvider = ic.c_2.a(
                main.SystemPropertiesMerger_Factory.create(provideSharedPreferencesHelperProvider,
                provideMessageQueueProvider, provideGsonProvider, provideJsonMergerProvider,
                newTranslationsUseCaseProvider, TranslatorProvider, provideAppsFlyerManagerProvider,
                provideFlavorConstantsProvider, mutableAppLocale));
        sessionProvisionProvider = ic.c_2.a(provision.SessionProvision_Factory.create(provideTVApiSessionRestApiProvider,
                deviceInfoProvider, provideFlavorConstantsProvider, systemPropertiesMerger, provideGsonProvider));
        // The same backoff event provider goes into the data provider and later into the login and
        // authentication view models, the error handler, the authentication handler and the login
        // controller.
        rd.a_2 mutableBackoffEvent;
        provideMutableBackoffEventProvider = mutableBackoffEvent = ic.c_2.a(
                ExApplicationModule_ProvideMutableBackoffEventFactory.create(exApplicationModule));
        // provideDataProvider and the stop-marker transaction provider are both assigned inside
        // this call's arguments, so they exist before the markers controller factory is built. The
        // data provider takes 23 providers besides dPModule, among them sessionProvisionProvider,
        // mutableBackoffEvent and provideLoginEventProvider. Every one of them has to be assigned
        // above this statement. Many later providers take provideDataProvider, so none of those
        // can move above this line.
        provideMsqMarkersControllerProvider = ic.c_2.a(msq.ProvideMsqMarkersControllerFactory.create(
                msqControllersModule,
                provideTVApiStopMarkerTransactionImpProvider = data.ProvideTVApiStopMarkerTransactionImpFactory.create(
                dPModule,
                provideDataProvider = ic.c_2.a(data.ProvideDataFactory.create(dPModule, provideApplicationProvider,
                provideFlavorConstantsProvider, provideSharedPreferencesHelperProvider, provideCoroutinesScopeProvider,
                provideDPConfigModelProvider, provideLoggingInterceptorProvider, userAgentInterceptorProvider,
                provideAppsFlyerManagerProvider, provideTokenValidatorProvider, provideRequestHelperProvider,
                deviceInfoProvider, provideSPTranslationsRepositoryProvider, TranslatorProvider, platformProvider,
                provideMutableMarkersEventProvider, provideZenvotoHelperProvider, provideMessageQueueProvider,
                cacheCleanerProvider, provideTVApiSessionRestApiProvider, sessionProvisionProvider, provideGsonProvider,
                mutableBackoffEvent, provideLoginEventProvider))), provideMessageQueueProvider,
                provideCoroutinesScopeProvider, provideSharedPreferencesHelperProvider, cacheCleanerProvider));
        provideTVAPITransactionProvider = data.ProvideTVAPITransactionFactory.create(dPModule, provideDataProvider);
        data.ProvideQueryEpisodeCollectionsFactory queryEpisodeCollectionsFactory = (data.ProvideQueryEpisodeCollectionsFactory) (provideQueryEpisodeCollectionsProvider = data.ProvideQueryEpisodeCollectionsFactory.create(
                dPModule, provideSharedPreferencesHelperProvider));
        rd.a_2 episodesCollectionManager = episodesCollectionManagerProvider = ic.c_2.a(
                episodes.EpisodesCollectionManager_Factory.create(provideTVAPITransactionProvider,
                queryEpisodeCollectionsFactory));
        seriesVodSubtitleProvider = ic.c_2.a(episodes.SeriesVodSubtitle_Factory.create(
                provideMsqMarkersControllerProvider, episodesCollectionManager, provideTVAPITransactionProvider,
                TranslatorProvider));
        // WebRequest and MemberDataAccessImp are created inline. provideWebRequestProvider is
        // reused by the parental-control data access and the developer view model.
        provideMemberDataAccessProvider = ic.c_2.a(data.ProvideMemberDataAccessFactory.create(dPModule,
                memberDataAccessImpProvider = MemberDataAccessImp_Factory.create(
                provideWebRequestProvider = ProvideWebRequestFactory.create(dPModule, provideDataProvider),
                provideSharedPreferencesHelperProvider, cacheCleanerProvider)));
        castcontrol.ProvideIsChromecastEnabledFactory isChromecastEnabledFactory = (castcontrol.ProvideIsChromecastEnabledFactory) (provideIsChromecastEnabledProvider = castcontrol.ProvideIsChromecastEnabledFactory.create(
                castControllerModule, provideFlavorConstantsProvider));
        getCastContextProvider = ic.c_2.a(castcontrol.GetCastContextFactory.create(castControllerModule,
                provideApplicationProvider, isChromecastEnabledFactory));
        provideMediaRouterProvider = castcontrol.ProvideMediaRouterFactory.create(castControllerModule,
                provideApplicationProvider);
        provideMediaRouteSelectorProvider = castcontrol.ProvideMediaRouteSelectorFactory.create(castControllerModule,
                provideSharedPreferencesHelperProvider);
        provideIsCastingEnabledProvider = castcontrol.ProvideIsCastingEnabledFactory.create(castControllerModule,
                provideFlavorConstantsProvider);
        castcontrol.ProvideIsPlayServicesEnabledFactory isPlayServicesEnabledFactory = (castcontrol.ProvideIsPlayServicesEnabledFactory) (provideIsPlayServicesEnabledProvider = castcontrol.ProvideIsPlayServicesEnabledFactory.create(
                castControllerModule, provideApplicationProvider));
        castDevicesRepositoryProvider = ic.c_2.a(castdevices.CastDevicesRepository_Factory.create(
                provideCoroutinesScopeProvider, provideSharedPreferencesHelperProvider, getCastContextProvider,
                provideMediaRouterProvider, provideMediaRouteSelectorProvider, provideIsCastingEnabledProvider,
                provideIsChromecastEnabledProvider, isPlayServicesEnabledFactory));
        // The redirect interceptor goes into the deep-link interceptor, then into
        // provideOkHttpClientProvider, then into DeepLinkSolver, and finally into DeepLinkManager.
        // loginRequest() below reuses the same OkHttp client provider, so it also carries the
        // deep-link interceptor.
        links.ProvideDeepLinkInterceptorFactory deepLinkInterceptorFactory = (links.ProvideDeepLinkInterceptorFactory) (provideDeepLinkInterceptorProvider = links.ProvideDeepLinkInterceptorFactory.create(
                deepLinkModule, deeplink.RedirectInterceptor_Factory.create()));
        deepLinkManagerProvider = ic.c_2.a(links.DeepLinkManager_Factory.create(
                deepLinkSolverProvider = deeplink.DeepLinkSolver_Factory.create(
                provideOkHttpClientProvider = ic.c_2.a(network.ProvideOkHttpClientFactory.create(networkModule,
                provideLoggingInterceptorProvider, deepLinkInterceptorFactory)), provideGsonProvider),
                provideSharedPreferencesHelperProvider));
        // The session handler provider is assigned inline and the log-out event wraps it. The
        // field is later used by the session invalidator, SetLangWatcher, the log-in and log-out
        // use cases and the fingerprint controller.
        provideLogOutEventProvider = ic.c_2.a(data.ProvideLogOutEventFactory.create(dPModule,
                provideSessionHandlerProvider = data.ProvideSessionHandlerFactory.create(dPModule, provideDataProvider)));
        provideMsqEntitlementsControllerProvider = ic.c_2.a(msq.ProvideMsqEntitlementsControllerFactory.create(
                msqControllersModule, provideTVAPITransactionProvider, provideMessageQueueProvider,
                provideCoroutinesScopeProvider, provideSharedPreferencesHelperProvider, cacheCleanerProvider,
                provideDataProvider));
        provideAppLocaleProvider = ic.c_2.a(data.ProvideAppLocaleFactory.create(dPModule,
                provideMutableAppLocaleProvider));
        provideProvisionRepositoryProvider = data.ProvideProvisionRepositoryFactory.create(dPModule,
                provideDataProvider);
        provideClientSecretProvider = security.ProvideClientSecretFactory.create(securityModule,
                provideCharsetProvider = ic.c_2.a(security.ProvideCharsetFactory.create(securityModule)));
        security.ProvideClientKeyFactory clientKeyFactory = (security.ProvideClientKeyFactory) (provideClientKeyProvider = security.ProvideClientKeyFactory.create(securityModule));
        authorization.ClientSecretAuthorization_Factory clientSecretAuthorizationFactory = (authorization.ClientSecretAuthorization_Factory) (clientSecretAuthorizationProvider = authorization.ClientSecretAuthorization_Factory.create(
                provideClientSecretProvider, clientKeyFactory, provideCharsetProvider));
        authorization.SsoTokenAuthenticator_Factory ssoTokenAuthenticatorFactory = (authorization.SsoTokenAuthenticator_Factory) (ssoTokenAuthenticatorProvider = authorization.SsoTokenAuthenticator_Factory.create(
                provideSharedPreferencesHelperProvider, provideProvisionRepositoryProvider,
                clientSecretAuthorizationFactory));
        provideSSoAuthenticatedOkHttpClientProvider = ic.c_2.a(network.ProvideSSoAuthenticatedOkHttpClientFactory.create(
                networkModule, provideLoggingInterceptorProvider, ssoTokenAuthenticatorFactory,
                userAgentInterceptorProvider));
        modules.ProvideWorkerDispatcherFactory workerDispatcherFactory = (modules.ProvideWorkerDispatcherFactory) (provideWorkerDispatcherProvider = modules.ProvideWorkerDispatcherFactory.create(coroutinesModule));
        provideMsqBouquetControllerProvider = ic.c_2.a(msq.ProvideMsqBouquetControllerFactory.create(
                msqControllersModule, provideTVAPITransactionProvider, provideMessageQueueProvider,
                provideMsqEntitlementsControllerProvider, provideCoroutinesScopeProvider,
                provideSharedPreferencesHelperProvider, workerDispatcherFactory, cacheCleanerProvider));
        modules.ProvideNewTranslationsEventFactory newTranslationsEventFactory = (modules.ProvideNewTranslationsEventFactory) (provideNewTranslationsEventProvider = modules.ProvideNewTranslationsEventFactory.create(
                translationsModule, provideSPTranslationsRepositoryProvider));
        rd.a_2 assetLabels = assetLabelsProvider = ic.c_2.a(labels.AssetLabels_Factory.create(TranslatorProvider,
                provideSharedPreferencesHelperProvider, newTranslationsEventFactory,
                provideMsqEntitlementsControllerProvider, provideCoroutinesScopeProvider));
        rd.a_2 liveThumbnailsMapper = liveThumbnailsAndAssetLabelsMapperProvider = ic.c_2.a(
                labels.LiveThumbnailsAndAssetLabelsMapper_Factory.create(provideMsqBouquetControllerProvider,
                assetLabels));
        provideMsqEPGControllerProvider = ic.c_2.a(msq.ProvideMsqEPGControllerFactory.create(msqControllersModule,
                provideTVAPITransactionProvider, provideMsqBouquetControllerProvider, provideMessageQueueProvider,
                liveThumbnailsMapper, provideCoroutinesScopeProvider));
        provideIsProcessResumedProvider = ExApplicationModule_ProvideIsProcessResumedFactory.create(exApplicationModule);
        provideMutableAppStateEventProvider = ic.c_2.a(ExApplicationModule_ProvideMutableAppStateEventFactory.create(
                exApplicationModule));
        // The cast state is read from the cast devices repository. The short EPG watcher uses it
        // here, and componentIconProvider uses it in the next stage.
        castcontrol.ProvideCastStateFactory castStateFactory = (castcontrol.ProvideCastStateFactory) (provideCastStateProvider = castcontrol.ProvideCastStateFactory.create(
                castControllerModule, castDevicesRepositoryProvider));
        shortCysaVelProvider = ic.c_2.a(shortepg.ShortCysaVel_Factory.create(provideMsqEPGControllerProvider,
                provideCoroutinesScopeProvider, provideIsProcessResumedProvider, provideMutableAppStateEventProvider,
                castStateFactory));
        provideParentalControlDataAccessProvider = data.ProvideParentalControlDataAccessFactory.create(dPModule,
                provideSharedPreferencesHelperProvider, provideWebRequestProvider);
        rd.a_2 bookmarksEvent = provideBookmarksEventProvider = ic.c_2.a(
                ExApplicationModule_ProvideBookmarksEventFactory.create(exApplicationModule));
        bookmarkManagerProvider = ic.c_2.a(bookmarks.BookmarkManager_Factory.create(
                provideSharedPreferencesHelperProvider, provideTVAPITransactionProvider, TranslatorProvider,
                bookmarksEvent, provideCoroutinesScopeProvider, cacheCleanerProvider));
        provideSettingsManagerProvider = ic.c_2.a(data.ProvideSettingsManagerFactory.create(dPModule,
                provideDataProvider));
        provideMirrorHandlerProvider = ic.c_2.a(castcontrol.ProvideMirrorHandlerFactory.create(castControllerModule,
                provideApplicationProvider, TranslatorProvider, provideFlavorConstantsProvider));
        provideFeatureLevelProvider = data.ProvideFeatureLevelFactory.create(dPModule, provideDataProvider);
        rd.a_2 castStopMarkerEvent = provideCastStopMarkerEventProvider = ic.c_2.a(
                castcontrol.ProvideCastStopMarkerEventFactory.create(castControllerModule));
        // The Chromecast controller feeds MirrorPlayer, and MirrorPlayer feeds CastViewController.
        // The view controller also takes the short EPG watcher, the bookmark manager and the
        // settings manager built above.
        rd.a_2 tvApiChromecastController = tvApiChromecastControllerProvider = ic.c_2.a(
                chromecast.TvApiChromecastController_Factory.create(provideMirrorHandlerProvider,
                provideTVAPITransactionProvider, castDevicesRepositoryProvider, getCastContextProvider,
                provideFeatureLevelProvider, provideGsonProvider, provideCoroutinesScopeProvider,
                provideSharedPreferencesHelperProvider, castStopMarkerEvent));
        rd.a_2 mirrorPlayer = mirrorPlayerProvider = ic.c_2.a(mirrorplayer.MirrorPlayer_Factory.create(
                provideMirrorHandlerProvider, provideApplicationProvider, getCastContextProvider,
                provideFlavorConstantsProvider, tvApiChromecastController));
        castViewControllerProvider = ic.c_2.a(castview.CastViewController_Factory.create(provideMsqEPGControllerProvider,
                provideMsqMarkersControllerProvider, shortCysaVelProvider, provideCoroutinesScopeProvider,
                castDevicesRepositoryProvider, provideParentalControlDataAccessProvider, bookmarkManagerProvider,
                provideSettingsManagerProvider, provideFlavorConstantsProvider, mirrorPlayer));
    }

    @CanIgnoreReturnValue
    private app.norvator.tv.norvator.tvapi.details.TvApiDetailsFragment injectTvApiDetailsFragment(
            app.norvator.tv.norvator.tvapi.details.TvApiDetailsFragment fragment) {
        details.TvApiDetailsFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        details.TvApiDetailsFragment_MembersInjector.injectComponentIcon(fragment, componentIcon());
        details.TvApiDetailsFragment_MembersInjector.injectFlavorConstants(fragment, provideFlavorConstantsProvider.get());
        details.TvApiDetailsFragment_MembersInjector.injectSharedPreferencesHelper(fragment,
                provideSharedPreferencesHelperProvider.get());
        details.TvApiDetailsFragment_MembersInjector.injectSeriesVodSubtitle(fragment, seriesVodSubtitleProvider.get());
        return fragment;
    }

    private void initializeFeatures(castcontrol.CastControllerModule castControllerModule,
            msq.MsqControllersModule msqControllersModule, preferences.FlavorConstantsModule flavorConstantsModule,
            app.di2.CoroutinesModule coroutinesModule, app.di2.TranslationsModule translationsModule,
            ExApplicationModule exApplicationModule, data.DPModule dPModule, app.smartview.SmartViewModule smartViewModule,
            app.di.zenvoto.ZenvotoModule zenvotoModule, utils.JsonModule jsonModule, network.NetworkModule networkModule,
            modules.ManagersModule managersModule, deeplink.DeepLinkModule deepLinkModule,
            StatisticsModule statisticsModule, player.SimplePlayerModule simplePlayerModule,
            TrailerModule trailerModule, security.SecurityModule securityModule, utils.UtilsModule utilsModule,
            members.MembersModule membersModule, messagequeue.MessageQueueModule messageQueueModule,
            time.TimeModule timeModule, modules.DownloadNetworkModule downloadNetworkModule,
            downloadmodules.DatabaseModule databaseModule, downloadmodules.DownloadToGoModule downloadToGoModule) {
        castDeviceControllerProvider = ic.c_2.a(castdevices.CastDeviceController_Factory.create(
                this.castDevicesRepositoryProvider, provideMediaRouterProvider));
        // The Exo database comes before the download cache, and both come before the download
        // manager, which also takes the HTTP data source factory.
        rd.a_2 exoDatabase = provideExoDatabaseProvider = ic.c_2.a(downloadmodules.ProvideExoDatabaseFactory.create(
                downloadToGoModule, this.provideApplicationProvider));
        provideDownloadCacheProvider = ic.c_2.a(downloadmodules.ProvideDownloadCacheFactory.create(downloadToGoModule,
                this.provideApplicationProvider, exoDatabase));
        rd.a_2 httpDataSourceFactory = provideHttpDataSourceFactoryProvider = ic.c_2.a(
                downloadmodules.ProvideHttpDataSourceFactoryFactory.create(downloadToGoModule));
        provideDownloadManagerProvider = ic.c_2.a(downloadmodules.ProvideDownloadManagerFactory.create(
                downloadToGoModule, this.provideApplicationProvider, provideExoDatabaseProvider,
                provideDownloadCacheProvider, httpDataSourceFactory));
        provideDownloadNotificationHelperProvider = ic.c_2.a(
                downloadmodules.ProvideDownloadNotificationHelperFactory.create(downloadToGoModule,
                this.provideApplicationProvider));
        provideRendererFactoryProvider = ic.c_2.a(player.ProvideRendererFactoryFactory.create(simplePlayerModule,
                this.provideApplicationProvider));
        // The notification event feeds the Widevine license fetch use case here. Later it also
        // feeds DownloadStreamUseCase and the details and download view models.
        rd.a_2 downloadNotificationEvent = provideDownloadNotificationEventProvider = ic.c_2.a(
                downloadmodules.ProvideDownloadNotificationEventFactory.create(downloadToGoModule));
        widevineOfflineLicenseFetchUseCaseProvider = ic.c_2.a(
                downloadusecases.WidevineOfflineLicenseFetchUseCase_Factory.create(provideHttpDataSourceFactoryProvider,
                downloadNotificationEvent));
        provideDownloadsDatabaseProvider = ic.c_2.a(downloadmodules.ProvideDownloadsDatabaseFactory.create(
                databaseModule, this.provideApplicationProvider));
        // The download id is derived from user data. The downloads DAO takes both the database and
        // this id.
        rd.a_2 downloadId = downloadIdProvider = ic.c_2.a(downloadevents.DownloadId_Factory.create(
                provideUserDataProvider));
        provideDownloadsDaoAccessProvider = ic.c_2.a(downloadmodules.ProvideDownloadsDaoAccessFactory.create(
                databaseModule, provideDownloadsDatabaseProvider, downloadId));
        provideDownloadStateEventEventProvider = ic.c_2.a(downloadmodules.ProvideDownloadStateEventEventFactory.create(
                downloadToGoModule));
        provideSubtitlesDaoAccessProvider = ic.c_2.a(downloadmodules.ProvideSubtitlesDaoAccessFactory.create(
                databaseModule, provideDownloadsDatabaseProvider, provideUserDataProvider));
        provideConnectivityManagerProvider = ic.c_2.a(player.ProvideConnectivityManagerFactory.create(
                simplePlayerModule, this.provideApplicationProvider));
        resumeDownloadUseCaseProvider = ic.c_2.a(downloadusecases.ResumeDownloadUseCase_Factory.create(
                this.provideApplicationProvider));
        rd.a_2 pauseDownloadUseCase = pauseDownloadUseCaseProvider = ic.c_2.a(
                downloadusecases.PauseDownloadUseCase_Factory.create(this.provideApplicationProvider));
        rd.a_2 networkListener = provideNetworkListenerProvider = ic.c_2.a(
                ExApplicationModule_ProvideNetworkListenerFactory.create(exApplicationModule,
                this.provideSharedPreferencesHelperProvider, resumeDownloadUseCaseProvider, pauseDownloadUseCase,
                provideConnectivityManagerProvider, provideCoroutinesScopeProvider));
        networkReceiverProvider = ic.c_2.a(network.NetworkReceiver_Factory.create(this.provideApplicationProvider,
                provideConnectivityManagerProvider, networkListener));
        deeplink.NotificationDeepLinkHelper_Factory notificationDeepLinkHelperFactory = (deeplink.NotificationDeepLinkHelper_Factory) (notificationDeepLinkHelperProvider = deeplink.NotificationDeepLinkHelper_Factory.create(
                provideDeepLinkHostProvider = data.ProvideDeepLinkHostFactory.create(dPModule,
                this.provideApplicationProvider)));
        rd.a_2 notificationResources = provideNotificationResourcesProvider = ic.c_2.a(
                ExApplicationModule_ProvideNotificationResourcesFactory.create(exApplicationModule, TranslatorProvider,
                networkReceiverProvider, notificationDeepLinkHelperFactory, this.provideSharedPreferencesHelperProvider));
        // The repository takes eleven providers, with the notification resources last.
        downloadToGoRepositoryProvider = ic.c_2.a(downloadrepository.DownloadToGoRepository_Factory.create(
                this.provideApplicationProvider, provideDownloadManagerProvider,
                provideDownloadNotificationHelperProvider, provideRendererFactoryProvider,
                provideHttpDataSourceFactoryProvider, widevineOfflineLicenseFetchUseCaseProvider,
                provideCoroutinesScopeProvider, provideDownloadsDaoAccessProvider,
                provideDownloadStateEventEventProvider, provideSubtitlesDaoAccessProvider, notificationResources));
        provideDownloadProgressEventProvider = ic.c_2.a(downloadmodules.ProvideDownloadProgressEventFactory.create(
                downloadToGoModule));
        provideDownloadFullStorageEventProvider = ic.c_2.a(
                downloadmodules.ProvideDownloadFullStorageEventFactory.create(downloadToGoModule));
        // The statistics scope feeds the player statistics controller, which feeds the track
        // selector. The offline player, the subtitle controller and the ExoPlayer factory all take
        // this track selector.
        rd.a_2 statisticScope = provideStatisticScopeProvider = ic.c_2.a(player.ProvideStatisticScopeFactory.create(
                statisticsModule));
        rd.a_2 playerStatisticsController = providePlayerStatisticsControllerProvider = ic.c_2.a(
                player.ProvidePlayerStatisticsControllerFactory.create(statisticsModule, provideMessageQueueProvider,
                this.provideSharedPreferencesHelperProvider, statisticScope, provideMsqBouquetControllerProvider,
                provideUserDataProvider, provideConnectivityManagerProvider));
        provideTrackSelectorProvider = ic.c_2.a(player.ProvideTrackSelectorFactory.create(simplePlayerModule,
                this.provideApplicationProvider, playerStatisticsController));
        provideBandwidthMeterProvider = ic.c_2.a(player.ProvideBandwidthMeterFactory.create(simplePlayerModule));
        // This combines the download cache (657) with the HTTP data source factory (659).
        // offlineExoPlayer() and the offline player view model read downloads through it.
        provideReadOnlyCacheDataSourceFactoryProvider = ic.c_2.a(
                downloadmodules.ProvideReadOnlyCacheDataSourceFactoryFactory.create(downloadToGoModule,
                provideDownloadCacheProvider, provideHttpDataSourceFactoryProvider));
        provideLoadControlProvider = ic.c_2.a(player.ProvideLoadControlFactory.create(simplePlayerModule));
        // The smart-view mediator is assigned inline. The singleton takes the mediator and the
        // data provider.
        provideSmartTvSingletonProvider = ic.c_2.a(smarttv.ProvideSmartTvSingletonFactory.create(smartViewModule,
                provideSmartViewMediatorProvider = ic.c_2.a(smarttv.ProvideSmartViewMediatorFactory.create(
                smartViewModule, this.provideDataProvider, this.provideApplicationProvider, TranslatorProvider)),
                this.provideDataProvider));
        appLifecycleListenerProvider = ic.c_2.a(core.AppLifecycleListener_Factory.create(
                this.provideApplicationProvider, provideFlavorConstantsProvider,
                this.provideSharedPreferencesHelperProvider, provideCoroutinesScopeProvider,
                provideMutableAppStateEventProvider));
        langHelperProvider = ic.c_2.a(language.LangHelper_Factory.create(this.provideSharedPreferencesHelperProvider,
                provideSettingsManagerProvider, provideCoroutinesScopeProvider, provideMutableAppLocaleProvider));
        // The mutable reload event is assigned inline, and reloadEventFactory wraps it.
        // SessionInvalidator, SetLangWatcher and the removed-member use case receive the mutable
        // provider. The profile controller, the removed-member use case and the view models
        // receive provideReloadEventProvider.
        utils.ProvideReloadEventFactory reloadEventFactory = (utils.ProvideReloadEventFactory) (provideReloadEventProvider = utils.ProvideReloadEventFactory.create(
                utilsModule,
                provideMutableReloadEventProvider = ic.c_2.a(utils.ProvideMutableReloadEventFactory.create(utilsModule))));
        provideMsqProfileControllerProvider = ic.c_2.a(msq.ProvideMsqProfileControllerFactory.create(
                msqControllersModule, this.provideTVAPITransactionProvider, provideMessageQueueProvider,
                systemPropertiesMergerProvider, provideProvisionRepositoryProvider, provideCoroutinesScopeProvider,
                reloadEventFactory, provideWorkerDispatcherProvider, provideVersionCodeProvider,
                this.provideSharedPreferencesHelperProvider));
        zenvoto.ProvideBasicZenvotoHelperFactory basicZenvotoHelperFactory = (zenvoto.ProvideBasicZenvotoHelperFactory) (provideBasicZenvotoHelperProvider = zenvoto.ProvideBasicZenvotoHelperFactory.create(
                zenvotoModule, this.provideZenvotoHelperProvider));
        rd.a_2 sessionInvalidator = sessionInvalidatorProvider = ic.c_2.a(auth.SessionInvalidator_Factory.create(
                provideSessionHandlerProvider, provideMsqProfileControllerProvider,
                provideMsqEntitlementsControllerProvider, cacheCleanerProvider, basicZenvotoHelperFactory,
                provideMutableReloadEventProvider));
        setLangWatcherProvider = ic.c_2.a(langwatcher.SetLangWatcher_Factory.create(provideSettingsManagerProvider,
                langHelperProvider, sessionInvalidator, provideSessionHandlerProvider, provideCoroutinesScopeProvider,
                provideMutableReloadEventProvider, provideWorkerDispatcherProvider));
        members.AreMembersEnabled_Factory areMembersEnabledFactory = (members.AreMembersEnabled_Factory) (areMembersEnabledProvider = members.AreMembersEnabled_Factory.create(
                this.provideSharedPreferencesHelperProvider));
        this.provideRemovedMemberUseCaseProvider = ic.c_2.a(members.ProvideRemovedMemberUseCaseFactory.create(
                membersModule,
                removedMemberUseCaseImplProvider = ic.c_2.a(members.RemovedMemberUseCaseImpl_Factory.create(
                provideCoroutinesScopeProvider, areMembersEnabledFactory, provideMemberDataAccessProvider,
                this.provideSharedPreferencesHelperProvider, sessionInvalidatorProvider, provideReloadEventProvider))));
        this.providePermissionManagerProvider = data.ProvidePermissionManagerFactory.create(dPModule,
                this.provideDataProvider);
        authenticationApiProvider = authapi.AuthenticationApi_Factory.create(provideProvisionRepositoryProvider,
                systemPropertiesMergerProvider, this.provideSharedPreferencesHelperProvider);
        provideMutablePurchaseStateEventProvider = ic.c_2.a(
                ExApplicationModule_ProvideMutablePurchaseStateEventFactory.create(exApplicationModule));
        // SmartLibManager is assigned inline. Only playbackStatisticsProvider receives it in this
        // class.
        playbackStatisticsProvider = ic.c_2.a(statistics.PlaybackStatistics_Factory.create(
                smartLibManagerProvider = ic.c_2.a(smartlib.SmartLibManager_Factory.create(
                this.provideApplicationProvider, this.provideSharedPreferencesHelperProvider, provideUserDataProvider,
                provideRequestHelperProvider, provideCoroutinesScopeProvider))));
        componentIconProvider = components.ComponentIcon_Factory.create(provideCoroutinesScopeProvider,
                provideMemberDataAccessProvider, this.provideSharedPreferencesHelperProvider, areMembersEnabledProvider,
                provideCastStateProvider, TranslatorProvider, provideFlavorConstantsProvider,
                this.provideZenvotoHelperProvider, provideMutableBadgeEventProvider);
        rd.a_2 fetchDownloadsUseCase;
        fetchDownloadsUseCaseProvider = fetchDownloadsUseCase = ic.c_2.a(
                downloadusecases.FetchDownloadsUseCase_Factory.create(downloadToGoRepositoryProvider));
        tVApiMainViewModelProvider = main.TVApiMainViewModel_Factory.create(this.provideRemovedMemberUseCaseProvider,
                TranslatorProvider, this.providePermissionManagerProvider, this.provideSharedPreferencesHelperProvider,
                areMembersEnabledProvider, this.castDevicesRepositoryProvider, authenticationApiProvider,
                this.provideTVAPITransactionProvider, provideMutablePurchaseStateEventProvider,
                provideMsqBouquetControllerProvider, provideMsqProfileControllerProvider,
                provideProvisionRepositoryProvider, playbackStatisticsProvider, componentIconProvider,
                this.provideZenvotoHelperProvider, provideMutableBadgeEventProvider, provideNetworkListenerProvider,
                fetchDownloadsUseCase, provideFeatureLevelProvider);
        tVApiDiscoveryViewModelProvider = discovery.TVApiDiscoveryViewModel_Factory.create(
                this.provideTVAPITransactionProvider, liveThumbnailsAndAssetLabelsMapperProvider,
                provideReloadEventProvider, assetLabelsProvider, provideWorkerDispatcherProvider,
                provideMutableMarkersEventProvider, provideBookmarksEventProvider, provideFeatureLevelProvider);
        data.ProvideDevicesListTransactionFactory devicesListTransactionFactory = (data.ProvideDevicesListTransactionFactory) (provideDevicesListTransactionProvider = data.ProvideDevicesListTransactionFactory.create(
                dPModule, this.provideDataProvider));
        logOutUseCaseProvider = auth.LogOutUseCase_Factory.create(this.provideSharedPreferencesHelperProvider,
                provideSessionHandlerProvider, provideProvisionRepositoryProvider, devicesListTransactionFactory,
                cacheCleanerProvider, provideSSoAuthenticatedOkHttpClientProvider, provideGsonProvider,
                provideBasicZenvotoHelperProvider);
        accountManagerProvider = account.AccountManager_Factory.create(provideGsonProvider,
                provideProvisionRepositoryProvider, this.provideSharedPreferencesHelperProvider, TranslatorProvider,
                provideSSoAuthenticatedOkHttpClientProvider);
        packagesManagerProvider = packages.PackagesManager_Factory.create(provideSSoAuthenticatedOkHttpClientProvider,
                provideGsonProvider, provideProvisionRepositoryProvider);
        // This factory goes into the settings view model. buildInfo() builds one directly for the
        // developer fragment.
        settings.BuildInfo_Factory buildInfoFactory;
        buildInfoProvider = buildInfoFactory = settings.BuildInfo_Factory.create(TranslatorProvider);
        tVApiSettingsViewModelProvider = settings.TVApiSettingsViewModel_Factory.create(this.provideDataProvider,
                provideMemberDataAccessProvider, this.provideSharedPreferencesHelperProvider, areMembersEnabledProvider,
                langHelperProvider, sessionInvalidatorProvider, provideNewTranslationsEventProvider,
                provideProvisionRepositoryProvider, logOutUseCaseProvider, accountManagerProvider, TranslatorProvider,
                packagesManagerProvider, assetLabelsProvider, provideFlavorConstantsProvider,
                this.provideZenvotoHelperProvider, provideMsqEntitlementsControllerProvider,
                provideWorkerDispatcherProvider, provideMutableBadgeEventProvider, buildInfoFactory);
        tvApiLibraryViewModelProvider = library.TvApiLibraryViewModel_Factory.create(seriesVodSubtitleProvider,
                this.provideDataProvider);
        collectionViewModelProvider = app.norvator.tv.norvator.tvapi.library.collection.CollectionViewModel_Factory.create(
                this.provideTVAPITransactionProvider, provideReloadEventProvider, provideBookmarksEventProvider,
                seriesVodSubtitleProvider);
        deviceEntryViewModelProvider = deviceentry.DeviceEntryViewModel_Factory.create(this.provideDataProvider);
        tVApiSearchViewModelProvider = search.TVApiSearchViewModel_Factory.create(this.provideTVAPITransactionProvider,
                assetLabelsProvider, liveThumbnailsAndAssetLabelsMapperProvider, seriesVodSubtitleProvider);
        provideLiveTvCollectionProvider = data.ProvideLiveTvCollectionFactory.create(dPModule,
                this.provideSharedPreferencesHelperProvider);
        rd.a_2 favouritesManager = favouritesManagerProvider = ic.c_2.a(favourites.FavouritesManager_Factory.create(
                this.provideTVAPITransactionProvider, this.provideSharedPreferencesHelperProvider,
                cacheCleanerProvider));
        tvApiLiveTvViewModelProvider = livetv.TvApiLiveTvViewModel_Factory.create(this.provideTVAPITransactionProvider,
                provideMsqEPGControllerProvider, provideLiveTvCollectionProvider, TranslatorProvider,
                provideReloadEventProvider, this.provideSharedPreferencesHelperProvider, favouritesManager,
                provideWorkerDispatcherProvider);
        membersViewModelProvider = memberlist.MembersViewModel_Factory.create(this.provideRemovedMemberUseCaseProvider,
                TranslatorProvider, this.providePermissionManagerProvider, this.provideSharedPreferencesHelperProvider,
                provideMemberDataAccessProvider, provideProvisionRepositoryProvider);
        this.provideNotificationManagerCompatProvider = ExApplicationModule_ProvideNotificationManagerCompatFactory.create(
                exApplicationModule, this.provideApplicationProvider);
        provideDialogsFactoryProvider = data.ProvideDialogsFactoryFactory.create(dPModule);
        provideErrorIntervalProvider = data.ProvideErrorIntervalFactory.create(dPModule, this.provideDataProvider);
        data.ProvideFeatureRentingFactory featureRentingFactory = (data.ProvideFeatureRentingFactory) (provideFeatureRentingProvider = data.ProvideFeatureRentingFactory.create(
                dPModule, provideFlavorConstantsProvider));
        this.vodRentManagerProvider = rent.VodRentManager_Factory.create(this.provideDataProvider, TranslatorProvider,
                this.provideApplicationProvider, provideDialogsFactoryProvider, this.providePermissionManagerProvider,
                provideMsqEntitlementsControllerProvider, provideErrorIntervalProvider, featureRentingFactory);
        this.provideQueryRelatedCollectionsProvider = data.ProvideQueryRelatedCollectionsFactory.create(dPModule,
                this.provideSharedPreferencesHelperProvider);
        this.provideMsqRecordingsControllerProvider = ic.c_2.a(msq.ProvideMsqRecordingsControllerFactory.create(
                msqControllersModule, this.provideTVAPITransactionProvider, provideMessageQueueProvider,
                provideCoroutinesScopeProvider, cacheCleanerProvider, this.provideSharedPreferencesHelperProvider));
        this.provideMsqRemindersControllerProvider = ic.c_2.a(msq.ProvideMsqRemindersControllerFactory.create(
                msqControllersModule, this.provideTVAPITransactionProvider, provideMessageQueueProvider,
                provideCoroutinesScopeProvider, cacheCleanerProvider, this.provideSharedPreferencesHelperProvider));
        this.detailsAssetRowManagerProvider = detailsrows.DetailsAssetRowManager_Factory.create(
                this.provideTVAPITransactionProvider, assetLabelsProvider, liveThumbnailsAndAssetLabelsMapperProvider);
        // The owners use case only feeds AssetDataCollector.
        rd.a_2 ownersUseCase = ownersUseCaseProvider = ic.c_2.a(OwnersUseCase_Factory.create(
                this.provideTVAPITransactionProvider));
        assetDataCollectorProvider = ic.c_2.a(core.AssetDataCollector_Factory.create(this.provideTVAPITransactionProvider,
                this.provideQueryEpisodeCollectionsProvider, this.provideMsqMarkersControllerProvider, ownersUseCase));
        player.ProvideCollectorFactory collectorFactory = (player.ProvideCollectorFactory) (provideCollectorProvider = player.ProvideCollectorFactory.create(simplePlayerModule));
        // The ExoPlayer comes from trailerModule. Its renderer factory, track selector, load
        // control and bandwidth meter are the same providers the offline player uses.
        provideExoPlayerProvider = player.ProvideExoPlayerFactory.create(trailerModule, this.provideApplicationProvider,
                provideBandwidthMeterProvider, provideRendererFactoryProvider, provideTrackSelectorProvider,
                provideLoadControlProvider, collectorFactory);
        // The feature flag feeds the parental PIN checker provider. norvaRenChecker() below
        // computes the flag through parentalControlFeature() instead.
        preferences.ProvideParentalControlFeatureFactory parentalControlFeatureFactory = (preferences.ProvideParentalControlFeatureFactory) (provideParentalControlFeatureProvider = preferences.ProvideParentalControlFeatureFactory.create(
                flavorConstantsModule, provideFlavorConstantsProvider));
        norvaRenCheckerProvider = parentalguidance.NorvaRenChecker_Factory.create(provideSettingsManagerProvider,
                parentalControlFeatureFactory, provideParentalControlDataAccessProvider);
        // The token interceptor feeds the download API. The download API, together with the
        // media-parameters factory, feeds the download transaction, which in turn feeds the stream
        // and renew-license use cases.
        data.ProvideTVApiTokenInterceptorFactory tvApiTokenInterceptorFactory = (data.ProvideTVApiTokenInterceptorFactory) (provideTVApiTokenInterceptorProvider = data.ProvideTVApiTokenInterceptorFactory.create(
                dPModule, this.provideDataProvider));
        provideDownloadApiProvider = ic.c_2.a(modules.ProvideDownloadApiFactory.create(downloadNetworkModule,
                provideLoggingInterceptorProvider, userAgentInterceptorProvider, tvApiTokenInterceptorFactory,
                provideFlavorConstantsProvider));
        rd.a_2 mediaParametersFactory = provideMediaParametersFactoryProvider = ic.c_2.a(
                player.ProvideMediaParametersFactoryFactory.create(simplePlayerModule,
                provideConnectivityManagerProvider));
        rd.a_2 downloadTransaction = provideDownloadTransactionProvider = ic.c_2.a(
                downloadmodules.ProvideDownloadTransactionFactory.create(downloadToGoModule, provideDownloadApiProvider,
                mediaParametersFactory));
        downloadStreamUseCaseProvider = ic.c_2.a(downloadusecases.DownloadStreamUseCase_Factory.create(
                downloadToGoRepositoryProvider, downloadTransaction, provideDownloadNotificationEventProvider));
        removeDownloadUseCaseProvider = ic.c_2.a(downloadusecases.RemoveDownloadUseCase_Factory.create(
                this.provideApplicationProvider, provideDownloadsDaoAccessProvider));
        renewLicenseUseCaseProvider = ic.c_2.a(downloadusecases.RenewLicenseUseCase_Factory.create(
                downloadToGoRepositoryProvider, provideDownloadsDaoAccessProvider, provideDownloadTransactionProvider,
                provideCoroutinesScopeProvider));
        // The lifecycle factory is passed to the details view model and to both GDPR view models
        // that take it.
        ExApplicationModule_ProvideAppLifecycleFactory appLifecycleFactory;
        provideAppLifecycleProvider = appLifecycleFactory = ExApplicationModule_ProvideAppLifecycleFactory.create(
                exApplicationModule);
        rd.a_2<members.RemovedMemberUseCase> provideRemovedMemberUseCaseProvider = this.provideRemovedMemberUseCaseProvider;
        rd.a_2<Translator> translatorProvider = TranslatorProvider;
        rd.a_2<PermissionManager> providePermissionManagerProvider = this.providePermissionManagerProvider;
        rd.a_2<preferences.SharedPreferencesHelper> provideSharedPreferencesHelperProvider = this.provideSharedPreferencesHelperProvider;
        rd.a_2<data.DataProvider> provideDataProvider = this.provideDataProvider;
        rd.a_2<NotificationManagerCompat> provideNotificationManagerCompatProvider = this.provideNotificationManagerCompatProvider;
        rd.a_2<rent.VodRentManager> vodRentManagerProvider = this.vodRentManagerProvider;
        rd.a_2<zenvoto.ZenvotoHelper> provideZenvotoHelperProvider = this.provideZenvotoHelperProvider;
        rd.a_2<transactions.TVAPITransaction> provideTVAPITransactionProvider = this.provideTVAPITransactionProvider;
        rd.a_2<String> provideQueryRelatedCollectionsProvider = this.provideQueryRelatedCollectionsProvider;
        rd.a_2<String> provideQueryEpisodeCollectionsProvider = this.provideQueryEpisodeCollectionsProvider;
        rd.a_2<castdevices.CastDevicesRepository> castDevicesRepositoryProvider = this.castDevicesRepositoryProvider;
        rd.a_2<app.bookmark.BookmarkManager> bookmarkManagerProvider = this.bookmarkManagerProvider;
        rd.a_2<msq.MsqRecordingsController> provideMsqRecordingsControllerProvider = this.provideMsqRecordingsControllerProvider;
        rd.a_2<msq.MsqRemindersController> provideMsqRemindersControllerProvider = this.provideMsqRemindersControllerProvider;
        rd.a_2<msq.MsqMarkersController> provideMsqMarkersControllerProvider = this.provideMsqMarkersControllerProvider;
        rd.a_2<Application> provideApplicationProvider = this.provideApplicationProvider;
        rd.a_2<detailsrows.DetailsAssetRowManager> detailsAssetRowManagerProvider;
        rd.a_2 detailsAssetRowManager = detailsAssetRowManagerProvider = this.detailsAssetRowManagerProvider;
        // This factory takes 40 providers in a fixed order. Most of them are raw locals or share
        // rd.a_2, so a swapped pair of arguments still compiles. Keep the order matched to
        // TvApiDetailsViewModel_Factory.create.
        tvApiDetailsViewModelProvider = details.TvApiDetailsViewModel_Factory.create(provideRemovedMemberUseCaseProvider,
                translatorProvider, providePermissionManagerProvider, provideSharedPreferencesHelperProvider,
                provideDataProvider, provideNotificationManagerCompatProvider, vodRentManagerProvider,
                provideZenvotoHelperProvider, provideTVAPITransactionProvider, provideQueryRelatedCollectionsProvider,
                provideQueryEpisodeCollectionsProvider, castDevicesRepositoryProvider, bookmarkManagerProvider,
                provideMsqRecordingsControllerProvider, provideMsqRemindersControllerProvider,
                provideMsqMarkersControllerProvider, provideApplicationProvider, detailsAssetRowManagerProvider,
                detailsAssetRowManager, provideReloadEventProvider, assetDataCollectorProvider, provideExoPlayerProvider,
                provideConnectivityManagerProvider, provideBandwidthMeterProvider, norvaRenCheckerProvider,
                liveThumbnailsAndAssetLabelsMapperProvider, downloadStreamUseCaseProvider, pauseDownloadUseCaseProvider,
                removeDownloadUseCaseProvider, resumeDownloadUseCaseProvider, renewLicenseUseCaseProvider,
                fetchDownloadsUseCaseProvider, appLifecycleFactory, provideMediaParametersFactoryProvider,
                provideDownloadStateEventEventProvider, provideDownloadProgressEventProvider,
                provideDownloadNotificationEventProvider, provideFlavorConstantsProvider,
                provideCastStopMarkerEventProvider, provideBookmarksEventProvider);
        tvApiAssetsViewModelProvider = assets.TvApiAssetsViewModel_Factory.create(
                this.provideRemovedMemberUseCaseProvider, TranslatorProvider, this.providePermissionManagerProvider,
                this.provideSharedPreferencesHelperProvider, this.provideQueryEpisodeCollectionsProvider,
                liveThumbnailsAndAssetLabelsMapperProvider, this.provideTVAPITransactionProvider,
                seriesVodSubtitleProvider);
        tvApiCollectionViewModelProvider = tvcollection.TvApiCollectionViewModel_Factory.create(
                this.provideTVAPITransactionProvider, provideReloadEventProvider);
        singleComponentViewModelProvider = livetv.SingleComponentViewModel_Factory.create(
                this.provideRemovedMemberUseCaseProvider, TranslatorProvider, this.providePermissionManagerProvider,
                this.provideSharedPreferencesHelperProvider);
        evneVanViewModelProvider = evnevan.EvneVanViewModel_Factory.create(
                this.provideNotificationManagerCompatProvider, provideProvisionRepositoryProvider, TranslatorProvider,
                provideAppLifecycleProvider);
        gdprSettingViewModelProvider = gdprsetting.GdprSettingViewModel_Factory.create(
                this.provideNotificationManagerCompatProvider, provideProvisionRepositoryProvider, TranslatorProvider,
                this.provideSharedPreferencesHelperProvider, provideAppLifecycleProvider);
        gdprConfigureActivityViewModelProvider = gdprconfigure.GdprConfigureActivityViewModel_Factory.create(
                provideProvisionRepositoryProvider, this.provideSharedPreferencesHelperProvider);
        parentalGuidanceViewModelProvider = parentalguidance.ParentalGuidanceViewModel_Factory.create(
                this.provideSharedPreferencesHelperProvider, provideSettingsManagerProvider);
        parentalControlViewModelProvider = parentalcontrol.ParentalControlViewModel_Factory.create(
                provideFlavorConstantsProvider, provideSettingsManagerProvider);
        slotMachineGuideViewModelProvider = slotmachine.SlotMachineGuideViewModel_Factory.create(this.provideDataProvider,
                this.provideTVAPITransactionProvider, provideMsqBouquetControllerProvider,
                provideMsqEPGControllerProvider, provideMsqEntitlementsControllerProvider,
                this.provideMsqRecordingsControllerProvider, this.provideMsqRemindersControllerProvider,
                assetLabelsProvider, favouritesManagerProvider, provideAppLocaleProvider);
    }

    @CanIgnoreReturnValue
    private main.MainDialogFragment injectMainDialogFragment(main.MainDialogFragment fragment) {
        main.MainDialogFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    private void initializeViewModels(castcontrol.CastControllerModule castControllerModule,
            msq.MsqControllersModule msqControllersModule, preferences.FlavorConstantsModule flavorConstantsModule,
            app.di2.CoroutinesModule coroutinesModule, app.di2.TranslationsModule translationsModule,
            ExApplicationModule exApplicationModule, data.DPModule dPModule, app.smartview.SmartViewModule smartViewModule,
            app.di.zenvoto.ZenvotoModule zenvotoModule, utils.JsonModule jsonModule, network.NetworkModule networkModule,
            modules.ManagersModule managersModule, deeplink.DeepLinkModule deepLinkModule,
            StatisticsModule statisticsModule, player.SimplePlayerModule simplePlayerModule,
            TrailerModule trailerModule, security.SecurityModule securityModule, utils.UtilsModule utilsModule,
            members.MembersModule membersModule, messagequeue.MessageQueueModule messageQueueModule,
            time.TimeModule timeModule, modules.DownloadNetworkModule downloadNetworkModule,
            downloadmodules.DatabaseModule databaseModule, downloadmodules.DownloadToGoModule downloadToGoModule) {
        liveTvCollectionViewModelProvider = livecollection.LiveTvCollectionViewModel_Factory.create(
                provideTVAPITransactionProvider, liveThumbnailsAndAssetLabelsMapperProvider);
        // PaymentManager takes sessionInvalidatorProvider and packagesManagerProvider from
        // initializeFeatures. This line therefore depends on that stage having run.
        ReceiptManager_Factory receiptManagerFactory = (ReceiptManager_Factory) (receiptManagerProvider = ReceiptManager_Factory.create(
                provideSSoAuthenticatedOkHttpClientProvider, provideGsonProvider, provideProvisionRepositoryProvider));
        providePaymentManagerProvider = ic.c_2.a(modules.ProvidePaymentManagerFactory.create(managersModule,
                provideCoroutinesScopeProvider, receiptManagerFactory, sessionInvalidatorProvider,
                provideMutablePurchaseStateEventProvider, packagesManagerProvider));
        // The splash view model and the login controller both take this user-info provider.
        rd.a_2 userInfo = userInfoProvider = ic.c_2.a(UserInfo_Factory.create(provideMsqEntitlementsControllerProvider,
                provideSharedPreferencesHelperProvider));
        splashViewModelProvider = splash.SplashViewModel_Factory.create(authenticationApiProvider, provideDataProvider,
                provideVersionCodeProvider, deepLinkManagerProvider, provideFlavorConstantsProvider,
                providePaymentManagerProvider, userInfo, networkReceiverProvider);
        norvaRenViewModelProvider = parentalcontrol.NorvaRenViewModel_Factory.create(
                providePermissionManagerProvider, provideSharedPreferencesHelperProvider,
                provideSettingsManagerProvider, provideParentalControlDataAccessProvider, TranslatorProvider,
                provideFlavorConstantsProvider);
        logInUseCaseProvider = auth.LogInUseCase_Factory.create(provideSharedPreferencesHelperProvider,
                provideSessionHandlerProvider);
        memberSelectionUseCaseProvider = auth.MemberSelectionUseCase_Factory.create(
                provideIsTabletProvider = ExApplicationModule_ProvideIsTabletFactory.create(exApplicationModule,
                provideApplicationProvider), provideSharedPreferencesHelperProvider);
        // The utilities data access feeds the Firebase initializer factory, which the login view
        // model takes. firebaseInitializer() builds one directly for the messaging service and
        // LoginActivity.
        data.UtilitiesDataAccessFactory utilitiesDataAccessFactory = (data.UtilitiesDataAccessFactory) (utilitiesDataAccessProvider = data.UtilitiesDataAccessFactory.create(
                dPModule, provideDataProvider));
        firebase.FirebaseInitializer_Factory firebaseInitializerFactory = (firebase.FirebaseInitializer_Factory) (firebaseInitializerProvider = firebase.FirebaseInitializer_Factory.create(
                provideCoroutinesScopeProvider, provideSharedPreferencesHelperProvider, utilitiesDataAccessFactory,
                provideWorkerDispatcherProvider));
        loginViewModelProvider = login.LoginViewModel_Factory.create(provideProvisionRepositoryProvider,
                provideSharedPreferencesHelperProvider, provideMsqProfileControllerProvider, logInUseCaseProvider,
                memberSelectionUseCaseProvider, provideFlavorConstantsProvider, firebaseInitializerFactory,
                provideWorkerDispatcherProvider, cacheCleanerProvider, provideZenvotoHelperProvider,
                sessionInvalidatorProvider, provideMutableBackoffEventProvider);
        auth.DemoAuthenticator_Factory demoAuthenticatorFactory = (auth.DemoAuthenticator_Factory) (demoAuthenticatorProvider = auth.DemoAuthenticator_Factory.create(
                provideSSoAuthenticatedOkHttpClientProvider, provideGsonProvider, deviceInfoProvider));
        authenticationViewModelProvider = authentication.AuthenticationViewModel_Factory.create(
                provideProvisionRepositoryProvider, provideSharedPreferencesHelperProvider, TranslatorProvider,
                logInUseCaseProvider, demoAuthenticatorFactory, langHelperProvider, newTranslationsUseCaseProvider,
                provideNewTranslationsEventProvider, provideZenvotoHelperProvider, provideMutableBackoffEventProvider);
        removeDeviceViewModelProvider = removedevice.RemoveDeviceViewModel_Factory.create(
                provideWorkerDispatcherProvider, TranslatorProvider);
        packageDetailsViewModelProvider = packagedetails.PackageDetailsViewModel_Factory.create(
                provideSharedPreferencesHelperProvider, assetLabelsProvider, providePaymentManagerProvider,
                TranslatorProvider);
        ixriNorViewModelProvider = ixrinor.IxriNorViewModel_Factory.create(
                provideMsqBouquetControllerProvider, provideSharedPreferencesHelperProvider,
                providePaymentManagerProvider);
        developerInformationViewModelProvider = developer.DeveloperInformationViewModel_Factory.create(
                provideFlavorConstantsProvider, platformProvider, provideSharedPreferencesHelperProvider,
                provideWebRequestProvider);
        genericActionBottomSheetViewModelProvider = bottomsheet.GenericActionBottomSheetViewModel_Factory.create(
                provideSharedPreferencesHelperProvider, provideProvisionRepositoryProvider);
        storageViewModelProvider = storage.StorageViewModel_Factory.create(provideDataProvider);
        zenvotoInboxViewModelProvider = inbox.ZenvotoInboxViewModel_Factory.create(provideZenvotoHelperProvider,
                TranslatorProvider, assetLabelsProvider, provideMutableBadgeEventProvider, provideAppLocaleProvider);
        zenvotoInboxDetailsViewModelProvider = inboxdetails.ZenvotoInboxDetailsViewModel_Factory.create(
                provideZenvotoHelperProvider, TranslatorProvider, deepLinkManagerProvider, assetLabelsProvider,
                provideAppLocaleProvider);
        noConnectionViewModelProvider = noconnection.NoConnectionViewModel_Factory.create(TranslatorProvider,
                networkReceiverProvider, provideConnectivityManagerProvider, provideFlavorConstantsProvider);
        downloadViewModelProvider = downloads.DownloadViewModel_Factory.create(fetchDownloadsUseCaseProvider,
                removeDownloadUseCaseProvider, pauseDownloadUseCaseProvider, renewLicenseUseCaseProvider,
                resumeDownloadUseCaseProvider, provideDownloadStateEventEventProvider,
                provideDownloadProgressEventProvider, TranslatorProvider, provideIsTabletProvider,
                provideDownloadNotificationEventProvider);
        provideShouldShowResolutionProvider = ic.c_2.a(player.ProvideShouldShowResolutionFactory.create(
                simplePlayerModule, provideFlavorConstantsProvider));
        // The track-selection helper uses the app locale. The subtitle controller takes it
        // together with the track selector and the show-resolution flag, and the offline view
        // model takes that controller.
        rd.a_2 defaultTrackSelectionHelper = provideDefaultTrackSelectionHelperProvider = ic.c_2.a(
                data.ProvideDefaultTrackSelectionHelperFactory.create(dPModule, provideAppLocaleProvider,
                provideSharedPreferencesHelperProvider));
        player.ProvideSubtitleAudioSelectionControllerFactory subtitleAudioSelectionControllerFactory = (player.ProvideSubtitleAudioSelectionControllerFactory) (provideSubtitleAudioSelectionControllerProvider = player.ProvideSubtitleAudioSelectionControllerFactory.create(
                simplePlayerModule, provideApplicationProvider, provideShouldShowResolutionProvider,
                provideTrackSelectorProvider, defaultTrackSelectionHelper));
        offlinePlayerViewModelProvider = offlineplayer.OfflinePlayerViewModel_Factory.create(provideTrackSelectorProvider,
                subtitleAudioSelectionControllerFactory, fetchDownloadsUseCaseProvider,
                provideDownloadsDaoAccessProvider, provideReadOnlyCacheDataSourceFactoryProvider);
        progressBottomSheetViewModelProvider = downloadui.ProgressBottomSheetViewModel_Factory.create(
                provideDownloadProgressEventProvider);
        // This runs only after every listed view-model provider has been assigned in one of the
        // three stages. The 36 passed to ic.d_2.b equals the number of .c(...) entries chained
        // below. Each view-model class appears once, keyed to its own provider.
        daggerViewModelFactoryProvider = ic.c_2.a(viewmodel.DaggerViewModelFactory_Factory.create(
                mapOfClassOfAndProviderOfViewModelProvider = ic.d_2.b(36)
                .c(TVApiMainViewModel.class, tVApiMainViewModelProvider)
                .c(discovery.TVApiDiscoveryViewModel.class, tVApiDiscoveryViewModelProvider)
                .c(settings.TVApiSettingsViewModel.class, tVApiSettingsViewModelProvider)
                .c(library.TvApiLibraryViewModel.class, tvApiLibraryViewModelProvider)
                .c(app.norvator.tv.norvator.tvapi.library.collection.CollectionViewModel.class, collectionViewModelProvider)
                .c(deviceentry.DeviceEntryViewModel.class, deviceEntryViewModelProvider)
                .c(search.TVApiSearchViewModel.class, tVApiSearchViewModelProvider)
                .c(livetv.TvApiLiveTvViewModel.class, tvApiLiveTvViewModelProvider)
                .c(MembersViewModel.class, membersViewModelProvider)
                .c(TvApiDetailsViewModel.class, tvApiDetailsViewModelProvider)
                .c(assets.TvApiAssetsViewModel.class, tvApiAssetsViewModelProvider)
                .c(tvcollection.TvApiCollectionViewModel.class, tvApiCollectionViewModelProvider)
                .c(livetv.SingleComponentViewModel.class, singleComponentViewModelProvider)
                .c(evnevan.EvneVanViewModel.class, evneVanViewModelProvider)
                .c(gdpr.settings.GdprSettingViewModel.class, gdprSettingViewModelProvider)
                .c(gdprconfigure.GdprConfigureActivityViewModel.class, gdprConfigureActivityViewModelProvider)
                .c(app.parental.ParentalGuidanceViewModel.class, parentalGuidanceViewModelProvider)
                .c(app.di.settings.ParentalControlViewModel.class, parentalControlViewModelProvider)
                .c(slotmachine.SlotMachineGuideViewModel.class, slotMachineGuideViewModelProvider)
                .c(livecollection.LiveTvCollectionViewModel.class, liveTvCollectionViewModelProvider)
                .c(splash.SplashViewModel.class, splashViewModelProvider)
                .c(app.di.settings.NorvaRenViewModel.class, norvaRenViewModelProvider)
                .c(login.LoginViewModel.class, loginViewModelProvider)
                .c(authentication.AuthenticationViewModel.class, authenticationViewModelProvider)
                .c(removedevice.RemoveDeviceViewModel.class, removeDeviceViewModelProvider)
                .c(packagedetails.PackageDetailsViewModel.class, packageDetailsViewModelProvider)
                .c(ixrinor.IxriNorViewModel.class, ixriNorViewModelProvider)
                .c(developer.DeveloperInformationViewModel.class, developerInformationViewModelProvider)
                .c(bottomsheet.GenericActionBottomSheetViewModel.class, genericActionBottomSheetViewModelProvider)
                .c(storage.StorageViewModel.class, storageViewModelProvider)
                .c(inbox.ZenvotoInboxViewModel.class, zenvotoInboxViewModelProvider)
                .c(inboxdetails.ZenvotoInboxDetailsViewModel.class, zenvotoInboxDetailsViewModelProvider)
                .c(noconnection.NoConnectionViewModel.class, noConnectionViewModelProvider)
                .c(downloads.DownloadViewModel.class, downloadViewModelProvider)
                .c(offlineplayer.OfflinePlayerViewModel.class, offlinePlayerViewModelProvider)
                .c(ProgressBottomSheetViewModel.class, progressBottomSheetViewModelProvider).b()));
        // Only loginController() in the login component reads this provider.
        provideRemoteConfigProvider = ic.c_2.a(ExApplicationModule_ProvideRemoteConfigFactory.create(
                exApplicationModule));
        // The ExApplication provider is assigned inline and only OsdMessageHelper receives it.
        osdMessageHelperProvider = ic.c_2.a(osd.OsdMessageHelper_Factory.create(
                provideExApplicationProvider = ExApplicationModule_ProvideExApplicationFactory.create(
                exApplicationModule, provideApplicationProvider), provideMessageQueueProvider,
                provideCoroutinesScopeProvider));
        // The fingerprint client and the AES-256 cipher both go into FingerprintController, along
        // with the session handler.
        provideFingerprintOkHttpClientProvider = network.ProvideFingerprintOkHttpClientFactory.create(networkModule,
                userAgentInterceptorProvider, provideLoggingInterceptorProvider);
        security.ProvideAes256CipherFactory aes256CipherFactory = (security.ProvideAes256CipherFactory) (provideAes256CipherProvider = security.ProvideAes256CipherFactory.create(securityModule));
        fingerprintControllerProvider = ic.c_2.a(fingerprint.FingerprintController_Factory.create(provideGsonProvider,
                provideSharedPreferencesHelperProvider, provideFingerprintOkHttpClientProvider, aes256CipherFactory,
                provideSessionHandlerProvider, provideCoroutinesScopeProvider));
    }

    @CanIgnoreReturnValue
    private WebPageActivity injectWebPageActivity(WebPageActivity activity) {
        base.BaseActivity_MembersInjector.injectDeepLinkManager(activity, deepLinkManagerProvider.get());
        base.BaseActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        base.BaseActivity_MembersInjector.injectZenvotoEventFlow(activity, provideZenvotoEventFlowProvider.get());
        base.BaseActivity_MembersInjector.injectCacheCleaner(activity, cacheCleanerProvider.get());
        base.BaseActivity_MembersInjector.injectLogOutEvent(activity, provideLogOutEventProvider.get());
        base.BaseActivity_MembersInjector.injectEntitlementsChecker(activity, entitlementsChecker());
        base.BaseActivity_MembersInjector.injectZenvotoHelper(activity, provideZenvotoHelperProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectFlavorConstants(activity, provideFlavorConstantsProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectSharedPreferencesHelper(activity,
                provideSharedPreferencesHelperProvider.get());
        return activity;
    }

    @CanIgnoreReturnValue
    private authviews.AuthenticationDialog injectAuthenticationDialog(authviews.AuthenticationDialog dialog) {
        authviews.AuthenticationDialog_MembersInjector.injectAuthenticationHandler(dialog, authenticationHandler());
        return dialog;
    }

    /**
     * A new use case is built on each call, with a session handler fetched through
     * sessionHandler().
     */
    private auth.LogInUseCase logInUseCase() {
        return new auth.LogInUseCase(provideSharedPreferencesHelperProvider.get(), sessionHandler());
    }

    @CanIgnoreReturnValue
    private assets.AssetsFragment injectAssetsFragment(assets.AssetsFragment fragment) {
        assets.AssetsFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        assets.AssetsFragment_MembersInjector.injectCoroutineScope(fragment,
                modules.ProvideCoroutinesScopeFactory.provideCoroutinesScope(coroutinesModule));
        return fragment;
    }

    private auth.LoginRequest loginRequest() {
        return new auth.LoginRequest(provideOkHttpClientProvider.get(), provideGsonProvider.get());
    }

    @CanIgnoreReturnValue
    private AudioTextTrackSelectionView injectAudioTextTrackSelectionView(AudioTextTrackSelectionView view) {
        tracks.AudioTextTrackSelectionView_MembersInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    /**
     * A new use case is built on each call, with the tablet flag read directly from the module.
     */
    private app.factory.MemberSelectionUseCase memberSelectionUseCase() {
        return new app.factory.MemberSelectionUseCase(isTablet(), provideSharedPreferencesHelperProvider.get());
    }

    @CanIgnoreReturnValue
    private BingeWatchingView injectBingeWatchingView(BingeWatchingView view) {
        bingewatching.BingeWatchingView_MembersInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    /**
     * The flag is a primitive read straight from the module on each call.
     */
    private boolean parentalControlFeature() {
        return flavorConstantsModule.provideParentalControlFeature(provideFlavorConstantsProvider.get());
    }

    @CanIgnoreReturnValue
    private CastView injectCastView(CastView view) {
        castview.CastView_MembersInjector.injectCastViewController(view, castViewControllerProvider.get());
        castview.CastView_MembersInjector.injectCastDeviceController(view, castDeviceControllerProvider.get());
        castview.CastView_MembersInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    private boolean isTablet() {
        return exApplicationModule.provideIsTablet(provideApplicationProvider.get());
    }

    @CanIgnoreReturnValue
    private playerinfo.PlayerInfoFragment injectPlayerInfoFragment(playerinfo.PlayerInfoFragment fragment) {
        playerinfo.PlayerInfoFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    private ExoPlayer offlineExoPlayer() {
        return downloadmodules.ProvideOfflineExoPlayerFactory.provideOfflineExoPlayer(downloadToGoModule,
                provideApplicationProvider.get(), provideRendererFactoryProvider.get(),
                provideTrackSelectorProvider.get(), provideBandwidthMeterProvider.get(),
                provideReadOnlyCacheDataSourceFactoryProvider.get(), provideLoadControlProvider.get(),
                player.ProvideCollectorFactory.provideCollector(simplePlayerModule));
    }

    @CanIgnoreReturnValue
    private tvcollection.CollectionFragment injectCollectionFragment(tvcollection.CollectionFragment fragment) {
        tvcollection.CollectionFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        tvcollection.CollectionFragment_MembersInjector.injectSeriesVodSubtitle(fragment, seriesVodSubtitleProvider.get());
        return fragment;
    }

    /**
     * The cast state is requested from the module for the repository on each call, not read from
     * provideCastStateProvider.
     */
    private LiveData<app.cast2.CastState> castState() {
        return castcontrol.ProvideCastStateFactory.provideCastState(castControllerModule,
                castDevicesRepositoryProvider.get());
    }

    @CanIgnoreReturnValue
    private localization.LocalizedView injectLocalizedView(localization.LocalizedView view) {
        localization.LocalizedView_MembersInjector.injectAppLocale(view, provideAppLocaleProvider.get());
        localization.LocalizedView_MembersInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    /**
     * The content resolver is fetched again on each call.
     */
    private String devicePrettyName() {
        return exApplicationModule.provideDevicePrettyName(contentResolver());
    }

    @CanIgnoreReturnValue
    private developer.DeveloperInformationFragment injectDeveloperInformationFragment(
            developer.DeveloperInformationFragment fragment) {
        // The BaseFragment members come first, then the fragment's own BuildInfo, which is new per
        // injection.
        main.BaseFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        main.BaseFragment_MembersInjector.injectFlavorConstants(fragment, provideFlavorConstantsProvider.get());
        main.BaseFragment_MembersInjector.injectSharedPreferencesHelper(fragment,
                provideSharedPreferencesHelperProvider.get());
        developer.DeveloperInformationFragment_MembersInjector.injectBuildInfo(fragment, buildInfo());
        return fragment;
    }

    private String deepLinkHost() {
        return data.ProvideDeepLinkHostFactory.provideDeepLinkHost(dPModule, provideApplicationProvider.get());
    }

    @CanIgnoreReturnValue
    private discovery.DiscoveryFragment injectDiscoveryFragment(discovery.DiscoveryFragment fragment) {
        discovery.DiscoveryFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        discovery.DiscoveryFragment_MembersInjector.injectSeriesVodSubtitle(fragment, seriesVodSubtitleProvider.get());
        return fragment;
    }

    private String userAgent() {
        return network.ProvideUserAgentFactory.provideUserAgent(networkModule, provideDPConfigModelProvider.get(),
                provideFlavorConstantsProvider.get());
    }

    @CanIgnoreReturnValue
    private downloads.DownloadsFragment injectDownloadsFragment(downloads.DownloadsFragment fragment) {
        downloads.DownloadsFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    /**
     * A new helper is built on each call, with the host read from the module.
     */
    private deeplink.NotificationDeepLinkHelper notificationDeepLinkHelper() {
        return new deeplink.NotificationDeepLinkHelper(deepLinkHost());
    }

    @CanIgnoreReturnValue
    private DownloadQualityView injectDownloadQualityView(DownloadQualityView view) {
        downloadui.DownloadQualityView_MembersInjector.injectTranslator(view, TranslatorProvider.get());
        downloadui.DownloadQualityView_MembersInjector.injectSharedPreferencesHelper(view,
                provideSharedPreferencesHelperProvider.get());
        return view;
    }

    private NotificationManagerCompat notificationManagerCompat() {
        return ExApplicationModule_ProvideNotificationManagerCompatFactory.provideNotificationManagerCompat(
                exApplicationModule, provideApplicationProvider.get());
    }

    @CanIgnoreReturnValue
    private authviews.AuthenticationFragment injectAuthenticationFragment(authviews.AuthenticationFragment fragment) {
        authviews.AuthenticationFragment_MembersInjector.injectAuthenticationHandler(fragment, authenticationHandler());
        return fragment;
    }

    /**
     * This takes a WebRequest obtained through webRequest() on each call.
     */
    private ParentalControlDataAccess parentalControlDataAccess() {
        return data.ProvideParentalControlDataAccessFactory.provideParentalControlDataAccess(dPModule,
                provideSharedPreferencesHelperProvider.get(), webRequest());
    }

    @CanIgnoreReturnValue
    private memberlist.MemberAvatarFragment injectMemberAvatarFragment(memberlist.MemberAvatarFragment fragment) {
        memberlist.MemberAvatarFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    private PowerManager powerManager() {
        return ExApplicationModule_ProvidePowerManagerFactory.providePowerManager(exApplicationModule,
                provideApplicationProvider.get());
    }

    @CanIgnoreReturnValue
    private ForceUpdateActivity injectForceUpdateActivity(ForceUpdateActivity activity) {
        authapi.ForceUpdateActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        return activity;
    }

    private app.provision2.ProvisionRepository provisionRepository() {
        return data.ProvideProvisionRepositoryFactory.provideProvisionRepository(dPModule, provideDataProvider.get());
    }

    @CanIgnoreReturnValue
    private loginui.LoginFragment injectLoginFragment(loginui.LoginFragment fragment) {
        loginui.LoginFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    /**
     * A new handler is built on each call, and so is most of what it holds: the provisioning
     * repository, LogInUseCase, DeviceRegistrationUseCase, LoginRequest, InputValidator and
     * LogOutUseCase. The dialog, the fragment and the bottom sheet that use it therefore never
     * share a handler.
     */
    private bottomsheet.AuthenticationHandler authenticationHandler() {
        return new bottomsheet.AuthenticationHandler(provisionRepository(), provideSharedPreferencesHelperProvider.get(),
                TranslatorProvider.get(), logInUseCase(), deviceRegistrationUseCase(), loginRequest(),
                new loginvalidation.InputValidator(), logOutUseCase(), provideZenvotoHelperProvider.get(),
                provideMutableBackoffEventProvider.get());
    }

    @CanIgnoreReturnValue
    private evnevan.EvneVanFragment injectEvneVanFragment(evnevan.EvneVanFragment fragment) {
        evnevan.EvneVanFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    private auth.DeviceRegistrationUseCase deviceRegistrationUseCase() {
        return new auth.DeviceRegistrationUseCase(provideSSoAuthenticatedOkHttpClientProvider.get(),
                provideGsonProvider.get(), deviceInfo(), provideSharedPreferencesHelperProvider.get());
    }

    @CanIgnoreReturnValue
    private bottomsheet.GenericActionBottomSheet injectGenericActionBottomSheet(
            bottomsheet.GenericActionBottomSheet bottomSheet) {
        bottomsheet.GenericActionBottomSheet_MembersInjector.injectTranslator(bottomSheet, TranslatorProvider.get());
        return bottomSheet;
    }

    private transactions.TVAPITransaction tvApiTransaction() {
        return data.ProvideTVAPITransactionFactory.provideTVAPITransaction(dPModule, provideDataProvider.get());
    }

    @CanIgnoreReturnValue
    private downloadui.DownloadStateDialog injectDownloadStateDialog(downloadui.DownloadStateDialog dialog) {
        downloadui.DownloadStateDialog_MembersInjector.injectTranslator(dialog, TranslatorProvider.get());
        downloadui.DownloadStateDialog_MembersInjector.injectDownloadStateEvent(dialog,
                provideDownloadStateEventEventProvider.get());
        return dialog;
    }

    private UtilitiesDataAccess utilitiesDataAccess() {
        return data.UtilitiesDataAccessFactory.utilitiesDataAccess(dPModule, provideDataProvider.get());
    }

    @CanIgnoreReturnValue
    private IntroductionActivity injectIntroductionActivity(IntroductionActivity activity) {
        introduction.IntroductionActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        introduction.IntroductionActivity_MembersInjector.injectFlavorConstants(activity,
                provideFlavorConstantsProvider.get());
        introduction.IntroductionActivity_MembersInjector.injectSharedPreferencesHelper(activity,
                provideSharedPreferencesHelperProvider.get());
        return activity;
    }

    private requests.WebRequest webRequest() {
        return ProvideWebRequestFactory.provideWebRequest(dPModule, provideDataProvider.get());
    }

    /**
     * These are the same seven members, in the same order, that every activity inject method in
     * this class begins with.
     */
    @CanIgnoreReturnValue
    private base.BaseActivity injectBaseActivity(base.BaseActivity activity) {
        base.BaseActivity_MembersInjector.injectDeepLinkManager(activity, deepLinkManagerProvider.get());
        base.BaseActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        base.BaseActivity_MembersInjector.injectZenvotoEventFlow(activity, provideZenvotoEventFlowProvider.get());
        base.BaseActivity_MembersInjector.injectCacheCleaner(activity, cacheCleanerProvider.get());
        base.BaseActivity_MembersInjector.injectLogOutEvent(activity, provideLogOutEventProvider.get());
        base.BaseActivity_MembersInjector.injectEntitlementsChecker(activity, entitlementsChecker());
        base.BaseActivity_MembersInjector.injectZenvotoHelper(activity, provideZenvotoHelperProvider.get());
        return activity;
    }

    @CanIgnoreReturnValue
    private livecollection.LiveTvCollectionFragment injectLiveTvCollectionFragment(
            livecollection.LiveTvCollectionFragment fragment) {
        livecollection.LiveTvCollectionFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    @CanIgnoreReturnValue
    private app.members.MemberEditFragment injectMemberEditFragment(app.members.MemberEditFragment fragment) {
        memberlist.MemberEditFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    @CanIgnoreReturnValue
    private memberlist.MembersFragment injectMembersFragment(memberlist.MembersFragment fragment) {
        memberlist.MembersFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    @CanIgnoreReturnValue
    private errors.ErrorFragment injectErrorFragment(errors.ErrorFragment fragment) {
        errors.ErrorFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    @CanIgnoreReturnValue
    private MyFirebaseMessagingService injectMyFirebaseMessagingService(MyFirebaseMessagingService service) {
        firebase.MyFirebaseMessagingService_MembersInjector.injectZenvotoHelper(service,
                provideZenvotoHelperProvider.get());
        firebase.MyFirebaseMessagingService_MembersInjector.injectFirebaseInitializer(service, firebaseInitializer());
        return service;
    }

    /**
     * Each receiver injection gets its own notification manager, power manager and deep-link
     * helper.
     */
    @CanIgnoreReturnValue
    private NotificationReceiver injectNotificationReceiver(NotificationReceiver receiver) {
        deeplink.NotificationReceiver_MembersInjector.injectTranslator(receiver, TranslatorProvider.get());
        deeplink.NotificationReceiver_MembersInjector.injectNotificationManagerCompat(receiver,
                notificationManagerCompat());
        deeplink.NotificationReceiver_MembersInjector.injectPowerManager(receiver, powerManager());
        deeplink.NotificationReceiver_MembersInjector.injectNotificationDeepLinkHelper(receiver,
                notificationDeepLinkHelper());
        return receiver;
    }

    @CanIgnoreReturnValue
    private OfflinePlayerActivity injectOfflinePlayerActivity(OfflinePlayerActivity activity) {
        offlineplayer.OfflinePlayerActivity_MembersInjector.injectExoPlayer(activity, offlineExoPlayer());
        return activity;
    }

    @CanIgnoreReturnValue
    private app.factories2.PackageDetailsFragment injectPackageDetailsFragment(
            app.factories2.PackageDetailsFragment fragment) {
        packagedetails.PackageDetailsFragment_MembersInjector.injectZenvotoHelper(fragment,
                provideZenvotoHelperProvider.get());
        return fragment;
    }

    @CanIgnoreReturnValue
    private app.ixrinor.IxriNorFragment injectIxriNorFragment(app.ixrinor.IxriNorFragment fragment) {
        ixrinor.IxriNorFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    @CanIgnoreReturnValue
    private PlayerControlsView injectPlayerControlsView(PlayerControlsView view) {
        controls.PlayerControlsView_MembersInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    @CanIgnoreReturnValue
    private castview.CastStatusView injectCastStatusView(castview.CastStatusView view) {
        castview.CastStatusView_MembersInjector.injectCoroutineScope(view,
                modules.ProvideCoroutinesScopeFactory.provideCoroutinesScope(coroutinesModule));
        return view;
    }

    @CanIgnoreReturnValue
    private PlayerToolbarView injectPlayerToolbarView(PlayerToolbarView view) {
        controls.PlayerToolbarView_MembersInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    @CanIgnoreReturnValue
    private QRScanningActivity injectQRScanningActivity(QRScanningActivity activity) {
        base.BaseActivity_MembersInjector.injectDeepLinkManager(activity, deepLinkManagerProvider.get());
        base.BaseActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        base.BaseActivity_MembersInjector.injectZenvotoEventFlow(activity, provideZenvotoEventFlowProvider.get());
        base.BaseActivity_MembersInjector.injectCacheCleaner(activity, cacheCleanerProvider.get());
        base.BaseActivity_MembersInjector.injectLogOutEvent(activity, provideLogOutEventProvider.get());
        base.BaseActivity_MembersInjector.injectEntitlementsChecker(activity, entitlementsChecker());
        base.BaseActivity_MembersInjector.injectZenvotoHelper(activity, provideZenvotoHelperProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectFlavorConstants(activity, provideFlavorConstantsProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectSharedPreferencesHelper(activity,
                provideSharedPreferencesHelperProvider.get());
        // The BaseActivity and toolbar members are followed by the request helper.
        qrlogin.QRScanningActivity_MembersInjector.injectRequestHelper(activity, provideRequestHelperProvider.get());
        return activity;
    }

    @CanIgnoreReturnValue
    private SSOLoginActivity injectSSOLoginActivity(SSOLoginActivity activity) {
        base.BaseActivity_MembersInjector.injectDeepLinkManager(activity, deepLinkManagerProvider.get());
        base.BaseActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        base.BaseActivity_MembersInjector.injectZenvotoEventFlow(activity, provideZenvotoEventFlowProvider.get());
        base.BaseActivity_MembersInjector.injectCacheCleaner(activity, cacheCleanerProvider.get());
        base.BaseActivity_MembersInjector.injectLogOutEvent(activity, provideLogOutEventProvider.get());
        base.BaseActivity_MembersInjector.injectEntitlementsChecker(activity, entitlementsChecker());
        base.BaseActivity_MembersInjector.injectZenvotoHelper(activity, provideZenvotoHelperProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectFlavorConstants(activity, provideFlavorConstantsProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectSharedPreferencesHelper(activity,
                provideSharedPreferencesHelperProvider.get());
        ssologin.SSOLoginActivity_MembersInjector.injectAppsFlyerManager(activity, provideAppsFlyerManagerProvider.get());
        return activity;
    }

    @CanIgnoreReturnValue
    private ScannerInformationActivity injectScannerInformationActivity(ScannerInformationActivity activity) {
        qrlogin.ScannerInformationActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        return activity;
    }

    @CanIgnoreReturnValue
    private SlotMachineGuideProgramsItemView injectSlotMachineGuideProgramsItemView(
            SlotMachineGuideProgramsItemView view) {
        app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView_MembersInjector.injectTranslator(
                view, TranslatorProvider.get());
        return view;
    }

    @CanIgnoreReturnValue
    private smartviewui.SmartViewFragment injectSmartViewFragment(smartviewui.SmartViewFragment fragment) {
        smartviewui.SmartViewFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    @CanIgnoreReturnValue
    private SmsLoginCodeActivity injectSmsLoginCodeActivity(SmsLoginCodeActivity activity) {
        base.BaseActivity_MembersInjector.injectDeepLinkManager(activity, deepLinkManagerProvider.get());
        base.BaseActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        base.BaseActivity_MembersInjector.injectZenvotoEventFlow(activity, provideZenvotoEventFlowProvider.get());
        base.BaseActivity_MembersInjector.injectCacheCleaner(activity, cacheCleanerProvider.get());
        base.BaseActivity_MembersInjector.injectLogOutEvent(activity, provideLogOutEventProvider.get());
        base.BaseActivity_MembersInjector.injectEntitlementsChecker(activity, entitlementsChecker());
        base.BaseActivity_MembersInjector.injectZenvotoHelper(activity, provideZenvotoHelperProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectFlavorConstants(activity, provideFlavorConstantsProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectSharedPreferencesHelper(activity,
                provideSharedPreferencesHelperProvider.get());
        smslogin.SmsLoginCodeActivity_MembersInjector.injectAppsFlyerManager(activity,
                provideAppsFlyerManagerProvider.get());
        return activity;
    }

    private members.AreMembersEnabled areMembersEnabled() {
        return new members.AreMembersEnabled(provideSharedPreferencesHelperProvider.get());
    }

    @CanIgnoreReturnValue
    private SmsLoginMsisdnActivity injectSmsLoginMsisdnActivity(SmsLoginMsisdnActivity activity) {
        base.BaseActivity_MembersInjector.injectDeepLinkManager(activity, deepLinkManagerProvider.get());
        base.BaseActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        base.BaseActivity_MembersInjector.injectZenvotoEventFlow(activity, provideZenvotoEventFlowProvider.get());
        base.BaseActivity_MembersInjector.injectCacheCleaner(activity, cacheCleanerProvider.get());
        base.BaseActivity_MembersInjector.injectLogOutEvent(activity, provideLogOutEventProvider.get());
        base.BaseActivity_MembersInjector.injectEntitlementsChecker(activity, entitlementsChecker());
        base.BaseActivity_MembersInjector.injectZenvotoHelper(activity, provideZenvotoHelperProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectFlavorConstants(activity, provideFlavorConstantsProvider.get());
        basetoolbar.BaseToolbarActivity_MembersInjector.injectSharedPreferencesHelper(activity,
                provideSharedPreferencesHelperProvider.get());
        smslogin.SmsLoginMsisdnActivity_MembersInjector.injectAppsFlyerManager(activity,
                provideAppsFlyerManagerProvider.get());
        // Besides the toolbar members, this activity also gets the shared data provider.
        smslogin.SmsLoginMsisdnActivity_MembersInjector.injectDataProvider(activity, provideDataProvider.get());
        return activity;
    }

    private zenvoto.BasicZenvotoHelper basicZenvotoHelper() {
        return zenvoto.ProvideBasicZenvotoHelperFactory.provideBasicZenvotoHelper(zenvotoModule,
                provideZenvotoHelperProvider.get());
    }

    /**
     * The coroutine scope is requested from the module here. The other five members come from
     * provider fields.
     */
    @CanIgnoreReturnValue
    private NorvatorDownloadService injectNorvatorDownloadService(NorvatorDownloadService service) {
        downloadrepository.NorvatorDownloadService_MembersInjector.injectDownloadToGoRepository(service,
                downloadToGoRepositoryProvider.get());
        downloadrepository.NorvatorDownloadService_MembersInjector.injectNotificationResources(service,
                provideNotificationResourcesProvider.get());
        downloadrepository.NorvatorDownloadService_MembersInjector.injectDownloadProgressEvent(service,
                provideDownloadProgressEventProvider.get());
        downloadrepository.NorvatorDownloadService_MembersInjector.injectCoroutineScope(service,
                modules.ProvideCoroutinesScopeFactory.provideCoroutinesScope(coroutinesModule));
        downloadrepository.NorvatorDownloadService_MembersInjector.injectPauseDownloadUseCase(service,
                pauseDownloadUseCaseProvider.get());
        downloadrepository.NorvatorDownloadService_MembersInjector.injectDownloadFullStorageEvent(service,
                provideDownloadFullStorageEventProvider.get());
        return service;
    }

    private settings.BuildInfo buildInfo() {
        return new settings.BuildInfo(TranslatorProvider.get());
    }

    @CanIgnoreReturnValue
    private SplashActivity injectSplashActivity(SplashActivity activity) {
        base.BaseActivity_MembersInjector.injectDeepLinkManager(activity, deepLinkManagerProvider.get());
        base.BaseActivity_MembersInjector.injectTranslator(activity, TranslatorProvider.get());
        base.BaseActivity_MembersInjector.injectZenvotoEventFlow(activity, provideZenvotoEventFlowProvider.get());
        base.BaseActivity_MembersInjector.injectCacheCleaner(activity, cacheCleanerProvider.get());
        base.BaseActivity_MembersInjector.injectLogOutEvent(activity, provideLogOutEventProvider.get());
        base.BaseActivity_MembersInjector.injectEntitlementsChecker(activity, entitlementsChecker());
        base.BaseActivity_MembersInjector.injectZenvotoHelper(activity, provideZenvotoHelperProvider.get());
        // SplashActivity gets the BaseActivity members and the data provider, but none of the
        // toolbar members.
        splash.SplashActivity_MembersInjector.injectDataProvider(activity, provideDataProvider.get());
        return activity;
    }

    public static Builder builder() {
        return new Builder();
    }

    @CanIgnoreReturnValue
    private bottomsheet.AuthenticationBottomSheet injectAuthenticationBottomSheet(
            bottomsheet.AuthenticationBottomSheet bottomSheet) {
        bottomsheet.AuthenticationBottomSheet_MembersInjector.injectAuthenticationHandler(bottomSheet,
                authenticationHandler());
        return bottomSheet;
    }

    /**
     * A new checker wraps the entitlements controller on each call, so every injected activity
     * gets its own.
     */
    private login.EntitlementsChecker entitlementsChecker() {
        return new login.EntitlementsChecker(provideMsqEntitlementsControllerProvider.get());
    }

    @CanIgnoreReturnValue
    private SuggestionsView injectSuggestionsView(SuggestionsView view) {
        suggestions.SuggestionsView_MembersInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    /**
     * A new icon is built on each call, together with a new AreMembersEnabled and a cast state
     * fetched through castState().
     */
    private components.ComponentIcon componentIcon() {
        return new components.ComponentIcon(modules.ProvideCoroutinesScopeFactory.provideCoroutinesScope(coroutinesModule),
                provideMemberDataAccessProvider.get(), provideSharedPreferencesHelperProvider.get(), areMembersEnabled(),
                castState(), TranslatorProvider.get(), provideFlavorConstantsProvider.get(),
                provideZenvotoHelperProvider.get(), provideMutableBadgeEventProvider.get());
    }

    @CanIgnoreReturnValue
    private main.BaseFragment injectBaseFragment(main.BaseFragment fragment) {
        main.BaseFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        main.BaseFragment_MembersInjector.injectFlavorConstants(fragment, provideFlavorConstantsProvider.get());
        main.BaseFragment_MembersInjector.injectSharedPreferencesHelper(fragment,
                provideSharedPreferencesHelperProvider.get());
        return fragment;
    }

    private ContentResolver contentResolver() {
        return ExApplicationModule_ProvideContentResolverFactory.provideContentResolver(exApplicationModule,
                provideApplicationProvider.get());
    }

    @CanIgnoreReturnValue
    private settings.SettingsFragment injectSettingsFragment(settings.SettingsFragment fragment) {
        main.BaseFragment_MembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        main.BaseFragment_MembersInjector.injectFlavorConstants(fragment, provideFlavorConstantsProvider.get());
        main.BaseFragment_MembersInjector.injectSharedPreferencesHelper(fragment,
                provideSharedPreferencesHelperProvider.get());
        settings.SettingsFragment_MembersInjector.injectPermissionManager(fragment, permissionManager());
        return fragment;
    }

    @Override
    public void inject(SlotMachineGuideProgramsItemView view) {
        injectSlotMachineGuideProgramsItemView(view);
    }

    @Override
    public flavor.FlavorConstants flavorConstants() {
        return provideFlavorConstantsProvider.get();
    }

    @Override
    public void inject(SmsLoginCodeActivity activity) {
        injectSmsLoginCodeActivity(activity);
    }

    @Override
    public SetLangWatcher setLangWatcher() {
        return setLangWatcherProvider.get();
    }

    @Override
    public void inject(SmsLoginMsisdnActivity activity) {
        injectSmsLoginMsisdnActivity(activity);
    }

    @Override
    public fingerprint.FingerprintController fingerprintController() {
        return fingerprintControllerProvider.get();
    }

    /**
     * A new nested component is built on each call. It shares this component's provider fields,
     * while the given castDialogModule supplies the dialog type and helper.
     */
    @Override
    public castdevices.CastDialogComponent castDialogComponent(castdevices.CastDialogModule castDialogModule) {
        ic.e_2.b(castDialogModule);
        return new CastDialogComponentImpl(exApplicationComponent, castDialogModule);
    }

    @Override
    public msq.MsqMarkersController msqMarkersController() {
        return provideMsqMarkersControllerProvider.get();
    }

    @Override
    public void inject(base.BaseActivity activity) {
        injectBaseActivity(activity);
    }

    @Override
    public void inject(ForceUpdateActivity activity) {
        injectForceUpdateActivity(activity);
    }

    @Override
    public main.MutableAppStateEvent mutableAppStateEvent() {
        return provideMutableAppStateEventProvider.get();
    }

    @Override
    public statistics.PlayerStatisticsController playerStatisticsController() {
        return providePlayerStatisticsControllerProvider.get();
    }

    @Override
    public void inject(WebPageActivity activity) {
        injectWebPageActivity(activity);
    }

    @Override
    public preferences.SharedPreferencesHelper sharedPreferencesHelper() {
        return provideSharedPreferencesHelperProvider.get();
    }

    @Override
    public app.bookmark.BookmarkManager bookmarkManager() {
        return bookmarkManagerProvider.get();
    }

    @Override
    public void inject(livecollection.LiveTvCollectionFragment fragment) {
        injectLiveTvCollectionFragment(fragment);
    }

    @Override
    public PermissionManager permissionManager() {
        return data.ProvidePermissionManagerFactory.providePermissionManager(dPModule, provideDataProvider.get());
    }

    @Override
    public void inject(authviews.AuthenticationDialog dialog) {
        injectAuthenticationDialog(dialog);
    }

    @Override
    public void inject(DownloadQualityView view) {
        injectDownloadQualityView(view);
    }

    @Override
    public DefaultRenderersFactory renderersFactory() {
        return provideRendererFactoryProvider.get();
    }

    @Override
    public void inject(memberlist.MembersFragment fragment) {
        injectMembersFragment(fragment);
    }

    @Override
    public void inject(discovery.DiscoveryFragment fragment) {
        injectDiscoveryFragment(fragment);
    }

    @Override
    public void inject(memberlist.MemberAvatarFragment fragment) {
        injectMemberAvatarFragment(fragment);
    }

    @Override
    public core.AssetDataCollector assetDataCollector() {
        return assetDataCollectorProvider.get();
    }

    @Override
    public viewmodel.DaggerViewModelFactory viewModelFactory() {
        return daggerViewModelFactoryProvider.get();
    }

    /**
     * This goes straight to the module instead of using provideIsProcessResumedProvider.
     */
    @Override
    public IsProcessResumed isProcessResumed() {
        return ExApplicationModule_ProvideIsProcessResumedFactory.provideIsProcessResumed(exApplicationModule);
    }

    /**
     * The module is asked on each call, with the scope taken from coroutinesModule.
     */
    @Override
    public ErrorHandler errorHandler() {
        return ExApplicationModule_ProvideErrorHandlerFactory.provideErrorHandler(exApplicationModule,
                provideApplicationProvider.get(), provideConnectivityManagerProvider.get(),
                networkReceiverProvider.get(), provideMutableBackoffEventProvider.get(),
                modules.ProvideCoroutinesScopeFactory.provideCoroutinesScope(coroutinesModule),
                TranslatorProvider.get(), provideDownloadFullStorageEventProvider.get());
    }

    @Override
    public void inject(PlayerToolbarView view) {
        injectPlayerToolbarView(view);
    }

    @Override
    public void inject(tvcollection.CollectionFragment fragment) {
        injectCollectionFragment(fragment);
    }

    @Override
    public void inject(app.ixrinor.IxriNorFragment fragment) {
        injectIxriNorFragment(fragment);
    }

    @Override
    public void inject(localization.LocalizedView view) {
        injectLocalizedView(view);
    }

    @Override
    public void inject(app.factories2.PackageDetailsFragment fragment) {
        injectPackageDetailsFragment(fragment);
    }

    @Override
    public void inject(MyFirebaseMessagingService service) {
        injectMyFirebaseMessagingService(service);
    }

    @Override
    public msq.MsqBouquetController msqBouquetController() {
        return provideMsqBouquetControllerProvider.get();
    }

    @Override
    public void inject(authviews.AuthenticationFragment fragment) {
        injectAuthenticationFragment(fragment);
    }

    @Override
    public LoadControl loadControl() {
        return provideLoadControlProvider.get();
    }

    @Override
    public transactions.DevicesListTransaction devicesListTransaction() {
        return data.ProvideDevicesListTransactionFactory.provideDevicesListTransaction(dPModule,
                provideDataProvider.get());
    }

    @Override
    public Application application() {
        return provideApplicationProvider.get();
    }

    /**
     * The collector comes from the module on each call.
     */
    @Override
    public AnalyticsCollector analyticsCollector() {
        return player.ProvideCollectorFactory.provideCollector(simplePlayerModule);
    }

    @Override
    public void inject(OfflinePlayerActivity activity) {
        injectOfflinePlayerActivity(activity);
    }

    @Override
    public void inject(playerinfo.PlayerInfoFragment fragment) {
        injectPlayerInfoFragment(fragment);
    }

    @Override
    public msq.MsqRecordingsController msqRecordingsController() {
        return provideMsqRecordingsControllerProvider.get();
    }

    @Override
    public castdevices.CastDevicesRepository castDevicesRepository() {
        return castDevicesRepositoryProvider.get();
    }

    @Override
    public trackselection.SubtitleAudioSelectionController subtitleAudioSelectionController() {
        // booleanValue() unboxes the flag. A null from provideShouldShowResolutionProvider would
        // throw NullPointerException here.
        return player.ProvideSubtitleAudioSelectionControllerFactory.provideSubtitleAudioSelectionController(
                simplePlayerModule, provideApplicationProvider.get(),
                provideShouldShowResolutionProvider.get().booleanValue(), provideTrackSelectorProvider.get(),
                provideDefaultTrackSelectionHelperProvider.get());
    }

    @Override
    public labels.LiveThumbnailsAndAssetLabelsMapper liveThumbnailsAndAssetLabelsMapper() {
        return liveThumbnailsAndAssetLabelsMapperProvider.get();
    }

    @Override
    public smarttv.SmartTvSingleton smartTvSingleton() {
        return provideSmartTvSingletonProvider.get();
    }

    @Override
    public void inject(ThirtySecSeekView view) {
        injectThirtySecSeekView(view);
    }

    @Override
    public void inject(settings.SettingsFragment fragment) {
        injectSettingsFragment(fragment);
    }

    @Override
    public void inject(SplashActivity activity) {
        injectSplashActivity(activity);
    }

    @Override
    public void inject(SuggestionsView view) {
        injectSuggestionsView(view);
    }

    @Override
    public void inject(app.norvator.tv.norvator.tvapi.details.TvApiDetailsFragment fragment) {
        injectTvApiDetailsFragment(fragment);
    }

    @Override
    public void inject(NorvatorDownloadService service) {
        injectNorvatorDownloadService(service);
    }

    @Override
    public mirrorplayer.MirrorPlayer mirrorPlayer() {
        return mirrorPlayerProvider.get();
    }

    @Override
    public data.DataProvider dataProvider() {
        return provideDataProvider.get();
    }

    @Override
    public AssetCuePoints assetCuePoints() {
        return data.ProvideAssetCuePointsFactory.provideAssetCuePoints(dPModule,
                provideSharedPreferencesHelperProvider.get());
    }

    @Override
    public interceptors.TVApiTokenInterceptor tvApiTokenInterceptor() {
        return data.ProvideTVApiTokenInterceptorFactory.provideTVApiTokenInterceptor(dPModule,
                provideDataProvider.get());
    }

    @Override
    public main.LogOutEvent logOutEvent() {
        return provideLogOutEventProvider.get();
    }

    @Override
    public void inject(errors.ErrorFragment fragment) {
        injectErrorFragment(fragment);
    }

    @Override
    public void inject(QRScanningActivity activity) {
        injectQRScanningActivity(activity);
    }

    @Override
    public void inject(assets.AssetsFragment fragment) {
        injectAssetsFragment(fragment);
    }

    @Override
    public app.cast2.CastDeviceController castDeviceController() {
        return castDeviceControllerProvider.get();
    }

    @Override
    public zenvoto.ZenvotoHelper zenvotoHelper() {
        return provideZenvotoHelperProvider.get();
    }

    @Override
    public ConnectivityManager connectivityManager() {
        return provideConnectivityManagerProvider.get();
    }

    @Override
    public void inject(basetoolbar.BaseToolbarActivity activity) {
        injectBaseToolbarActivity(activity);
    }

    @Override
    public void inject(evnevan.EvneVanFragment fragment) {
        injectEvneVanFragment(fragment);
    }

    /**
     * A new use case is built on each call. Its session handler, provisioning repository,
     * devices-list transaction and basic Zenvoto helper are also fetched through module methods on
     * this call.
     */
    @Override
    public auth.LogOutUseCase logOutUseCase() {
        return new auth.LogOutUseCase(provideSharedPreferencesHelperProvider.get(), sessionHandler(),
                provisionRepository(), devicesListTransaction(), cacheCleanerProvider.get(),
                provideSSoAuthenticatedOkHttpClientProvider.get(), provideGsonProvider.get(), basicZenvotoHelper());
    }

    @Override
    public msq.MsqEPGController msqEpgController() {
        return provideMsqEPGControllerProvider.get();
    }

    @Override
    public statistics.PlaybackStatistics playbackStatistics() {
        return playbackStatisticsProvider.get();
    }

    @Override
    public void inject(main.MainDialogFragment fragment) {
        injectMainDialogFragment(fragment);
    }

    @Override
    public void inject(developer.DeveloperInformationFragment fragment) {
        injectDeveloperInformationFragment(fragment);
    }

    @Override
    public void inject(bottomsheet.AuthenticationBottomSheet bottomSheet) {
        injectAuthenticationBottomSheet(bottomSheet);
    }

    @Override
    public UserDataProvider userDataProvider() {
        return provideUserDataProvider.get();
    }

    @Override
    public void inject(CastView view) {
        injectCastView(view);
    }

    @Override
    public void inject(NotificationReceiver receiver) {
        injectNotificationReceiver(receiver);
    }

    @Override
    public mirroring.MirrorHandler mirrorHandler() {
        return provideMirrorHandlerProvider.get();
    }

    @Override
    public void inject(smartviewui.SmartViewFragment fragment) {
        injectSmartViewFragment(fragment);
    }

    @Override
    public void inject(main.BaseFragment fragment) {
        injectBaseFragment(fragment);
    }

    @Override
    public void inject(BingeWatchingView view) {
        injectBingeWatchingView(view);
    }

    @Override
    public void inject(ScannerInformationActivity activity) {
        injectScannerInformationActivity(activity);
    }

    @Override
    public void inject(loginui.LoginFragment fragment) {
        injectLoginFragment(fragment);
    }

    @Override
    public AppLifecycleListener appLifecycleListener() {
        return appLifecycleListenerProvider.get();
    }

    @Override
    public void inject(SSOLoginActivity activity) {
        injectSSOLoginActivity(activity);
    }

    @Override
    public void inject(bottomsheet.GenericActionBottomSheet bottomSheet) {
        injectGenericActionBottomSheet(bottomSheet);
    }

    @Override
    public favourites.FavouritesManager favouritesManager() {
        return favouritesManagerProvider.get();
    }

    @Override
    public void inject(PlayerControlsView view) {
        injectPlayerControlsView(view);
    }

    /**
     * A new checker is built on each call, with the feature flag and data access computed again
     * each time.
     */
    @Override
    public parentalguidance.NorvaRenChecker norvaRenChecker() {
        return new parentalguidance.NorvaRenChecker(provideSettingsManagerProvider.get(), parentalControlFeature(),
                parentalControlDataAccess());
    }

    @Override
    public void inject(IntroductionActivity activity) {
        injectIntroductionActivity(activity);
    }

    @Override
    public void inject(TopComponentToolbar toolbar) {
        injectTopComponentToolbar(toolbar);
    }

    /**
     * A new interceptor is built on each call, with the user agent computed through userAgent().
     */
    @Override
    public app.network.interceptors.UserAgentInterceptor userAgentInterceptor() {
        return new app.network.interceptors.UserAgentInterceptor(userAgent());
    }

    @Override
    public q0_2 coroutineScope() {
        return modules.ProvideCoroutinesScopeFactory.provideCoroutinesScope(coroutinesModule);
    }

    @Override
    public void inject(AudioTextTrackSelectionView view) {
        injectAudioTextTrackSelectionView(view);
    }

    @Override
    public download.togo.bridge.DownloadBandwidthMeter bandwidthMeter() {
        return provideBandwidthMeterProvider.get();
    }

    @Override
    public void inject(downloads.DownloadsFragment fragment) {
        injectDownloadsFragment(fragment);
    }

    @Override
    public osd.OsdMessageHelper osdMessageHelper() {
        return osdMessageHelperProvider.get();
    }

    @Override
    public downloadapi.MediaParametersFactory mediaParametersFactory() {
        return provideMediaParametersFactoryProvider.get();
    }

    @Override
    public void inject(castview.CastStatusView view) {
        injectCastStatusView(view);
    }

    @Override
    public DefaultTrackSelector trackSelector() {
        return provideTrackSelectorProvider.get();
    }

    @Override
    public void inject(app.members.MemberEditFragment fragment) {
        injectMemberEditFragment(fragment);
    }

    @Override
    public void inject(downloadui.DownloadStateDialog dialog) {
        injectDownloadStateDialog(dialog);
    }

    /**
     * A new login component is built on each call and shares this component's provider fields.
     */
    @Override
    public loginmodule.LoginActivityComponent loginActivityComponent(loginmodule.LoginActivityModule loginActivityModule) {
        ic.e_2.b(loginActivityModule);
        return new LoginActivityComponentImpl(exApplicationComponent, loginActivityModule);
    }

    /**
     * A new watcher is built on each call from module-backed helpers.
     */
    @Override
    public preferences.SessionWatcher sessionWatcher() {
        return new preferences.SessionWatcher(modules.ProvideCoroutinesScopeFactory.provideCoroutinesScope(coroutinesModule),
                tvApiTransaction(), ExApplicationModule_ProvideIsProcessResumedFactory.provideIsProcessResumed(
                exApplicationModule), sessionHandler(), provisionRepository());
    }

    @Override
    public Translator translator() {
        return TranslatorProvider.get();
    }

    /**
     * Only nine modules are kept in fields: the ones that methods outside the initializers call
     * directly, such as coroutinesModule, dPModule and exApplicationModule. The other fifteen
     * modules are used only while the initializers run and are not kept. A new direct-call method
     * that needs one of those fifteen needs a field here first.
     */
    private DaggerExApplicationComponent(castcontrol.CastControllerModule castControllerModule,
            msq.MsqControllersModule msqControllersModule, preferences.FlavorConstantsModule flavorConstantsModule,
            app.di2.CoroutinesModule coroutinesModule, app.di2.TranslationsModule translationsModule,
            ExApplicationModule exApplicationModule, data.DPModule dPModule, app.smartview.SmartViewModule smartViewModule,
            app.di.zenvoto.ZenvotoModule zenvotoModule, utils.JsonModule jsonModule, network.NetworkModule networkModule,
            modules.ManagersModule managersModule, deeplink.DeepLinkModule deepLinkModule,
            StatisticsModule statisticsModule, player.SimplePlayerModule simplePlayerModule,
            TrailerModule trailerModule, security.SecurityModule securityModule, utils.UtilsModule utilsModule,
            members.MembersModule membersModule, messagequeue.MessageQueueModule messageQueueModule,
            time.TimeModule timeModule, modules.DownloadNetworkModule downloadNetworkModule,
            downloadmodules.DatabaseModule databaseModule, downloadmodules.DownloadToGoModule downloadToGoModule) {
        this.coroutinesModule = coroutinesModule;
        this.castControllerModule = castControllerModule;
        this.dPModule = dPModule;
        this.exApplicationModule = exApplicationModule;
        this.downloadToGoModule = downloadToGoModule;
        this.simplePlayerModule = simplePlayerModule;
        this.flavorConstantsModule = flavorConstantsModule;
        this.networkModule = networkModule;
        this.zenvotoModule = zenvotoModule;
        // The three stages must run in this order. Each create(...) call receives whatever a
        // provider field holds at that moment, so a field read before its stage assigns it is
        // passed on as null. initializeFeatures reads fields set by initializeCore, such as
        // castDevicesRepositoryProvider, provideDataProvider and the Msq controllers.
        // initializeViewModels reads fields set by initializeFeatures, such as
        // sessionInvalidatorProvider, packagesManagerProvider and fetchDownloadsUseCaseProvider.
        initializeCore(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule,
                translationsModule, exApplicationModule, dPModule, smartViewModule, zenvotoModule, jsonModule,
                networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule,
                securityModule, utilsModule, membersModule, messageQueueModule, timeModule, downloadNetworkModule,
                databaseModule, downloadToGoModule);
        initializeFeatures(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule,
                translationsModule, exApplicationModule, dPModule, smartViewModule, zenvotoModule, jsonModule,
                networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule,
                securityModule, utilsModule, membersModule, messageQueueModule, timeModule, downloadNetworkModule,
                databaseModule, downloadToGoModule);
        // This stage also builds the view-model map, which lists providers from all three stages.
        // It therefore has to stay last.
        initializeViewModels(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule,
                translationsModule, exApplicationModule, dPModule, smartViewModule, zenvotoModule, jsonModule,
                networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule,
                securityModule, utilsModule, membersModule, messageQueueModule, timeModule, downloadNetworkModule,
                databaseModule, downloadToGoModule);
    }

    /**
     * Nothing is injected into these three types, so the calls have no effect.
     */
    @Override
    public void inject(NoConnectionActivity activity) {}

    @Override
    public void inject(zenvoto.ZenvotoInboxFragment fragment) {}

    @Override
    public void inject(tvguideui.TvGuideFragment fragment) {}

    /**
     * This reads the parent's provider fields directly. It is only created by
     * castDialogComponent(), after the parent's constructor has finished.
     */
    private static final class CastDialogComponentImpl implements castdevices.CastDialogComponent {
        private final CastDialogComponentImpl castDialogComponentImpl = this;
        private final DaggerExApplicationComponent exApplicationComponent;
        private final castdevices.CastDialogModule castDialogModule;

        /**
         * A new helper is built per injection, with the dialog type taken from castDialogModule.
         */
        private castdevices.CastDialogHelper castDialogHelper() {
            return castdevices.ProvideCastDialogHelperFactory.provideCastDialogHelper(castDialogModule,
                    exApplicationComponent.castDeviceControllerProvider.get(),
                    castdevices.ProvideCastDialogTypeFactory.provideCastDialogType(castDialogModule),
                    exApplicationComponent.TranslatorProvider.get());
        }

        @CanIgnoreReturnValue
        private app.norvator.tv.norvator.tvapi.CastDialogActivity injectCastDialogActivity(
                app.norvator.tv.norvator.tvapi.CastDialogActivity activity) {
            base.BaseActivity_MembersInjector.injectDeepLinkManager(activity,
                    exApplicationComponent.deepLinkManagerProvider.get());
            base.BaseActivity_MembersInjector.injectTranslator(activity, exApplicationComponent.TranslatorProvider.get());
            base.BaseActivity_MembersInjector.injectZenvotoEventFlow(activity,
                    exApplicationComponent.provideZenvotoEventFlowProvider.get());
            base.BaseActivity_MembersInjector.injectCacheCleaner(activity,
                    exApplicationComponent.cacheCleanerProvider.get());
            base.BaseActivity_MembersInjector.injectLogOutEvent(activity,
                    exApplicationComponent.provideLogOutEventProvider.get());
            base.BaseActivity_MembersInjector.injectEntitlementsChecker(activity,
                    exApplicationComponent.entitlementsChecker());
            base.BaseActivity_MembersInjector.injectZenvotoHelper(activity,
                    exApplicationComponent.provideZenvotoHelperProvider.get());
            // The cast dialog helper is set after the BaseActivity members. This activity gets no
            // toolbar members.
            main.CastDialogActivity_MembersInjector.injectCastDialogHelper(activity, castDialogHelper());
            return activity;
        }

        @Override
        public void inject(app.norvator.tv.norvator.tvapi.CastDialogActivity activity) {
            injectCastDialogActivity(activity);
        }

        private CastDialogComponentImpl(DaggerExApplicationComponent exApplicationComponent,
                castdevices.CastDialogModule castDialogModule) {
            this.exApplicationComponent = exApplicationComponent;
            this.castDialogModule = castDialogModule;
        }
    }

    private static final class LoginActivityComponentImpl implements loginmodule.LoginActivityComponent {
        private final LoginActivityComponentImpl loginActivityComponentImpl = this;
        private final DaggerExApplicationComponent exApplicationComponent;
        private final loginmodule.LoginActivityModule loginActivityModule;

        @CanIgnoreReturnValue
        private LoginActivity injectLoginActivity(LoginActivity activity) {
            base.BaseActivity_MembersInjector.injectDeepLinkManager(activity,
                    exApplicationComponent.deepLinkManagerProvider.get());
            base.BaseActivity_MembersInjector.injectTranslator(activity, exApplicationComponent.TranslatorProvider.get());
            base.BaseActivity_MembersInjector.injectZenvotoEventFlow(activity,
                    exApplicationComponent.provideZenvotoEventFlowProvider.get());
            base.BaseActivity_MembersInjector.injectCacheCleaner(activity,
                    exApplicationComponent.cacheCleanerProvider.get());
            base.BaseActivity_MembersInjector.injectLogOutEvent(activity,
                    exApplicationComponent.provideLogOutEventProvider.get());
            base.BaseActivity_MembersInjector.injectEntitlementsChecker(activity,
                    exApplicationComponent.entitlementsChecker());
            base.BaseActivity_MembersInjector.injectZenvotoHelper(activity,
                    exApplicationComponent.provideZenvotoHelperProvider.get());
            authapi.LoginActivity_MembersInjector.injectLoginController(activity, loginController());
            authapi.LoginActivity_MembersInjector.injectFirebaseInitializer(activity,
                    exApplicationComponent.firebaseInitializer());
            authapi.LoginActivity_MembersInjector.injectLoginTextFormatter(activity, loginTextFormatter());
            return activity;
        }

        private authapi.LoginTextFormatter loginTextFormatter() {
            return new authapi.LoginTextFormatter(exApplicationComponent.TranslatorProvider.get());
        }

        /**
         * A new controller is built per injection. memberSelectionUseCase() and
         * utilitiesDataAccess() also build fresh values on this call.
         */
        private app.login.LoginController loginController() {
            return loginmodule.ProvideLoginControllerFactory.provideLoginController(loginActivityModule,
                    exApplicationComponent.provideDataProvider.get(),
                    exApplicationComponent.provideMsqProfileControllerProvider.get(),
                    exApplicationComponent.provideRemoteConfigProvider.get(),
                    exApplicationComponent.provideZenvotoHelperProvider.get(),
                    exApplicationComponent.provideSharedPreferencesHelperProvider.get(),
                    exApplicationComponent.provideAppsFlyerManagerProvider.get(),
                    exApplicationComponent.memberSelectionUseCase(), exApplicationComponent.utilitiesDataAccess(),
                    exApplicationComponent.userInfoProvider.get(),
                    exApplicationComponent.provideMutableBackoffEventProvider.get());
        }

        @Override
        public void inject(LoginActivity activity) {
            injectLoginActivity(activity);
        }

        private LoginActivityComponentImpl(DaggerExApplicationComponent exApplicationComponent,
                loginmodule.LoginActivityModule loginActivityModule) {
            this.exApplicationComponent = exApplicationComponent;
            this.loginActivityModule = loginActivityModule;
        }
    }

    public static final class Builder {
        private castcontrol.CastControllerModule castControllerModule;
        private app.di2.CoroutinesModule coroutinesModule;
        private data.DPModule dPModule;
        private downloadmodules.DatabaseModule databaseModule;
        private deeplink.DeepLinkModule deepLinkModule;
        private modules.DownloadNetworkModule downloadNetworkModule;
        private downloadmodules.DownloadToGoModule downloadToGoModule;
        private app.di.zenvoto.ZenvotoModule zenvotoModule;
        private ExApplicationModule exApplicationModule;
        private preferences.FlavorConstantsModule flavorConstantsModule;
        private utils.JsonModule jsonModule;
        private modules.ManagersModule managersModule;
        private members.MembersModule membersModule;
        private messagequeue.MessageQueueModule messageQueueModule;
        private msq.MsqControllersModule msqControllersModule;
        private network.NetworkModule networkModule;
        private security.SecurityModule securityModule;
        private player.SimplePlayerModule simplePlayerModule;
        private app.smartview.SmartViewModule smartViewModule;
        private StatisticsModule statisticsModule;
        private time.TimeModule timeModule;
        private TrailerModule trailerModule;
        private app.di2.TranslationsModule translationsModule;
        private utils.UtilsModule utilsModule;

        /**
         * Every module except exApplicationModule gets a new instance when unset. Only
         * exApplicationModule has a setter, so on a first build() the other 23 modules are always
         * these defaults. A second build() on the same Builder reuses the module objects stored by
         * the first call. The two components then share modules but not provider fields.
         */
        public AppComponent build() {
            if (castControllerModule == null) {
                castControllerModule = new castcontrol.CastControllerModule();
            }
            if (msqControllersModule == null) {
                msqControllersModule = new msq.MsqControllersModule();
            }
            if (flavorConstantsModule == null) {
                flavorConstantsModule = new preferences.FlavorConstantsModule();
            }
            if (coroutinesModule == null) {
                coroutinesModule = new app.di2.CoroutinesModule();
            }
            if (translationsModule == null) {
                translationsModule = new app.di2.TranslationsModule();
            }
            // No default is created for exApplicationModule. The value stored by
            // exApplicationModule(...) goes into the component as it is.
            ic.e_2.a(exApplicationModule, ExApplicationModule.class);
            if (dPModule == null) {
                dPModule = new data.DPModule();
            }
            if (smartViewModule == null) {
                smartViewModule = new app.smartview.SmartViewModule();
            }
            if (zenvotoModule == null) {
                zenvotoModule = new app.di.zenvoto.ZenvotoModule();
            }
            if (jsonModule == null) {
                jsonModule = new utils.JsonModule();
            }
            if (networkModule == null) {
                networkModule = new network.NetworkModule();
            }
            if (managersModule == null) {
                managersModule = new modules.ManagersModule();
            }
            if (deepLinkModule == null) {
                deepLinkModule = new deeplink.DeepLinkModule();
            }
            if (statisticsModule == null) {
                statisticsModule = new StatisticsModule();
            }
            if (simplePlayerModule == null) {
                simplePlayerModule = new player.SimplePlayerModule();
            }
            if (trailerModule == null) {
                trailerModule = new TrailerModule();
            }
            if (securityModule == null) {
                securityModule = new security.SecurityModule();
            }
            if (utilsModule == null) {
                utilsModule = new utils.UtilsModule();
            }
            if (membersModule == null) {
                membersModule = new members.MembersModule();
            }
            if (messageQueueModule == null) {
                messageQueueModule = new messagequeue.MessageQueueModule();
            }
            if (timeModule == null) {
                timeModule = new time.TimeModule();
            }
            if (downloadNetworkModule == null) {
                downloadNetworkModule = new modules.DownloadNetworkModule();
            }
            if (databaseModule == null) {
                databaseModule = new downloadmodules.DatabaseModule();
            }
            if (downloadToGoModule == null) {
                downloadToGoModule = new downloadmodules.DownloadToGoModule();
            }
            DaggerExApplicationComponent component;
            return component = new DaggerExApplicationComponent(castControllerModule, msqControllersModule,
                    flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule,
                    smartViewModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule,
                    statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule,
                    messageQueueModule, timeModule, downloadNetworkModule, databaseModule, downloadToGoModule);
        }

        /**
         * The stored result is what build() passes on. Returning this allows the setter to be
         * chained before build().
         */
        public Builder exApplicationModule(ExApplicationModule module) {
            exApplicationModule = ic.e_2.b(module);
            return this;
        }

        /**
         * Builders can only be obtained through builder().
         */
        private Builder() {}
    }
}
