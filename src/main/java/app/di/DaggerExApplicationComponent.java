/*
 * Builds and holds the application's dependency graph. A Builder collects module objects, creating
 * defaults for every module except the required ExApplicationModule. The private constructor then
 * runs three initialization passes that assign the provider fields in dependency order. Providers
 * wrapped in DoubleCheck.provider return one cached instance for the life of the component; plain
 * lambdas and unwrapped factories are asked again on every get(). Public accessors and inject
 * methods read those providers to return a service or to fill fields of activities, fragments,
 * views, receivers and services, and some of them call module methods directly, so the module runs
 * again on each call. A child CastDialogComponentImpl, created by plus(), reads this component's
 * provider fields to inject the cast dialog into TV activities.
 */
package app.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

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
import app.norvator.tv.norvator.player.suggestions.SuggestionsView;
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView;
import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView;
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity;
import app.norvator.tv.norvator.session.SetLangWatcher;
import app.norvator.tv.norvator.stats.errors.ErrorHandler;
import app.norvator.tv.norvator.tvapi.TopComponentToolbar;
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsViewModel;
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

import app.asset.OwnersUseCase;
import app.asset.OwnersUseCaseFactory;
import app.asset.ProvisionClientFactory;

import app.base.ui.ToolbarMembersInjector;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

import app.di.factory.StatisticsModule;
import app.di.factory.ExoPlayerModule;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;


import app.common.DataAccessProvider;
import app.common.FeatureFlags;
import app.common.WebRequestProvider;
import app.common.Translator;
import app.common.EntitlementsFactory;
import app.common.PushRegistrationApi;

import tv.norvator.download_to_go.database.DownloadsDatabase;
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService;


/**
 * Each build() call creates one instance, and the constructor's three passes assign every provider
 * field; no field is assigned afterwards. Each DoubleCheck-wrapped binding therefore yields one
 * shared object per component. Many AppComponent methods come in pairs or triples under different
 * names that delegate to one binding. Changing a binding's caching therefore changes what every
 * one of those names returns.
 */
public final class DaggerExApplicationComponent implements AppComponent {
    /**
     * Wrapped in DoubleCheck in initializeCore, so every activity, fragment, view, view model and
     * child cast component that asks for a Translator receives the same instance. The capitalized
     * name is used as it stands everywhere, including from CastDialogComponentImpl, so renaming it
     * means editing that nested class too.
     */
    private Provider<Translator> TranslatorProvider;
    private Provider<account.AccountManager> accountManagerProvider;
    private Provider<AppLifecycleListener> appLifecycleListenerProvider;
    private Provider<app.factory.MembershipState> areMembersEnabledProvider;
    private Provider<app.asset.NextEpisodeResolver> assetDataCollectorProvider;
    private Provider<app.asset.labels.AssetLabelsProvider> assetLabelsProvider;
    private Provider<app.login2.ProvisionAuthResolver> authenticationApiProvider;
    private Provider<login.viewmodel.LandingViewModel> authenticationViewModelProvider;
    private Provider<app.bookmark.BookmarkManager> bookmarkManagerProvider;
    private Provider<app.settings.VersionInfo> buildInfoProvider;
    private Provider<app.cache.registry.CacheRegistry> cacheCleanerProvider;
    private Provider<app.cast2.CastDeviceController> castDeviceControllerProvider;
    private Provider<app.cast2.CastViewRepository> castDevicesRepositoryProvider;
    private Provider<app.cast.ui.CastViewController> castViewControllerProvider;
    private Provider<app.tvapi.auth.RequestSigner> clientSecretAuthorizationProvider;
    private Provider<app.norvator.tv.norvator.tvapi.library.collection.CollectionViewModel> collectionViewModelProvider;
    private Provider<app.ui2.MenuIconController> componentIconProvider;
    private Provider<viewmodel.DaggerViewModelFactory> daggerViewModelFactoryProvider;
    private Provider<deeplink.DeepLinkManager> deepLinkManagerProvider;
    private Provider<app.di.core.UrlResolver> deepLinkSolverProvider;
    private Provider<app.login.DemoLoginClient> demoAuthenticatorProvider;
    private Provider<app.details.DetailsRowsViewModel> detailsAssetRowManagerProvider;
    private Provider<developer.DeveloperInformationViewModel> developerInformationViewModelProvider;
    private Provider<app.devices2.DeviceListViewModel> deviceEntryViewModelProvider;
    private Provider<app.di.session.DeviceInfoProvider> deviceInfoProvider;
    private Provider<download.togo.bridge.UserDownloadKeys> downloadIdProvider;
    private Provider<app.download.factories.DownloadController> downloadStreamUseCaseProvider;
    private Provider<app.download2.DownloadCoordinator> downloadToGoRepositoryProvider;
    private Provider<app.download.ui.DownloadsViewModel> downloadViewModelProvider;
    private Provider<app.csat.ActionParser> zenvotoEventBuilderProvider;
    private Provider<app.deeplink.MessageDetailViewModel> zenvotoInboxDetailsViewModelProvider;
    private Provider<app.inbox.InboxViewModel> zenvotoInboxViewModelProvider;
    private Provider<app.episodes.EpisodesCollectionManager> episodesCollectionManagerProvider;
    private Provider<favourites.FavouritesManager> favouritesManagerProvider;
    private Provider<app.download.factories.DownloadQuery> fetchDownloadsUseCaseProvider;
    private Provider<app.di.api.FingerprintRepository> fingerprintControllerProvider;
    private Provider<app.messaging.FirebaseInitializer> firebaseInitializerProvider;
    private Provider<app.provision.ProvisionViewModel> gdprConfigureActivityViewModelProvider;
    private Provider<app.consent.ConsentViewModel> evneVanViewModelProvider;
    private Provider<gdpr.settings.GdprSettingViewModel> gdprSettingViewModelProvider;
    private Provider<app.login.viewmodel.SignInViewModel> genericActionBottomSheetViewModelProvider;
    private Provider<CastContext> getCastContextProvider;
    private Provider<app.localization.LanguageManager> langHelperProvider;
    private Provider<app.asset.labels.AssetLabelDecorator> liveThumbnailsAndAssetLabelsMapperProvider;
    private Provider<app.login.SsoSessionManager> logInUseCaseProvider;
    private Provider<app.login.LogoutManager> logOutUseCaseProvider;
    private Provider<app.di.session.LoginViewModel> loginViewModelProvider;
    /**
     * Assigned among the last bindings of initializeViewModels. Only the cached
     * DaggerViewModelFactory provider calls get() on it, so the class table is fetched once per
     * component. Each entry's own provider still decides whether a view model is new per request
     * or shared.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;
    private Provider<app.common.MemberRepository> memberDataAccessImpProvider;
    private Provider<app.login.TabletSessionPolicy> memberSelectionUseCaseProvider;
    private Provider<members.MemberViewModel> membersViewModelProvider;
    private Provider<app.player.cast.MirrorPlayerProvider> mirrorPlayerProvider;
    private Provider<NetworkReceiver> networkReceiverProvider;
    private Provider<app.translations.TranslationsFetcher> newTranslationsUseCaseProvider;
    private Provider<app.factories.ConnectionViewModel> noConnectionViewModelProvider;
    private Provider<app.di.core.DeepLinkBuilder> notificationDeepLinkHelperProvider;
    private Provider<app.player2.PlayerViewModel> offlinePlayerViewModelProvider;
    private Provider<app.osd.OsdMessageHandler> osdMessageHelperProvider;
    private Provider<OwnersUseCase> ownersUseCaseProvider;
    private Provider<app.factories2.PackagesViewModel> packageDetailsViewModelProvider;
    private Provider<app.ixrinor.PurchaseViewModel> ixriNorViewModelProvider;
    private Provider<packages.PackagesFetcher> packagesManagerProvider;
    private Provider<app.di.settings.ParentalControlViewModel> parentalControlViewModelProvider;
    private Provider<app.parental.ParentalGuidanceViewModel> parentalGuidanceViewModelProvider;
    private Provider<app.parental.ParentalControlChecker> norvaRenCheckerProvider;
    private Provider<app.di.settings.NorvaRenViewModel> norvaRenViewModelProvider;
    private Provider<app.download.factories.DownloadServiceController> pauseDownloadUseCaseProvider;
    private Provider<app.base.ui.PlatformResolver> platformProvider;
    private Provider<app.di.smartlib.StatsTracker> playbackStatisticsProvider;
    private Provider<app.ui.details.DownloadProgressViewModel> progressBottomSheetViewModelProvider;
    /**
     * Assigned in initializeViewModels through CipherFactory. It is passed only to the fingerprint
     * controller's factory; no accessor in this class reads it.
     */
    private Provider<Cipher> provideAes256CipherProvider;
    private Provider<LifecycleOwner> provideAppLifecycleProvider;
    private Provider<StateFlow<Locale>> provideAppLocaleProvider;
    private Provider<Application> provideApplicationProvider;
    private Provider<app.tracking.AnalyticsTracker> provideAppsFlyerManagerProvider;
    private Provider<download.togo.bridge.DownloadBandwidthMeter> provideBandwidthMeterProvider;
    private Provider<app.di.zenvoto.ZenvotoManager> provideBasicZenvotoHelperProvider;
    private Provider<MutableSharedFlow<DeletableType>> provideBookmarksEventProvider;
    private Provider<LiveData<app.cast2.CastState>> provideCastStateProvider;
    private Provider<app.cast.ui.DelegatingStopMarkerFlow> provideCastStopMarkerEventProvider;
    private Provider<Charset> provideCharsetProvider;
    private Provider<String> provideClientKeyProvider;
    private Provider<okio.ByteString> provideClientSecretProvider;
    private Provider<AnalyticsCollector> provideCollectorProvider;
    private Provider<ConnectivityManager> provideConnectivityManagerProvider;
    private Provider<ContentResolver> provideContentResolverProvider;
    private Provider<CoroutineScope> provideCoroutinesScopeProvider;
    private Provider<app.asset.UriParamsBuilder> provideCsatUtilsProvider;
    private Provider<app.prefs.AppConfigModel> provideDPConfigModelProvider;
    private Provider<app.common.AppDependencies> provideDataProvider;
    private Provider<String> provideDeepLinkHostProvider;
    private Provider<okhttp3.Interceptor> provideDeepLinkInterceptorProvider;
    private Provider<app.trackselect.TrackSelector> provideDefaultTrackSelectionHelperProvider;
    private Provider<String> provideDevicePrettyNameProvider;
    private Provider<app.device.DeviceRepository> provideDevicesListTransactionProvider;
    private Provider<DialogsFactory> provideDialogsFactoryProvider;
    /**
     * This field and the other raw Provider fields (provideDownloadTransactionProvider,
     * provideJsonMergerProvider, provideMemberDataAccessProvider, provideTextProcessorProvider)
     * have no type argument, so get() returns Object. A caller that needs the real type must cast,
     * as componentIcon() does with the member data access value.
     */
    private Provider provideDownloadApiProvider;
    private Provider<SimpleCache> provideDownloadCacheProvider;
    private Provider<download.togo.bridge.BooleanStateFlow> provideDownloadFullStorageEventProvider;
    private Provider<DownloadManager> provideDownloadManagerProvider;
    private Provider<download.togo.bridge.StringStateFlow> provideDownloadNotificationEventProvider;
    private Provider<DownloadNotificationHelper> provideDownloadNotificationHelperProvider;
    private Provider<download.togo.bridge.MapStateFlow> provideDownloadProgressEventProvider;
    private Provider<download.togo.bridge.PairStateFlow> provideDownloadStateEventEventProvider;
    private Provider provideDownloadTransactionProvider;
    private Provider<download.store.DownloadRepository> provideDownloadsDaoAccessProvider;
    private Provider<DownloadsDatabase> provideDownloadsDatabaseProvider;
    private Provider<String> provideZenvotoAppIdProvider;
    private Provider<app.di.zenvoto.CredentialsProviderImpl> provideZenvotoCredentialsProvider;
    private Provider<MutableStateFlow<Consumable<app.csat.CampaignAction>>> provideZenvotoEventFlowProvider;
    private Provider<Integer> provideZenvotoFieldIdProvider;
    private Provider<app.di.zenvoto.ZenvotoMessageHandler> provideZenvotoHelperProvider;
    private Provider<Integer> provideErrorIntervalProvider;
    private Provider<ExApplication> provideExApplicationProvider;
    private Provider<DatabaseProvider> provideExoDatabaseProvider;
    private Provider<ExoPlayer> provideExoPlayerProvider;
    private Provider<Integer> provideFeatureLevelProvider;
    private Provider<Boolean> provideFeatureRentingProvider;
    private Provider<okhttp3.OkHttpClient> provideFingerprintOkHttpClientProvider;
    private Provider<app.config.FeatureConfig> provideFlavorConstantsProvider;
    private Provider<Gson> provideGsonProvider;
    private Provider<DefaultHttpDataSource.Factory> provideHttpDataSourceFactoryProvider;
    private Provider<Boolean> provideIsCastingEnabledProvider;
    private Provider<Boolean> provideIsChromecastEnabledProvider;
    private Provider<Boolean> provideIsPlayServicesEnabledProvider;
    private Provider<app.asset.BooleanFlowDelegate> provideIsProcessResumedProvider;
    private Provider<Boolean> provideIsTabletProvider;
    private Provider provideJsonMergerProvider;
    private Provider<String> provideLiveTvCollectionProvider;
    private Provider<LoadControl> provideLoadControlProvider;
    private Provider<app.base.ui.AuthenticationApiFlow> provideLogOutEventProvider;
    private Provider<okhttp3.Interceptor> provideLoggingInterceptorProvider;
    private Provider<MutableStateFlow<String>> provideLoginEventProvider;
    private Provider<media.MediaParametersFactory> provideMediaParametersFactoryProvider;
    private Provider<MediaRouteSelector> provideMediaRouteSelectorProvider;
    private Provider<MediaRouter> provideMediaRouterProvider;
    private Provider provideMemberDataAccessProvider;
    private Provider<app.di.network.NotifyDataProvider> provideMessageQueueDataProvider;
    private Provider<app.di.network.NotifyClient> provideMessageQueueProvider;
    private Provider<chromecast.CastController> provideMirrorHandlerProvider;
    private Provider<app.di3.BouquetChannelRepository> provideMsqBouquetControllerProvider;
    private Provider<app.di3.EpgController> provideMsqEPGControllerProvider;
    private Provider<app.di3.EntitlementsController> provideMsqEntitlementsControllerProvider;
    private Provider<app.di3.MsqStopMarkerRepository> provideMsqMarkersControllerProvider;
    private Provider<okhttp3.OkHttpClient> provideMsqOkHttpClientProvider;
    private Provider<app.di3.ProfileNotifier> provideMsqProfileControllerProvider;
    private Provider<app.di3.RecordingsNotifier> provideMsqRecordingsControllerProvider;
    private Provider<app.di3.RemindersRepository> provideMsqRemindersControllerProvider;
    private Provider<MutableStateFlow<Locale>> provideMutableAppLocaleProvider;
    private Provider<app.base.ui.BooleanFlowDelegate> provideMutableAppStateEventProvider;
    private Provider<app.base.ui.BackoffState> provideMutableBackoffEventProvider;
    private Provider<MutableStateFlow<Integer>> provideMutableBadgeEventProvider;
    private Provider<MutableSharedFlow<Unit>> provideMutableMarkersEventProvider;
    private Provider<MutableSharedFlow<payment.PaymentManager.PurchaseResult>> provideMutablePurchaseStateEventProvider;
    private Provider<MutableSharedFlow<Unit>> provideMutableReloadEventProvider;
    private Provider<network.NetworkListener> provideNetworkListenerProvider;
    private Provider<app.translations.TranslationsEventFlow> provideNewTranslationsEventProvider;
    /**
     * Assigned only inside the lambda given to provideLoggingInterceptorProvider, so it stays null
     * until the logging interceptor is first requested. After that the cached interceptor never
     * runs the lambda again.
     */
    private Provider<x6.a_2> provideNiddlerProvider;
    private Provider<NotificationManagerCompat> provideNotificationManagerCompatProvider;
    private Provider<download.togo.bridge.DownloadServiceHost> provideNotificationResourcesProvider;
    private Provider<okhttp3.OkHttpClient> provideOkHttpClientProvider;
    private Provider<app.common.NorvaRenRepository> provideParentalControlDataAccessProvider;
    private Provider<Boolean> provideParentalControlFeatureProvider;
    private Provider<payment.PaymentManager> providePaymentManagerProvider;
    private Provider<app.common.FeatureFlags> providePermissionManagerProvider;
    private Provider<String> providePlatformProvider;
    private Provider<app.di.smartlib.PlaybackQosTracker> providePlayerStatisticsControllerProvider;
    private Provider<app.provision2.ConsentManager> provideProvisionRepositoryProvider;
    private Provider<String> provideQueryEpisodeCollectionsProvider;
    private Provider<String> provideQueryRelatedCollectionsProvider;
    private Provider<CacheDataSource.Factory> provideReadOnlyCacheDataSourceFactoryProvider;
    private Provider<kotlinx.coroutines.flow.Flow<Unit>> provideReloadEventProvider;
    private Provider<app.prefs.ConfigProvider> provideRemoteConfigProvider;
    private Provider<app.factory.MemberSelectionUseCase> provideRemovedMemberUseCaseProvider;
    private Provider<DefaultRenderersFactory> provideRendererFactoryProvider;
    private Provider<app.network2.RequestsHelper> provideRequestHelperProvider;
    private Provider<app.translations.TranslationsStore> provideSPTranslationsRepositoryProvider;
    private Provider<okhttp3.OkHttpClient> provideSSoAuthenticatedOkHttpClientProvider;
    private Provider<app.base.ui.LoginManager> provideSessionHandlerProvider;
    private Provider<app.settings.data.SettingsRepository> provideSettingsManagerProvider;
    private Provider<app.prefs.UserPrefs> provideSharedPreferencesHelperProvider;
    private Provider<Boolean> provideShouldShowResolutionProvider;
    private Provider<app.smartview.SmartviewViewModel> provideSmartTvSingletonProvider;
    private Provider<app.smartview.SmartviewConnector> provideSmartViewMediatorProvider;
    private Provider<CoroutineScope> provideStatisticScopeProvider;
    private Provider<app.player.TrackSelectionManager> provideSubtitleAudioSelectionControllerProvider;
    private Provider<app.download.DownloadEnqueuer> provideSubtitlesDaoAccessProvider;
    private Provider<String> provideTVAPIBaseUrlProvider;
    private Provider<app.device.TvApiService> provideTVAPITransactionProvider;
    private Provider<api.ProvisionApi> provideTVApiSessionRestApiProvider;
    private Provider<app.device.StopMarkerApi> provideTVApiStopMarkerTransactionImpProvider;
    private Provider<app.network.interceptors.BackoffAuthInterceptor> provideTVApiTokenInterceptorProvider;
    private Provider provideTextProcessorProvider;
    private Provider<app.time.Clock2> provideTimeProvider;
    private Provider<app.network.TokenValidator> provideTokenValidatorProvider;
    private Provider<DefaultTrackSelector> provideTrackSelectorProvider;
    private Provider<app.network2.TranslationRequest> provideTranslationRequestProvider;
    private Provider<app.device.TranslationSource> provideTranslationsTransactionProvider;
    private Provider<String> provideUserAgentProvider;
    private Provider<UserDataProvider> provideUserDataProvider;
    private Provider<Integer> provideVersionCodeProvider;
    private Provider<app.network2.NetworkApi> provideWebRequestProvider;
    private Provider<CoroutineDispatcher> provideWorkerDispatcherProvider;
    private Provider<app.asset.ProvisionClient> receiptManagerProvider;
    private Provider<app.devices.DispatcherHelper> removeDeviceViewModelProvider;
    private Provider<app.download.factories.DownloadRemover> removeDownloadUseCaseProvider;
    private Provider<app.factory.MemberSelectionUseCaseImpl> removedMemberUseCaseImplProvider;
    private Provider<app.download.factories.DrmDownloadCoordinator> renewLicenseUseCaseProvider;
    private Provider<app.download.factories.DownloadServiceController2> resumeDownloadUseCaseProvider;
    private Provider<app.episodes.EpisodeTitleProvider> seriesVodSubtitleProvider;
    private Provider<app.login.LoginController> sessionInvalidatorProvider;
    private Provider<app.provision2.ProvisionRepository> sessionProvisionProvider;
    private Provider<SetLangWatcher> setLangWatcherProvider;
    private Provider<cysavel.ShortCysaVel> shortCysaVelProvider;
    private Provider<app.livetv.LiveTvPresenter> singleComponentViewModelProvider;
    private Provider<app.di.tvapi.ChannelGuideViewModel> slotMachineGuideViewModelProvider;
    private Provider<app.di.account.StreamingSessionManager> smartLibManagerProvider;
    private Provider<app.launch.LaunchViewModel> splashViewModelProvider;
    private Provider<app.tvapi.auth.ClientSecretInterceptor> ssoTokenAuthenticatorProvider;
    private Provider<npvr.NpvrStorageViewModel> storageViewModelProvider;
    private Provider<app.base.ui.ProvisionProcessor> systemPropertiesMergerProvider;
    private Provider<discovery.DiscoveryViewModel> tVApiDiscoveryViewModelProvider;
    private Provider<app.base.ui.NavBarViewModel> tVApiMainViewModelProvider;
    private Provider<app.di.vod.SearchViewModel> tVApiSearchViewModelProvider;
    private Provider<app.settings.TvApiSettingsViewModel> tVApiSettingsViewModelProvider;
    private Provider<app.di.members.NextAssetsViewModel> tvApiAssetsViewModelProvider;
    private Provider<cast.ChromecastCastView> tvApiChromecastControllerProvider;
    private Provider<app.collection.CollectionViewModel> tvApiCollectionViewModelProvider;
    private Provider<TvApiDetailsViewModel> tvApiDetailsViewModelProvider;
    private Provider<app.library.rows.LibraryViewModel> tvApiLibraryViewModelProvider;
    private Provider<app.livetv.LiveTvViewModel> tvApiLiveTvViewModelProvider;
    private Provider<app.network.interceptors.UserAgentInterceptor> userAgentInterceptorProvider;
    private Provider<app.common.UserInfoProvider> userInfoProvider;
    private Provider<app.common.PushRegistrationApi> utilitiesDataAccessProvider;
    private Provider<app.di.services.RentModelLoader> vodRentManagerProvider;
    private Provider<app.download.factories.LicenseFetcher> widevineOfflineLicenseFetchUseCaseProvider;
    /**
     * Self reference handed to each CastDialogComponentImpl, which reads this component's provider
     * fields and helpers through it.
     */
    private final DaggerExApplicationComponent exApplicationComponent = this;
    /**
     * Only these nine of the twenty-four constructor modules are kept as fields, because helpers
     * and accessors such as coroutineScope(), isTablet(), castState() and offlineExoPlayer() call
     * module methods after construction. The other fifteen modules reach the graph only through
     * the factories and lambdas that capture them during the three initialization passes.
     */
    private final app.di2.CoroutinesModule coroutinesModule;
    private final app.cast.module.CastModule castControllerModule;
    private final app.common.AppModule dPModule;
    private final ExApplicationModule exApplicationModule;
    private final app.download.di.ExoPlayerModule downloadToGoModule;
    private final app.di.factory.CoreModule simplePlayerModule;
    private final app.prefs.FlavorConfigHolder flavorConstantsModule;
    private final app.network.NetworkModule networkModule;
    private final app.di.zenvoto.ZenvotoModule zenvotoModule;

    /**
     * Builds a new DeviceInfoProvider on every call from the cached preferences, app config and
     * request helper, plus a device name computed now through devicePrettyName() and
     * contentResolver(). Only deviceRegistrationUseCase() calls it. The deviceInfoProvider field
     * is a separate binding, made by DeviceProfileFactory, which the data provider and the
     * provisioning repository read.
     */
    private app.di.session.DeviceInfoProvider deviceInfo() {
        return new app.di.session.DeviceInfoProvider(provideSharedPreferencesHelperProvider.get(), provideDPConfigModelProvider.get(),
                provideRequestHelperProvider.get(), devicePrettyName());
    }

    @CanIgnoreReturnValue
    private app.settings.locale.TrackNameFormatter injectThirtySecSeekView(app.settings.locale.TrackNameFormatter view) {
        app.settings.locale.LocaleSettingsInjector.injectPreferredLocale(view, provideAppLocaleProvider.get());
        app.settings.locale.LocaleSettingsInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    /**
     * Builds a new initializer on each call, for the Firebase messaging service and for
     * LoginActivity. The scope and dispatcher come straight from coroutinesModule, and the
     * push-registration API comes from utilitiesDataAccess(), so none of the three goes through a
     * provider field. The login view model receives a separately built initializer through
     * firebaseInitializerProvider.
     */
    private app.messaging.FirebaseInitializer firebaseInitializer() {
        return new app.messaging.FirebaseInitializer(app.di2.ScopeFactory.provideScope(coroutinesModule),
                provideSharedPreferencesHelperProvider.get(), utilitiesDataAccess(),
                app.di2.DispatcherFactory.provideDispatcher(coroutinesModule));
    }

    @CanIgnoreReturnValue
    private base.BaseActivity injectBaseToolbarActivity(base.BaseActivity activity) {
        activity.deepLinkManager = deepLinkManagerProvider.get();
        activity.translator = TranslatorProvider.get();
        activity.zenvotoEventFlow = provideZenvotoEventFlowProvider.get();
        activity.cacheCleaner = cacheCleanerProvider.get();
        activity.logOutEvent = provideLogOutEventProvider.get();
        activity.canPlayAsset = entitlementsChecker();
        activity.zenvotoHelper = provideZenvotoHelperProvider.get();
        activity.flavorConstants = provideFlavorConstantsProvider.get();
        activity.sharedPrefs =
                provideSharedPreferencesHelperProvider.get();
        return activity;
    }

    /**
     * Goes through the module on each call, passing the cached AppDependencies. It does not use
     * provideSessionHandlerProvider, which is wrapped by provider(...) and is not cached either.
     * logInUseCase() and getLogOutUseCase() depend on it.
     */
    private app.base.ui.LoginManager sessionHandler() {
        return app.common.TvApiSessionFactory.provideTvApiSession(dPModule, provideDataProvider.get());
    }

    @CanIgnoreReturnValue
    private TopComponentToolbar injectTopComponentToolbar(TopComponentToolbar toolbar) {
        ToolbarMembersInjector.injectTranslator(toolbar, TranslatorProvider.get());
        ToolbarMembersInjector.injectIcon(toolbar, componentIcon());
        return toolbar;
    }

    // The provider graph is set up in three parts: core services, feature services and view models.
    private void initializeCore(app.cast.module.CastModule castControllerModule,
            app.di3.ControllerFactory msqControllersModule, app.prefs.FlavorConfigHolder flavorConstantsModule,
            app.di2.CoroutinesModule coroutinesModule, app.di2.TranslationsModule translationsModule,
            ExApplicationModule exApplicationModule, app.common.AppModule dPModule, app.smartview.SmartViewModule smartViewModule,
            app.di.zenvoto.ZenvotoModule zenvotoModule, app.di.providers.JsonConfig jsonModule, app.network.NetworkModule networkModule,
            app.di2.BillingModule managersModule, deeplink.DeepLinkModule deepLinkModule,
            StatisticsModule statisticsModule, app.di.factory.CoreModule simplePlayerModule,
            ExoPlayerModule trailerModule, app.di.crypto.CipherHelper securityModule, app.di.providers.RefreshFlows utilsModule,
            app.factory.UseCaseAdapter membersModule, app.di.network.NotifyModule messageQueueModule,
            app.time.Clock2 timeModule, app.di2.NetworkModule downloadNetworkModule,
            app.download.di.DownloadDataModule databaseModule, app.download.di.ExoPlayerModule downloadToGoModule) {
        // First binding of the graph. Arguments handed to a create(...) call are read at that
        // point, so every field passed that way must already be assigned above. Fields read inside
        // a lambda are read only when get() runs, which is why lambdas may use fields assigned
        // later in this pass or in the next two. Moving a create(...) call above the line that
        // assigns one of its arguments passes null into that factory, because unassigned fields
        // hold null.
        provideApplicationProvider = DoubleCheck.provider(ApplicationFactory.create(exApplicationModule));
        // Locals declared as raw Provider, like flavorConstants here, carry no type argument.
        // Passing one to the wrong parameter of a create(...) call still compiles, with only an
        // unchecked warning. Match each argument by name.
        Provider flavorConstants = provideFlavorConstantsProvider = DoubleCheck.provider(
                app.prefs.FlavorConstantsFactory.create(flavorConstantsModule));
        // Cached preferences helper. Nearly every later binding in all three passes takes this
        // provider, so the component holds one preferences object.
        provideSharedPreferencesHelperProvider = DoubleCheck.provider(app.common.SharedPrefsFactory.create(dPModule,
                provideApplicationProvider, flavorConstants));
        provideTextProcessorProvider = app.di2.TextProcessorFactory.create(translationsModule);
        // Not wrapped in DoubleCheck, so each get() asks ScopeFactory again. The cast keeps the
        // concrete factory type for the translations repository call below, while the field holds
        // the same object as a Provider<CoroutineScope>. Several helpers later skip the field and
        // call ScopeFactory.provideScope(coroutinesModule) directly.
        app.di2.ScopeFactory coroutinesScopeFactory = (app.di2.ScopeFactory) (provideCoroutinesScopeProvider = app.di2.ScopeFactory.create(coroutinesModule));
        Provider spTranslationsRepository = provideSPTranslationsRepositoryProvider = DoubleCheck.provider(
                app.di2.TranslationsRepositoryFactory.create(translationsModule, provideApplicationProvider,
                coroutinesScopeFactory));
        // Cached Translator built from preferences, text processor, flavor config and the
        // translations repository. The repository arrives as the local spTranslationsRepository,
        // which holds the same provider as the field.
        TranslatorProvider = DoubleCheck.provider(app.di2.TextHelperFactory.create(translationsModule,
                provideSharedPreferencesHelperProvider, provideTextProcessorProvider, provideFlavorConstantsProvider,
                spTranslationsRepository));
        // The nested assignment also sets provideVersionCodeProvider, which is not cached. The
        // profile controller and LaunchViewModel read it later.
        provideDPConfigModelProvider = DoubleCheck.provider(app.common.AppConfigFactory.create(dPModule,
                provideVersionCodeProvider = app.common.IntConfigProvider.create(dPModule)));
        // Cached, so this lambda runs once. Its first get() builds the niddler from the
        // Application, creates the interceptor around it, and keeps that interceptor for every
        // HTTP client that receives this provider.
        provideLoggingInterceptorProvider = DoubleCheck.provider(() -> networkModule.createNiddlerInterceptor(
                (provideNiddlerProvider = () -> networkModule.createNiddler(provideApplicationProvider.get())).get()));
        // Recomputed on each get() from the cached app config and flavor config. The public
        // userAgent() repeats the same computation without going through this provider.
        provideUserAgentProvider = () -> networkModule.buildUserAgent(provideDPConfigModelProvider.get(),
                provideFlavorConstantsProvider.get());
        // Builds a new UserAgentInterceptor, with a freshly computed user agent, on every get().
        // Cached clients keep the interceptor they received on their first build.
        userAgentInterceptorProvider = () -> new app.network.interceptors.UserAgentInterceptor(provideUserAgentProvider.get());
        provideAppsFlyerManagerProvider = DoubleCheck.provider(app.di2.StorageFactory.create(managersModule,
                provideApplicationProvider, provideFlavorConstantsProvider));
        // Recomputes the TV API endpoint from the flavor config on each get(). The cached token
        // validator is its only reader, so the URL is read once.
        provideTVAPIBaseUrlProvider = () -> networkModule.getTvApiEndpoint(
                provideFlavorConstantsProvider.get());
        // Cached. On its first get() it combines a new SuccessHeaderInterceptor, a user-agent
        // interceptor, the shared logging interceptor and the base URL, and these stay fixed for
        // the life of the component.
        provideTokenValidatorProvider = DoubleCheck.provider(() -> networkModule.createTokenValidator(
                new app.network.interceptors.SuccessHeaderInterceptor(), userAgentInterceptorProvider.get(),
                provideLoggingInterceptorProvider.get(), provideTVAPIBaseUrlProvider.get()));
        // Cached request helper built from preferences, flavor config, the Application and the app
        // config. deviceInfo(), the data provider, the account session and QRScanningActivity all
        // receive this one instance.
        provideRequestHelperProvider = DoubleCheck.provider(app.common.RequestsHelperFactory.create(dPModule,
                provideSharedPreferencesHelperProvider, provideFlavorConstantsProvider, provideApplicationProvider,
                provideDPConfigModelProvider));
        // Two nested assignments: the content resolver provider first, then the device pretty-name
        // provider that wraps it. The cast lets the same factory object be passed to
        // DeviceProfileFactory on the next statement.
        ContentResolverNameFactory devicePrettyNameFactory = (ContentResolverNameFactory) (provideDevicePrettyNameProvider = ContentResolverNameFactory.create(exApplicationModule,
                provideContentResolverProvider = ContentResolverFactory.create(
                exApplicationModule, provideApplicationProvider)));
        // Not cached, so each get() asks DeviceProfileFactory again. The data provider, the
        // provisioning repository lambda and the demo authenticator read it.
        deviceInfoProvider = app.di.session.DeviceProfileFactory.create(provideSharedPreferencesHelperProvider,
                provideDPConfigModelProvider, provideRequestHelperProvider, devicePrettyNameFactory);
        // The nested assignment sets providePlatformProvider first. platformProvider then combines
        // it with preferences and feeds the data provider and the developer information view
        // model.
        platformProvider = app.base.ui.PlatformInfoFactory.create(providePlatformProvider = app.common.DeviceIdProvider.create(dPModule),
                provideSharedPreferencesHelperProvider);
        // Cached, so the discovery view model and the data provider hold one shared
        // MutableSharedFlow<Unit> for marker events.
        provideMutableMarkersEventProvider = DoubleCheck.provider(UnitFlowFactory.create(
                exApplicationModule));
        // The app id on this line and the field id on the next are not cached. The credentials
        // provider and the Zenvoto manager ask the module for them through these providers.
        provideZenvotoAppIdProvider = app.common.ConfigStringProvider.create(dPModule);
        provideZenvotoFieldIdProvider = app.common.IntProvider.create(dPModule);
        // Method reference on the deep link module, wrapped in DoubleCheck. The same
        // MutableStateFlow goes to the Zenvoto manager and into the zenvotoEventFlow field of
        // every injected activity.
        provideZenvotoEventFlowProvider = DoubleCheck.provider(deepLinkModule::consumableFlow);
        // Cached user data. The raw local is reused by SessionFactory below, and the field later
        // feeds the download keys, subtitle storage, player statistics and account session.
        Provider userData = provideUserDataProvider = DoubleCheck.provider(app.common.UserDataProviderFactory.create(dPModule,
                provideSharedPreferencesHelperProvider, provideFlavorConstantsProvider, provideDPConfigModelProvider));
        // Two nested assignments: SessionFactory sets provideCsatUtilsProvider, and the event
        // builder is made from it. Neither is cached.
        zenvotoEventBuilderProvider = app.csat.CsatUtilsFactory.create(
                provideCsatUtilsProvider = app.common.SessionFactory.create(dPModule,
                provideSharedPreferencesHelperProvider, userData));
        // Cached badge-count flow. The Zenvoto manager, component icons, and the main, settings
        // and inbox view models all hold this one flow object.
        provideMutableBadgeEventProvider = DoubleCheck.provider(app.di.zenvoto.BadgeEventFlowFactory.create(zenvotoModule));
        // Combines the field id and the app id through the Zenvoto module. The arguments are
        // passed in that order, field id first, which is the reverse of the Zenvoto manager call
        // below.
        provideZenvotoCredentialsProvider = app.di.zenvoto.ZenvotoCredentialsFactory.create(zenvotoModule,
                provideZenvotoFieldIdProvider, provideZenvotoAppIdProvider);
        // Cached login-event flow. The local goes to the Zenvoto manager and the field goes to the
        // data provider, so both hold the same MutableStateFlow<String>.
        Provider loginEvent = provideLoginEventProvider = DoubleCheck.provider(StringFlowFactory.create(
                exApplicationModule));
        // The Zenvoto helper takes eleven providers, all assigned above. It is later passed to the
        // data provider, the component icons, several view models and every activity that gets
        // BaseActivity members.
        provideZenvotoHelperProvider = DoubleCheck.provider(app.di.zenvoto.ZenvotoManagerFactory.create(zenvotoModule,
                provideApplicationProvider, provideZenvotoAppIdProvider, provideZenvotoFieldIdProvider,
                provideZenvotoEventFlowProvider, zenvotoEventBuilderProvider, provideSharedPreferencesHelperProvider,
                provideMutableBadgeEventProvider, provideCoroutinesScopeProvider, provideZenvotoCredentialsProvider,
                loginEvent));
        // Not cached: each get() runs createAlternateHttpClient again with the shared logging
        // interceptor and a fresh user-agent interceptor. The message queue data provider receives
        // this provider.
        Provider msqOkHttpClientFactory = provideMsqOkHttpClientProvider = () -> networkModule.createAlternateHttpClient(
                provideLoggingInterceptorProvider.get(), userAgentInterceptorProvider.get());
        // Built from the Application, the alternate client provider and the user-agent string
        // provider. It is not cached itself, but its only reader is the cached message queue on
        // the next statements.
        provideMessageQueueDataProvider = app.di.network.ApiServiceFactory.create(messageQueueModule,
                provideApplicationProvider, msqOkHttpClientFactory, provideUserAgentProvider);
        // DoubleCheck around a lambda that returns the timeModule instance, so every consumer gets
        // the object the builder created.
        Provider timeSource = provideTimeProvider = DoubleCheck.provider(() -> timeModule);
        // Cached message queue. The stop-marker, entitlements, bouquet, EPG, profile, recordings
        // and reminders controllers all share it, as do the data provider, the translations
        // manager, the OSD helper and the player statistics controller.
        provideMessageQueueProvider = DoubleCheck.provider(app.di.network.RepositoryFactory.create(messageQueueModule,
                provideMessageQueueDataProvider, provideCoroutinesScopeProvider, timeSource));
        // The registry comes from HelperHolderProvider.getInstance() and is wrapped in
        // DoubleCheck, so its get() runs once and the result is kept.
        cacheCleanerProvider = DoubleCheck.provider(app.cache.registry.HelperHolderProvider.getInstance());
        // Cached session REST API. Its flavor config, interceptors and preferences are fetched on
        // the first get() and then kept.
        provideTVApiSessionRestApiProvider = DoubleCheck.provider(() -> networkModule.createTvApiSessionApi(
                provideFlavorConstantsProvider.get(), provideLoggingInterceptorProvider.get(), userAgentInterceptorProvider.get(),
                provideSharedPreferencesHelperProvider.get()));
        // Cached Gson shared by every JSON consumer in the graph. The JSON merger on the next line
        // is a raw provider and is not cached.
        provideGsonProvider = DoubleCheck.provider(app.di.providers.GsonFactory.create(jsonModule));
        provideJsonMergerProvider = app.di.providers.JsonMergerFactory.create(jsonModule);
        // Cached translation request built with the logging and user-agent interceptors,
        // preferences and flavor config. The translations transaction below wraps this request.
        provideTranslationRequestProvider = DoubleCheck.provider(() -> networkModule.createTranslationRequest(
                provideLoggingInterceptorProvider.get(), userAgentInterceptorProvider.get(),
                provideSharedPreferencesHelperProvider.get(), provideFlavorConstantsProvider.get()));
        Provider translationsTransaction = provideTranslationsTransactionProvider = DoubleCheck.provider(
                () -> networkModule.createTranslator(provideTranslationRequestProvider.get()));
        // Cached use case that combines the translations repository, the remote translations
        // source and preferences. The translations manager and LandingViewModel read it.
        newTranslationsUseCaseProvider = DoubleCheck.provider(app.translations.TranslationsFactory.create(
                provideSPTranslationsRepositoryProvider, translationsTransaction,
                provideSharedPreferencesHelperProvider));
        // Cached mutable locale seeded through LocaleFlowFactory with preferences. The same flow
        // is passed to the translations manager, AppLocaleFactory and the language manager, so all
        // three work on one locale state.
        Provider mutableAppLocale = provideMutableAppLocaleProvider = DoubleCheck.provider(
                LocaleFlowFactory.create(exApplicationModule,
                provideSharedPreferencesHelperProvider));
        // Cached translations manager taking nine providers, among them the message queue, the
        // JSON merger, the new-translations use case and the mutable locale. The provisioning
        // repository, the profile controller and the provision auth resolver read it.
        Provider systemPropertiesMerger = systemPropertiesMergerProvider = DoubleCheck.provider(
                app.base.ui.TranslationsManagerFactory.create(provideSharedPreferencesHelperProvider,
                provideMessageQueueProvider, provideGsonProvider, provideJsonMergerProvider,
                newTranslationsUseCaseProvider, TranslatorProvider, provideAppsFlyerManagerProvider,
                provideFlavorConstantsProvider, mutableAppLocale));
        // Cached provisioning repository. Its lambda reads deviceInfoProvider and
        // systemPropertiesMergerProvider on the first get(); both are assigned above.
        sessionProvisionProvider = DoubleCheck.provider(() -> new app.provision2.ProvisionRepository(provideTVApiSessionRestApiProvider.get(),
                deviceInfoProvider.get(), provideFlavorConstantsProvider.get(), systemPropertiesMergerProvider.get(), provideGsonProvider.get()));
        // Declared, then assigned on the next statement, so the same DoubleCheck provider is
        // stored in the field and also passed as a local to the data provider below.
        Provider mutableBackoffEvent;
        provideMutableBackoffEventProvider = mutableBackoffEvent = DoubleCheck.provider(
                BackoffEventFactory.create(exApplicationModule));
        // Read from the inside out: provideDataProvider is assigned first, as a cached
        // AppDependencies built from the module and 23 providers; then the stop-marker transaction
        // built from it; then the cached markers controller. Most later dPModule factories in all
        // three passes take the data provider, so it must stay before them.
        provideMsqMarkersControllerProvider = DoubleCheck.provider(app.di3.StopMarkerFactory.create(
                msqControllersModule,
                provideTVApiStopMarkerTransactionImpProvider = app.common.StopMarkersTransactionFactory.create(
                dPModule,
                provideDataProvider = DoubleCheck.provider(app.common.AppDependenciesProvider.create(dPModule, provideApplicationProvider,
                provideFlavorConstantsProvider, provideSharedPreferencesHelperProvider, provideCoroutinesScopeProvider,
                provideDPConfigModelProvider, provideLoggingInterceptorProvider, userAgentInterceptorProvider,
                provideAppsFlyerManagerProvider, provideTokenValidatorProvider, provideRequestHelperProvider,
                deviceInfoProvider, provideSPTranslationsRepositoryProvider, TranslatorProvider, platformProvider,
                provideMutableMarkersEventProvider, provideZenvotoHelperProvider, provideMessageQueueProvider,
                cacheCleanerProvider, provideTVApiSessionRestApiProvider, sessionProvisionProvider, provideGsonProvider,
                mutableBackoffEvent, provideLoginEventProvider))), provideMessageQueueProvider,
                provideCoroutinesScopeProvider, provideSharedPreferencesHelperProvider, cacheCleanerProvider));
        // Wrapped by provider(...) rather than DoubleCheck, so each get() asks
        // TvApiTransactionFactory again. Most feature controllers, managers and view models below
        // take this provider.
        provideTVAPITransactionProvider = provider(app.common.TvApiTransactionFactory.create(dPModule, provideDataProvider));
        // The cast keeps the factory type so the lambda below can call get() on this local rather
        // than on the field.
        app.common.UserIdProvider queryEpisodeCollectionsFactory = (app.common.UserIdProvider) (provideQueryEpisodeCollectionsProvider = app.common.UserIdProvider.create(
                dPModule, provideSharedPreferencesHelperProvider));
        // Cached manager. Its lambda reads the TV API transaction and the query string once, on
        // the first get().
        Provider episodesCollectionManager = episodesCollectionManagerProvider = DoubleCheck.provider(
                () -> new app.episodes.EpisodesCollectionManager(provideTVAPITransactionProvider.get(),
                queryEpisodeCollectionsFactory.get()));
        // Cached subtitle provider that combines stop markers, episode collections, the TV API and
        // the Translator. The details, library, collection, search and assets bindings share it,
        // as do three fragment injectors.
        seriesVodSubtitleProvider = DoubleCheck.provider(() -> new app.episodes.EpisodeTitleProvider(
                provideMsqMarkersControllerProvider.get(), episodesCollectionManagerProvider.get(), provideTVAPITransactionProvider.get(),
                TranslatorProvider.get()));
        // Read from the inside out: provideWebRequestProvider, then memberDataAccessImpProvider
        // built from it, then the raw cached provideMemberDataAccessProvider, whose value
        // componentIcon() casts to MemberDataSource.
        provideMemberDataAccessProvider = DoubleCheck.provider(app.common.RepositoryProvider.create(dPModule,
                memberDataAccessImpProvider = DataAccessProvider.create(
                provideWebRequestProvider = WebRequestProvider.create(dPModule, provideDataProvider),
                provideSharedPreferencesHelperProvider, cacheCleanerProvider)));
        // Asks the cast module, with the flavor config, on each get(). The cast context and cast
        // repository read this flag.
        Provider isChromecastEnabledFactory = provideIsChromecastEnabledProvider = () -> castControllerModule.isFlavorCastSupported(
                provideFlavorConstantsProvider.get());
        // Cached cast context, built once from the Application and the Chromecast flag as it reads
        // on that first get().
        getCastContextProvider = DoubleCheck.provider(() -> castControllerModule.createCastContext(
                provideApplicationProvider.get(), provideIsChromecastEnabledProvider.get()));
        // The media router on this statement, and the route selector, casting flag and Play
        // Services check on the next three, are all recomputed on every get(). The route selector
        // reads preferences each time.
        provideMediaRouterProvider = () -> castControllerModule.provideMediaRouter(
                provideApplicationProvider.get());
        provideMediaRouteSelectorProvider = () -> castControllerModule.createRouteSelector(
                provideSharedPreferencesHelperProvider.get());
        provideIsCastingEnabledProvider = () -> castControllerModule.isFlavorEnabled(
                provideFlavorConstantsProvider.get());
        // The module is asked about Play Services with the Application on each get(). Only the
        // cast repository reads it.
        Provider isPlayServicesEnabledFactory = provideIsPlayServicesEnabledProvider = () -> castControllerModule.isPlayServicesAvailable(
                provideApplicationProvider.get());
        // Cached cast repository taking eight providers. Cast state, the cast view controller, the
        // Chromecast view, the device controller, and the main and details view models all use
        // this one instance.
        castDevicesRepositoryProvider = DoubleCheck.provider(app.cast2.CastRepositoryFactory.create(
                provideCoroutinesScopeProvider, provideSharedPreferencesHelperProvider, getCastContextProvider,
                provideMediaRouterProvider, provideMediaRouteSelectorProvider, provideIsCastingEnabledProvider,
                provideIsChromecastEnabledProvider, isPlayServicesEnabledFactory));
        // Each get() builds a new JSON converter and interceptor. The only reader is the cached
        // deep-link client below, so it runs once per component.
        Provider deepLinkInterceptorFactory = provideDeepLinkInterceptorProvider = () -> deepLinkModule.toInterceptor(
                app.di.core.JsonConverterFactory.newJsonConverter());
        // Cached client with logging and deep-link interceptors. Both the deep-link solver and
        // loginRequest() use it.
        provideOkHttpClientProvider = DoubleCheck.provider(() -> networkModule.createDeepLinkHttpClient(
                provideLoggingInterceptorProvider.get(), provideDeepLinkInterceptorProvider.get()));
        deepLinkSolverProvider = app.di.core.ApiClientFactory.create(provideOkHttpClientProvider, provideGsonProvider);
        // Cached deep link manager shared by every activity injector and by the launch and
        // message-detail view models.
        deepLinkManagerProvider = DoubleCheck.provider(() -> new deeplink.DeepLinkManager(deepLinkSolverProvider.get(),
                provideSharedPreferencesHelperProvider.get()));
        // The nested assignment sets provideSessionHandlerProvider through provider(...), without
        // caching. The logout event built from it is cached, and every activity's logOutEvent
        // field gets that value.
        provideLogOutEventProvider = DoubleCheck.provider(app.common.SessionHandlerProvider.create(dPModule,
                provideSessionHandlerProvider = provider(app.common.TvApiSessionFactory.create(dPModule, provideDataProvider))));
        // Cached entitlements controller built on the TV API, message queue, scope, preferences,
        // cache registry and data provider. entitlementsChecker() wraps it in a new checker for
        // each injected activity.
        provideMsqEntitlementsControllerProvider = DoubleCheck.provider(app.di3.EntitlementsFactory.create(
                msqControllersModule, provideTVAPITransactionProvider, provideMessageQueueProvider,
                provideCoroutinesScopeProvider, provideSharedPreferencesHelperProvider, cacheCleanerProvider,
                provideDataProvider));
        // Cached app locale derived from the mutable locale. TrackNameFormatter, the track
        // selection helper, the inbox and message-detail view models and the channel guide read
        // it.
        provideAppLocaleProvider = DoubleCheck.provider(app.common.AppLocaleFactory.create(dPModule,
                provideMutableAppLocaleProvider));
        // Not cached. provisionRepository() builds the same binding directly through the module.
        provideProvisionRepositoryProvider = app.common.DpiProvider.create(dPModule,
                provideDataProvider);
        // The client secret comes from the codec together with a cached Charset; the nested call
        // assigns that charset provider.
        provideClientSecretProvider = app.di.crypto.CodecFactory.create(securityModule,
                provideCharsetProvider = DoubleCheck.provider(app.di.crypto.CharsetFactory.create(securityModule)));
        // The cast keeps the factory type so the signer lambda can call get() on this local.
        app.di.crypto.StringFactory clientKeyFactory = (app.di.crypto.StringFactory) (provideClientKeyProvider = app.di.crypto.StringFactory.create(securityModule));
        // Builds a new RequestSigner on every get() from the client secret, client key and
        // charset. Only the SSO interceptor below reads it.
        Provider clientSecretAuthorizationFactory = clientSecretAuthorizationProvider = () -> new app.tvapi.auth.RequestSigner(
                provideClientSecretProvider.get(), clientKeyFactory.get(), provideCharsetProvider.get());
        // Builds a new ClientSecretInterceptor on each get(). Its only reader is the cached
        // authenticated client, so only the first one is kept.
        Provider ssoTokenAuthenticatorFactory = ssoTokenAuthenticatorProvider = () -> new app.tvapi.auth.ClientSecretInterceptor(
                provideSharedPreferencesHelperProvider.get(), provideProvisionRepositoryProvider.get(),
                clientSecretAuthorizationProvider.get());
        // Cached SSO-authenticated client. The logout, account, packages, demo-authenticator and
        // receipt bindings share it, as does deviceRegistrationUseCase().
        provideSSoAuthenticatedOkHttpClientProvider = DoubleCheck.provider(() -> networkModule.createAuthenticatedHttpClient(
                provideLoggingInterceptorProvider.get(), ssoTokenAuthenticatorProvider.get(),
                userAgentInterceptorProvider.get()));
        // Not cached. The cast keeps the factory type for the bouquet call, while the field is
        // typed Provider<CoroutineDispatcher>.
        app.di2.DispatcherFactory workerDispatcherFactory = (app.di2.DispatcherFactory) (provideWorkerDispatcherProvider = app.di2.DispatcherFactory.create(coroutinesModule));
        // Cached bouquet controller. It depends on the entitlements controller above, and the
        // thumbnail mapper, EPG controller, player statistics and purchase view model read it.
        provideMsqBouquetControllerProvider = DoubleCheck.provider(app.di3.ControllerFactory2.create(
                msqControllersModule, provideTVAPITransactionProvider, provideMessageQueueProvider,
                provideMsqEntitlementsControllerProvider, provideCoroutinesScopeProvider,
                provideSharedPreferencesHelperProvider, workerDispatcherFactory, cacheCleanerProvider));
        // An uncached flow of new-translations events from the repository. The asset labels, the
        // settings view model and LandingViewModel read it.
        app.di2.TranslationsFactory newTranslationsEventFactory = (app.di2.TranslationsFactory) (provideNewTranslationsEventProvider = app.di2.TranslationsFactory.create(
                translationsModule, provideSPTranslationsRepositoryProvider));
        // Cached asset labels built from the Translator, preferences, new-translations events,
        // entitlements and scope. The raw local feeds the thumbnail mapper on the next statement.
        Provider assetLabels = assetLabelsProvider = DoubleCheck.provider(app.asset.labels.SessionControllerFactory.create(TranslatorProvider,
                provideSharedPreferencesHelperProvider, newTranslationsEventFactory,
                provideMsqEntitlementsControllerProvider, provideCoroutinesScopeProvider));
        // Cached mapper that adds live thumbnails on top of the bouquet controller and the asset
        // labels above.
        Provider liveThumbnailsMapper = liveThumbnailsAndAssetLabelsMapperProvider = DoubleCheck.provider(
                app.asset.labels.BouquetControllerFactory.create(provideMsqBouquetControllerProvider,
                assetLabels));
        // Cached EPG controller built on the TV API, bouquet controller, message queue and mapper.
        // ShortCysaVel, the cast view controller, the live TV view model and the channel guide
        // read it.
        provideMsqEPGControllerProvider = DoubleCheck.provider(app.di3.ListControllerFactory.create(msqControllersModule,
                provideTVAPITransactionProvider, provideMsqBouquetControllerProvider, provideMessageQueueProvider,
                liveThumbnailsMapper, provideCoroutinesScopeProvider));
        // Not cached. isProcessResumedFlow() does not use this field; it calls the module
        // directly.
        provideIsProcessResumedProvider = SharedServiceFactory.create(exApplicationModule);
        // Cached app-state flow shared by ShortCysaVel, the app lifecycle listener and
        // getAppStateEvent().
        provideMutableAppStateEventProvider = DoubleCheck.provider(ServiceFactory.create(
                exApplicationModule));
        // Recomputed on every get() from the cached cast repository. castState() makes the same
        // module call without this provider.
        Provider castStateFactory = provideCastStateProvider = () -> castControllerModule.provideCastState(
                castDevicesRepositoryProvider.get());
        // Cached. Its lambda reads the EPG controller, scope, process-resumed flow, app state and
        // cast state on the first get().
        shortCysaVelProvider = DoubleCheck.provider(() -> new cysavel.ShortCysaVel(provideMsqEPGControllerProvider.get(),
                provideCoroutinesScopeProvider.get(), provideIsProcessResumedProvider.get(), provideMutableAppStateEventProvider.get(),
                provideCastStateProvider.get()));
        // Not cached. It is built from preferences and the web request provider, which the member
        // data access statement above assigned.
        provideParentalControlDataAccessProvider = app.common.SettingsRepositoryProvider.create(dPModule,
                provideSharedPreferencesHelperProvider, provideWebRequestProvider);
        // Cached deletable-type event flow. The bookmarks manager and the discovery, collection
        // and details bindings all hold this one flow.
        Provider bookmarksEvent = provideBookmarksEventProvider = DoubleCheck.provider(
                DeletableEventFlowFactory.create(exApplicationModule));
        // Cached bookmark manager. Its lambda builds it on the first get() from six dependencies,
        // including the bookmarks event flow above.
        bookmarkManagerProvider = DoubleCheck.provider(() -> new app.bookmark.BookmarkManager(
                provideSharedPreferencesHelperProvider.get(), provideTVAPITransactionProvider.get(), TranslatorProvider.get(),
                provideBookmarksEventProvider.get(), provideCoroutinesScopeProvider.get(), cacheCleanerProvider.get()));
        // Cached settings manager from the data provider. The parental control, language,
        // SetLangWatcher and cast view bindings read it.
        provideSettingsManagerProvider = DoubleCheck.provider(app.common.SettingsManagerFactory.create(dPModule,
                provideDataProvider));
        // Cached cast helper that the cast module builds from the Application, the Translator and
        // the flavor config.
        provideMirrorHandlerProvider = DoubleCheck.provider(() -> castControllerModule.provideCastHelper(
                provideApplicationProvider.get(), TranslatorProvider.get(), provideFlavorConstantsProvider.get()));
        // Not cached. The Chromecast view and the main and discovery view models read this
        // integer.
        provideFeatureLevelProvider = app.common.TimeoutProvider.create(dPModule, provideDataProvider);
        // Cached stop-marker event flow from a method reference on the cast module. The Chromecast
        // view and the details view model share it.
        Provider castStopMarkerEvent = provideCastStopMarkerEventProvider = DoubleCheck.provider(
                castControllerModule::provideEventFlow);
        // Cached Chromecast view, built from nine dependencies on the first get(). The mirror
        // player below reads it.
        Provider tvApiChromecastController = tvApiChromecastControllerProvider = DoubleCheck.provider(
                () -> new cast.ChromecastCastView(provideMirrorHandlerProvider.get(),
                provideTVAPITransactionProvider.get(), castDevicesRepositoryProvider.get(), getCastContextProvider.get(),
                provideFeatureLevelProvider.get(), provideGsonProvider.get(), provideCoroutinesScopeProvider.get(),
                provideSharedPreferencesHelperProvider.get(), provideCastStopMarkerEventProvider.get()));
        // Cached mirror player. Its lambda reads the Chromecast view from the field assigned on
        // the statement above.
        Provider mirrorPlayer = mirrorPlayerProvider = DoubleCheck.provider(() -> new app.player.cast.MirrorPlayerProvider(
                provideMirrorHandlerProvider.get(), provideApplicationProvider.get(), getCastContextProvider.get(),
                provideFlavorConstantsProvider.get(), tvApiChromecastControllerProvider.get()));
        // Cached cast view controller, built from ten dependencies on the first get().
        // injectCastView() gives it to every CastView.
        castViewControllerProvider = DoubleCheck.provider(() -> new app.cast.ui.CastViewController(provideMsqEPGControllerProvider.get(),
                provideMsqMarkersControllerProvider.get(), shortCysaVelProvider.get(), provideCoroutinesScopeProvider.get(),
                castDevicesRepositoryProvider.get(), provideParentalControlDataAccessProvider.get(), bookmarkManagerProvider.get(),
                provideSettingsManagerProvider.get(), provideFlavorConstantsProvider.get(), mirrorPlayerProvider.get()));
    }

    @CanIgnoreReturnValue
    private app.norvator.tv.norvator.tvapi.details.DetailsAdapter injectTvApiDetailsFragment(
            app.norvator.tv.norvator.tvapi.details.DetailsAdapter fragment) {
        app.injectors.details.DetailsInjector.injectTranslator(fragment, TranslatorProvider.get());
        app.injectors.details.DetailsInjector.injectComponentIcon(fragment, componentIcon());
        app.injectors.details.DetailsInjector.injectFlavorConstants(fragment, provideFlavorConstantsProvider.get());
        app.injectors.details.DetailsInjector.injectSharedPrefs(fragment,
                provideSharedPreferencesHelperProvider.get());
        app.injectors.details.DetailsInjector.injectSeriesVodSubtitle(fragment, seriesVodSubtitleProvider.get());
        return fragment;
    }

    /**
     * Second pass. It reads fields set by initializeCore, so it must run between that pass and
     * initializeViewModels. Locals declared near its end share names with fields, so from there on
     * a name without this. refers to the local.
     */
    private void initializeFeatures(app.cast.module.CastModule castControllerModule,
            app.di3.ControllerFactory msqControllersModule, app.prefs.FlavorConfigHolder flavorConstantsModule,
            app.di2.CoroutinesModule coroutinesModule, app.di2.TranslationsModule translationsModule,
            ExApplicationModule exApplicationModule, app.common.AppModule dPModule, app.smartview.SmartViewModule smartViewModule,
            app.di.zenvoto.ZenvotoModule zenvotoModule, app.di.providers.JsonConfig jsonModule, app.network.NetworkModule networkModule,
            app.di2.BillingModule managersModule, deeplink.DeepLinkModule deepLinkModule,
            StatisticsModule statisticsModule, app.di.factory.CoreModule simplePlayerModule,
            ExoPlayerModule trailerModule, app.di.crypto.CipherHelper securityModule, app.di.providers.RefreshFlows utilsModule,
            app.factory.UseCaseAdapter membersModule, app.di.network.NotifyModule messageQueueModule,
            app.time.Clock2 timeModule, app.di2.NetworkModule downloadNetworkModule,
            app.download.di.DownloadDataModule databaseModule, app.download.di.ExoPlayerModule downloadToGoModule) {
        // Cached device controller over the cast repository and the media router.
        // castDeviceController(), injectCastView() and the cast dialog read it.
        castDeviceControllerProvider = DoubleCheck.provider(app.cast2.CastDeviceControllerFactory.create(
                this.castDevicesRepositoryProvider, provideMediaRouterProvider));
        // The ExoPlayer database, the download cache built on it, and the download manager built
        // on both are each cached. Downloads and the offline player therefore share one cache and
        // one database.
        Provider exoDatabase = provideExoDatabaseProvider = DoubleCheck.provider(app.download.di.DatabaseProviderFactory.create(
                downloadToGoModule, this.provideApplicationProvider));
        provideDownloadCacheProvider = DoubleCheck.provider(app.download.di.SimpleCacheFactory.create(downloadToGoModule,
                this.provideApplicationProvider, exoDatabase));
        // Cached HTTP data source factory shared by the download manager, the license fetcher, the
        // download coordinator and the read-only cache source.
        Provider httpDataSourceFactory = provideHttpDataSourceFactoryProvider = DoubleCheck.provider(
                app.download.di.HttpDataSourceFactoryProvider.create(downloadToGoModule));
        provideDownloadManagerProvider = DoubleCheck.provider(app.download.di.DownloadManagerFactory.create(
                downloadToGoModule, this.provideApplicationProvider, provideExoDatabaseProvider,
                provideDownloadCacheProvider, httpDataSourceFactory));
        provideDownloadNotificationHelperProvider = DoubleCheck.provider(
                app.download.di.DownloadNotificationHelperFactory.create(downloadToGoModule,
                this.provideApplicationProvider));
        // Cached renderers factory used by the download coordinator, the streaming ExoPlayer
        // binding, offlineExoPlayer() and renderersFactory().
        provideRendererFactoryProvider = DoubleCheck.provider(app.di.factory.RenderersFactory.create(simplePlayerModule,
                this.provideApplicationProvider));
        // Cached download notification flow shared by the license fetcher, the download
        // controller, the download service host consumers, and the downloads and details view
        // models.
        Provider downloadNotificationEvent = provideDownloadNotificationEventProvider = DoubleCheck.provider(
                app.download.di.DownloadIndexFactory.create(downloadToGoModule));
        widevineOfflineLicenseFetchUseCaseProvider = DoubleCheck.provider(
                app.download.factories.HttpDownloadFactory.create(provideHttpDataSourceFactoryProvider,
                downloadNotificationEvent));
        // Cached downloads database built from the Application. The download repository and
        // subtitle storage both sit on it.
        provideDownloadsDatabaseProvider = DoubleCheck.provider(app.download.di.DownloadsDatabaseFactory.create(
                databaseModule, this.provideApplicationProvider));
        // Cached download keys, built on the first get() from the cached user data.
        Provider downloadId = downloadIdProvider = DoubleCheck.provider(() -> new download.togo.bridge.UserDownloadKeys(
                provideUserDataProvider.get()));
        // Cached download repository over the database and the download keys. The coordinator, the
        // remover, license renewal and the offline player view model share it.
        provideDownloadsDaoAccessProvider = DoubleCheck.provider(app.download.di.DownloadRepositoryFactory.create(
                databaseModule, provideDownloadsDatabaseProvider, downloadId));
        // Cached download state flow, used by the coordinator, the details and downloads view
        // models and the progress dialog.
        provideDownloadStateEventEventProvider = DoubleCheck.provider(app.download.di.DownloadSettingsFactory.create(
                downloadToGoModule));
        provideSubtitlesDaoAccessProvider = DoubleCheck.provider(app.download.di.DownloadStorageFactory.create(
                databaseModule, provideDownloadsDatabaseProvider, provideUserDataProvider));
        // Cached ConnectivityManager. connectivityManager(), getConnectivityManager() and the
        // error handler return or use this same object.
        provideConnectivityManagerProvider = DoubleCheck.provider(app.di.factory.ConnectivityManagerFactory.create(
                simplePlayerModule, this.provideApplicationProvider));
        // The resume controller here and the pause controller on the next statement are cached and
        // built from the Application only.
        resumeDownloadUseCaseProvider = DoubleCheck.provider(app.download.factories.ApplicationServiceFactory.create(
                this.provideApplicationProvider));
        Provider pauseDownloadUseCase = pauseDownloadUseCaseProvider = DoubleCheck.provider(
                app.download.factories.ApplicationContextFactory.create(this.provideApplicationProvider));
        // Cached network listener that takes preferences, the resume and pause controllers,
        // connectivity and scope. The network receiver and the main view model read it.
        Provider networkListener = provideNetworkListenerProvider = DoubleCheck.provider(
                DownloadManagerFactory.create(exApplicationModule,
                this.provideSharedPreferencesHelperProvider, resumeDownloadUseCaseProvider, pauseDownloadUseCase,
                provideConnectivityManagerProvider, provideCoroutinesScopeProvider));
        // Cached receiver. Its lambda reads the Application, connectivity and the network listener
        // on the first get().
        networkReceiverProvider = DoubleCheck.provider(() -> new NetworkReceiver(this.provideApplicationProvider.get(),
                provideConnectivityManagerProvider.get(), provideNetworkListenerProvider.get()));
        // Nested: provideDeepLinkHostProvider is built from the Application, then the uncached
        // deep-link helper from it. The cast keeps the factory type for the next call.
        app.di.core.DeepLinkHelperFactory notificationDeepLinkHelperFactory = (app.di.core.DeepLinkHelperFactory) (notificationDeepLinkHelperProvider = app.di.core.DeepLinkHelperFactory.create(
                provideDeepLinkHostProvider = app.common.ApplicationStringProvider.create(dPModule,
                this.provideApplicationProvider)));
        // Cached download service host built from the Translator, the network receiver, the
        // deep-link helper and preferences. The coordinator and the download service share it.
        Provider notificationResources = provideNotificationResourcesProvider = DoubleCheck.provider(
                NetworkStatusFactory.create(exApplicationModule, TranslatorProvider,
                networkReceiverProvider, notificationDeepLinkHelperFactory, this.provideSharedPreferencesHelperProvider));
        // Cached coordinator whose lambda reads eleven dependencies on the first get(). The fetch,
        // stream and renew bindings all build on this instance.
        downloadToGoRepositoryProvider = DoubleCheck.provider(() -> new app.download2.DownloadCoordinator(
                this.provideApplicationProvider.get(), provideDownloadManagerProvider.get(),
                provideDownloadNotificationHelperProvider.get(), provideRendererFactoryProvider.get(),
                provideHttpDataSourceFactoryProvider.get(), widevineOfflineLicenseFetchUseCaseProvider.get(),
                provideCoroutinesScopeProvider.get(), provideDownloadsDaoAccessProvider.get(),
                provideDownloadStateEventEventProvider.get(), provideSubtitlesDaoAccessProvider.get(), provideNotificationResourcesProvider.get()));
        // The progress flow here and the full-storage flow on the next statement are cached. The
        // download service, the error handler and the download view models read them.
        provideDownloadProgressEventProvider = DoubleCheck.provider(app.download.di.DownloadNotifierFactory.create(
                downloadToGoModule));
        provideDownloadFullStorageEventProvider = DoubleCheck.provider(
                app.download.di.DownloadConfigFactory.create(downloadToGoModule));
        // Cached statistics scope, separate from the application scope. Only the player statistics
        // controller uses it.
        Provider statisticScope = provideStatisticScopeProvider = DoubleCheck.provider(app.di.factory.CoroutineScopeFactory.create(
                statisticsModule));
        // Cached player statistics controller. The track selector below takes it, so this
        // statement must come first.
        Provider playerStatisticsController = providePlayerStatisticsControllerProvider = DoubleCheck.provider(
                app.di.factory.StatisticsControllerFactory.create(statisticsModule, provideMessageQueueProvider,
                this.provideSharedPreferencesHelperProvider, statisticScope, provideMsqBouquetControllerProvider,
                provideUserDataProvider, provideConnectivityManagerProvider));
        // Cached track selector shared by the streaming and offline players, both track selection
        // controllers and trackSelector().
        provideTrackSelectorProvider = DoubleCheck.provider(app.di.factory.TrackSelectorFactory.create(simplePlayerModule,
                this.provideApplicationProvider, playerStatisticsController));
        // Cached bandwidth meter for both players, the details view model and bandwidthMeter().
        provideBandwidthMeterProvider = DoubleCheck.provider(app.di.factory.CoreServiceFactory.create(simplePlayerModule));
        // Cached data source factory that combines the download cache and the HTTP factory.
        // offlineExoPlayer() and the offline player view model read it.
        provideReadOnlyCacheDataSourceFactoryProvider = DoubleCheck.provider(
                app.download.di.CacheDataSourceFactoryProvider.create(downloadToGoModule,
                provideDownloadCacheProvider, provideHttpDataSourceFactoryProvider));
        provideLoadControlProvider = DoubleCheck.provider(app.di.factory.LoadControlFactory.create(simplePlayerModule));
        // Read from the inside out: the cached SmartView mediator first, then the cached SmartView
        // singleton built from it and the data provider.
        provideSmartTvSingletonProvider = DoubleCheck.provider(app.smartview.SmartViewProvider.create(smartViewModule,
                provideSmartViewMediatorProvider = DoubleCheck.provider(app.smartview.SmartViewMediatorProvider.create(
                smartViewModule, this.provideDataProvider, this.provideApplicationProvider, TranslatorProvider)),
                this.provideDataProvider));
        // Cached lifecycle listener built from the Application, flavor config, preferences, scope
        // and the app-state flow.
        appLifecycleListenerProvider = DoubleCheck.provider(app.asset.AppLifecycleListenerFactory.create(
                this.provideApplicationProvider, provideFlavorConstantsProvider,
                this.provideSharedPreferencesHelperProvider, provideCoroutinesScopeProvider,
                provideMutableAppStateEventProvider));
        // Cached language manager over preferences, settings, scope and the mutable locale.
        langHelperProvider = DoubleCheck.provider(app.localization.AppLocaleManagerFactory.create(this.provideSharedPreferencesHelperProvider,
                provideSettingsManagerProvider, provideCoroutinesScopeProvider, provideMutableAppLocaleProvider));
        // Nested: the cached mutable reload flow is assigned first, and the read-only reload
        // provider built on it is not cached. The cast keeps the factory type for the profile
        // controller call.
        app.di.providers.StateFlowFactory reloadEventFactory = (app.di.providers.StateFlowFactory) (provideReloadEventProvider = app.di.providers.StateFlowFactory.create(
                utilsModule,
                provideMutableReloadEventProvider = DoubleCheck.provider(app.di.providers.SharedFlowFactory.create(utilsModule))));
        // Cached profile controller taking ten arguments after the module. It needs the reload
        // event, the worker dispatcher and the version code assigned above.
        provideMsqProfileControllerProvider = DoubleCheck.provider(app.di3.ProcessFactory.create(
                msqControllersModule, this.provideTVAPITransactionProvider, provideMessageQueueProvider,
                systemPropertiesMergerProvider, provideProvisionRepositoryProvider, provideCoroutinesScopeProvider,
                reloadEventFactory, provideWorkerDispatcherProvider, provideVersionCodeProvider,
                this.provideSharedPreferencesHelperProvider));
        // Uncached basic Zenvoto helper derived from the cached Zenvoto helper.
        // basicZenvotoHelper() builds the same thing through the module directly.
        app.di.zenvoto.ZenvotoHelperFactory basicZenvotoHelperFactory = (app.di.zenvoto.ZenvotoHelperFactory) (provideBasicZenvotoHelperProvider = app.di.zenvoto.ZenvotoHelperFactory.create(
                zenvotoModule, this.provideZenvotoHelperProvider));
        // Cached session invalidator that combines the session handler, the profile and
        // entitlements controllers, the cache registry, the basic helper and the reload flow.
        // SetLangWatcher, member removal, payment and the login view model read it.
        Provider sessionInvalidator = sessionInvalidatorProvider = DoubleCheck.provider(app.login.ReloadControllerFactory.create(
                provideSessionHandlerProvider, provideMsqProfileControllerProvider,
                provideMsqEntitlementsControllerProvider, cacheCleanerProvider, basicZenvotoHelperFactory,
                provideMutableReloadEventProvider));
        // Cached watcher whose lambda reads seven dependencies, including the session invalidator,
        // on the first get().
        setLangWatcherProvider = DoubleCheck.provider(() -> new SetLangWatcher(provideSettingsManagerProvider.get(),
                langHelperProvider.get(), sessionInvalidatorProvider.get(), provideSessionHandlerProvider.get(), provideCoroutinesScopeProvider.get(),
                provideMutableReloadEventProvider.get(), provideWorkerDispatcherProvider.get()));
        // Not cached. The cast keeps the factory type for the member use case below.
        // areMembersEnabled() builds the same value directly from a preferences object.
        app.factory.PrefsRepositoryFactory areMembersEnabledFactory = (app.factory.PrefsRepositoryFactory) (areMembersEnabledProvider = app.factory.PrefsRepositoryFactory.of(
                this.provideSharedPreferencesHelperProvider));
        // Read from the inside out: removedMemberUseCaseImplProvider is cached, then wrapped by
        // the cached use-case provider stored in the field.
        this.provideRemovedMemberUseCaseProvider = DoubleCheck.provider(app.factory.UseCaseModuleFactory.of(
                membersModule,
                removedMemberUseCaseImplProvider = DoubleCheck.provider(app.factory.SessionStateFactory.of(
                provideCoroutinesScopeProvider, areMembersEnabledFactory, provideMemberDataAccessProvider,
                this.provideSharedPreferencesHelperProvider, sessionInvalidatorProvider, provideReloadEventProvider))));
        // Not cached. getPermissionManager() goes through the module directly instead of this
        // field.
        this.providePermissionManagerProvider = app.common.FeatureFlagsProvider.create(dPModule,
                this.provideDataProvider);
        // Uncached: each get() builds a new ProvisionAuthResolver from the provisioning
        // repository, the translations manager and preferences.
        authenticationApiProvider = () -> new app.login2.ProvisionAuthResolver(provideProvisionRepositoryProvider.get(),
                systemPropertiesMergerProvider.get(), this.provideSharedPreferencesHelperProvider.get());
        // Cached purchase-result flow shared by the main view model and the payment manager.
        provideMutablePurchaseStateEventProvider = DoubleCheck.provider(
                PlaybackEventFlowFactory.create(exApplicationModule));
        // Nested: smartLibManagerProvider is the cached account session, and the cached playback
        // statistics provider is built on it.
        playbackStatisticsProvider = DoubleCheck.provider(app.di.smartlib.SmartLibHelperFactory.create(
                smartLibManagerProvider = DoubleCheck.provider(app.di.account.AccountSessionFactory.create(
                this.provideApplicationProvider, this.provideSharedPreferencesHelperProvider, provideUserDataProvider,
                provideRequestHelperProvider, provideCoroutinesScopeProvider))));
        // Not cached, so each get() asks the factory again with nine providers. componentIcon()
        // builds its own controller without this field.
        componentIconProvider = app.ui2.MainViewModelFactory.create(provideCoroutinesScopeProvider,
                provideMemberDataAccessProvider, this.provideSharedPreferencesHelperProvider, areMembersEnabledProvider,
                provideCastStateProvider, TranslatorProvider, provideFlavorConstantsProvider,
                this.provideZenvotoHelperProvider, provideMutableBadgeEventProvider);
        Provider fetchDownloadsUseCase;
        // Cached download query over the download coordinator. The main, downloads and offline
        // player view models read it.
        fetchDownloadsUseCaseProvider = fetchDownloadsUseCase = DoubleCheck.provider(
                app.download.factories.DownloadRepositoryFactory.create(downloadToGoRepositoryProvider));
        // Uncached main view model binding taking nineteen providers, all assigned above in this
        // pass or in initializeCore.
        tVApiMainViewModelProvider = app.base.ui.MainViewModelFactory.create(this.provideRemovedMemberUseCaseProvider,
                TranslatorProvider, this.providePermissionManagerProvider, this.provideSharedPreferencesHelperProvider,
                areMembersEnabledProvider, this.castDevicesRepositoryProvider, authenticationApiProvider,
                this.provideTVAPITransactionProvider, provideMutablePurchaseStateEventProvider,
                provideMsqBouquetControllerProvider, provideMsqProfileControllerProvider,
                provideProvisionRepositoryProvider, playbackStatisticsProvider, componentIconProvider,
                this.provideZenvotoHelperProvider, provideMutableBadgeEventProvider, provideNetworkListenerProvider,
                fetchDownloadsUseCase, provideFeatureLevelProvider);
        // Builds a new DiscoveryViewModel on every get() from eight dependencies.
        tVApiDiscoveryViewModelProvider = () -> new discovery.DiscoveryViewModel(
                this.provideTVAPITransactionProvider.get(), liveThumbnailsAndAssetLabelsMapperProvider.get(),
                provideReloadEventProvider.get(), assetLabelsProvider.get(), provideWorkerDispatcherProvider.get(),
                provideMutableMarkersEventProvider.get(), provideBookmarksEventProvider.get(), provideFeatureLevelProvider.get());
        // Not cached. The cast keeps the factory type for the logout call, and
        // getDevicesListTransaction() builds the same binding through the module.
        app.common.ConfigProvider devicesListTransactionFactory = (app.common.ConfigProvider) (provideDevicesListTransactionProvider = app.common.ConfigProvider.create(
                dPModule, this.provideDataProvider));
        // Uncached logout binding from eight providers. getLogOutUseCase() builds its own instance
        // instead of using this field.
        logOutUseCaseProvider = app.login.ProfileRepositoryFactory.create(this.provideSharedPreferencesHelperProvider,
                provideSessionHandlerProvider, provideProvisionRepositoryProvider, devicesListTransactionFactory,
                cacheCleanerProvider, provideSSoAuthenticatedOkHttpClientProvider, provideGsonProvider,
                provideBasicZenvotoHelperProvider);
        // The account binding here and the packages binding on the next statement are not cached.
        // Both use the SSO-authenticated client and the provisioning repository.
        accountManagerProvider = account.ProvisionServiceFactory.create(provideGsonProvider,
                provideProvisionRepositoryProvider, this.provideSharedPreferencesHelperProvider, TranslatorProvider,
                provideSSoAuthenticatedOkHttpClientProvider);
        packagesManagerProvider = packages.ProvisionFactory.create(provideSSoAuthenticatedOkHttpClientProvider,
                provideGsonProvider, provideProvisionRepositoryProvider);
        // Declared, then assigned, so the same factory is stored in buildInfoProvider and also
        // passed as the last settings argument.
        app.settings.BuildInfoFactory buildInfoFactory;
        buildInfoProvider = buildInfoFactory = app.settings.BuildInfoFactory.create(TranslatorProvider);
        // Uncached settings view model binding with nineteen providers, including the logout,
        // account and packages bindings just assigned.
        tVApiSettingsViewModelProvider = app.settings.MembersControllerFactory.create(this.provideDataProvider,
                provideMemberDataAccessProvider, this.provideSharedPreferencesHelperProvider, areMembersEnabledProvider,
                langHelperProvider, sessionInvalidatorProvider, provideNewTranslationsEventProvider,
                provideProvisionRepositoryProvider, logOutUseCaseProvider, accountManagerProvider, TranslatorProvider,
                packagesManagerProvider, assetLabelsProvider, provideFlavorConstantsProvider,
                this.provideZenvotoHelperProvider, provideMsqEntitlementsControllerProvider,
                provideWorkerDispatcherProvider, provideMutableBadgeEventProvider, buildInfoFactory);
        // Builds a new LibraryViewModel on every get().
        tvApiLibraryViewModelProvider = () -> new app.library.rows.LibraryViewModel(seriesVodSubtitleProvider.get(),
                this.provideDataProvider.get());
        // Uncached collection view model binding. Its class differs from
        // app.collection.CollectionViewModel, bound further down, and the view model table keeps
        // the two apart.
        collectionViewModelProvider = app.norvator.tv.norvator.tvapi.library.collection.CollectionStoreFactory.create(
                this.provideTVAPITransactionProvider, provideReloadEventProvider, provideBookmarksEventProvider,
                seriesVodSubtitleProvider);
        deviceEntryViewModelProvider = app.devices2.DpFactory.create(this.provideDataProvider);
        tVApiSearchViewModelProvider = app.di.vod.VodAssetsFactory.create(this.provideTVAPITransactionProvider,
                assetLabelsProvider, liveThumbnailsAndAssetLabelsMapperProvider, seriesVodSubtitleProvider);
        // Live TV collection id read from preferences, used only by the live TV view model.
        provideLiveTvCollectionProvider = app.common.PreferencesStringProvider.create(dPModule,
                this.provideSharedPreferencesHelperProvider);
        // Cached favourites manager. favouritesManager() and the channel guide share it.
        Provider favouritesManager = favouritesManagerProvider = DoubleCheck.provider(() -> new favourites.FavouritesManager(
                this.provideTVAPITransactionProvider.get(), this.provideSharedPreferencesHelperProvider.get(),
                cacheCleanerProvider.get()));
        // Uncached live TV view model binding that reads the EPG controller, the collection id and
        // the favourites manager.
        tvApiLiveTvViewModelProvider = app.livetv.LiveTvPresenterFactory.create(this.provideTVAPITransactionProvider,
                provideMsqEPGControllerProvider, provideLiveTvCollectionProvider, TranslatorProvider,
                provideReloadEventProvider, this.provideSharedPreferencesHelperProvider, favouritesManager,
                provideWorkerDispatcherProvider);
        membersViewModelProvider = app.members.MembersPresenterFactory.create(this.provideRemovedMemberUseCaseProvider,
                TranslatorProvider, this.providePermissionManagerProvider, this.provideSharedPreferencesHelperProvider,
                provideMemberDataAccessProvider, provideProvisionRepositoryProvider);
        // Uncached. notificationManagerCompat() builds the same directly for the notification
        // receiver.
        this.provideNotificationManagerCompatProvider = NotificationManagerFactory.create(
                exApplicationModule, this.provideApplicationProvider);
        provideDialogsFactoryProvider = app.common.DialogsFactoryProvider.create(dPModule);
        provideErrorIntervalProvider = app.common.MaxRetriesProvider.create(dPModule, this.provideDataProvider);
        // Renting flag from the flavor config. The cast keeps the factory type for the rent
        // manager call.
        app.common.DebugFlagProvider featureRentingFactory = (app.common.DebugFlagProvider) (provideFeatureRentingProvider = app.common.DebugFlagProvider.create(
                dPModule, provideFlavorConstantsProvider));
        // Uncached rent manager taking eight providers, among them entitlements, the error
        // interval and the renting flag.
        this.vodRentManagerProvider = app.di.services.ManagerFactory.create(this.provideDataProvider, TranslatorProvider,
                this.provideApplicationProvider, provideDialogsFactoryProvider, this.providePermissionManagerProvider,
                provideMsqEntitlementsControllerProvider, provideErrorIntervalProvider, featureRentingFactory);
        // Wrapped by provider(...), so it is not cached. The details view model reads it.
        this.provideQueryRelatedCollectionsProvider = provider(app.common.ClientIdFactory.create(dPModule,
                this.provideSharedPreferencesHelperProvider));
        // The recordings controller here and the reminders controller on the next statement are
        // each cached and built from the TV API, message queue, scope, cache registry and
        // preferences.
        this.provideMsqRecordingsControllerProvider = DoubleCheck.provider(app.di3.RecordingFactory.create(
                msqControllersModule, this.provideTVAPITransactionProvider, provideMessageQueueProvider,
                provideCoroutinesScopeProvider, cacheCleanerProvider, this.provideSharedPreferencesHelperProvider));
        this.provideMsqRemindersControllerProvider = DoubleCheck.provider(app.di3.PlaybackFactory.create(
                msqControllersModule, this.provideTVAPITransactionProvider, provideMessageQueueProvider,
                provideCoroutinesScopeProvider, cacheCleanerProvider, this.provideSharedPreferencesHelperProvider));
        // Uncached details-rows manager built from the TV API, the asset labels and the mapper.
        this.detailsAssetRowManagerProvider = app.details.AssetTransactionFactory.create(
                this.provideTVAPITransactionProvider, assetLabelsProvider, liveThumbnailsAndAssetLabelsMapperProvider);
        // Cached owners use case. The asset data collector on the next statement takes it.
        Provider ownersUseCase = ownersUseCaseProvider = DoubleCheck.provider(OwnersUseCaseFactory.create(
                this.provideTVAPITransactionProvider));
        // Cached collector returned by getAssetDataCollector().
        assetDataCollectorProvider = DoubleCheck.provider(app.asset.EpisodeMarkersFactory.create(this.provideTVAPITransactionProvider,
                this.provideQueryEpisodeCollectionsProvider, this.provideMsqMarkersControllerProvider, ownersUseCase));
        // Uncached. The cast keeps the factory type for the ExoPlayer call; analyticsCollector()
        // goes to the module directly.
        app.di.factory.AnalyticsCollectorFactory collectorFactory = (app.di.factory.AnalyticsCollectorFactory) (provideCollectorProvider = app.di.factory.AnalyticsCollectorFactory.create(simplePlayerModule));
        // Uncached ExoPlayer binding built from the Application, bandwidth meter, renderers, track
        // selector, load control and collector. Only the details view model receives it.
        provideExoPlayerProvider = app.di.factory.BasicPlayerFactory.create(trailerModule, this.provideApplicationProvider,
                provideBandwidthMeterProvider, provideRendererFactoryProvider, provideTrackSelectorProvider,
                provideLoadControlProvider, collectorFactory);
        // The feature flag feeds the parental PIN checker provider. norvaRenChecker() below
        // computes the flag through parentalControlFeature() instead.
        app.prefs.FlavorFeatureFactory parentalControlFeatureFactory = (app.prefs.FlavorFeatureFactory) (provideParentalControlFeatureProvider = app.prefs.FlavorFeatureFactory.create(
                flavorConstantsModule, provideFlavorConstantsProvider));
        // Uncached checker binding for the details view model.
        norvaRenCheckerProvider = app.parental.ParentalControlPresenterFactory.create(provideSettingsManagerProvider,
                parentalControlFeatureFactory, provideParentalControlDataAccessProvider);
        // Token interceptor wrapped by provider(...). The download API client below is its reader
        // in this graph.
        Provider tvApiTokenInterceptorFactory = provideTVApiTokenInterceptorProvider = provider(app.common.TokenInterceptorFactory.create(
                dPModule, this.provideDataProvider));
        // Cached, raw-typed download API client with logging, user-agent and token interceptors.
        provideDownloadApiProvider = DoubleCheck.provider(app.di2.OkHttpClientFactory.create(downloadNetworkModule,
                provideLoggingInterceptorProvider, userAgentInterceptorProvider, tvApiTokenInterceptorFactory,
                provideFlavorConstantsProvider));
        // Cached media parameters factory built from connectivity. The download transaction and
        // the details view model share it.
        Provider mediaParametersFactory = provideMediaParametersFactoryProvider = DoubleCheck.provider(
                app.di.factory.NetworkMonitorFactory.create(simplePlayerModule,
                provideConnectivityManagerProvider));
        // Cached, raw-typed download transaction over the download API and the media parameters.
        // The stream and renew bindings use it.
        Provider downloadTransaction = provideDownloadTransactionProvider = DoubleCheck.provider(
                app.download.di.DownloadServiceFactory.create(downloadToGoModule, provideDownloadApiProvider,
                mediaParametersFactory));
        // The stream, remove and renew controllers on this and the next two statements are each
        // cached. The details and downloads view models read all three.
        downloadStreamUseCaseProvider = DoubleCheck.provider(app.download.factories.DownloadTaskFactory.create(
                downloadToGoRepositoryProvider, downloadTransaction, provideDownloadNotificationEventProvider));
        removeDownloadUseCaseProvider = DoubleCheck.provider(app.download.factories.DownloadsDaoFactory.create(
                this.provideApplicationProvider, provideDownloadsDaoAccessProvider));
        renewLicenseUseCaseProvider = DoubleCheck.provider(app.download.factories.DownloadScopeFactory.create(
                downloadToGoRepositoryProvider, provideDownloadsDaoAccessProvider, provideDownloadTransactionProvider,
                provideCoroutinesScopeProvider));
        LifecycleOwnerFactory appLifecycleFactory;
        // Uncached lifecycle owner. The local appLifecycleFactory goes to the details view model,
        // and the field goes to the consent and GDPR view models.
        provideAppLifecycleProvider = appLifecycleFactory = LifecycleOwnerFactory.create(
                exApplicationModule);
        // These locals copy fields assigned above, so for the rest of the method an unqualified
        // name among them means the local, which holds the same provider as the field.
        Provider<app.factory.MemberSelectionUseCase> provideRemovedMemberUseCaseProvider = this.provideRemovedMemberUseCaseProvider;
        Provider<Translator> translatorProvider = TranslatorProvider;
        Provider<app.common.FeatureFlags> providePermissionManagerProvider = this.providePermissionManagerProvider;
        Provider<app.prefs.UserPrefs> provideSharedPreferencesHelperProvider = this.provideSharedPreferencesHelperProvider;
        Provider<app.common.AppDependencies> provideDataProvider = this.provideDataProvider;
        Provider<NotificationManagerCompat> provideNotificationManagerCompatProvider = this.provideNotificationManagerCompatProvider;
        Provider<app.di.services.RentModelLoader> vodRentManagerProvider = this.vodRentManagerProvider;
        Provider<app.di.zenvoto.ZenvotoMessageHandler> provideZenvotoHelperProvider = this.provideZenvotoHelperProvider;
        Provider<app.device.TvApiService> provideTVAPITransactionProvider = this.provideTVAPITransactionProvider;
        Provider<String> provideQueryRelatedCollectionsProvider = this.provideQueryRelatedCollectionsProvider;
        Provider<String> provideQueryEpisodeCollectionsProvider = this.provideQueryEpisodeCollectionsProvider;
        Provider<app.cast2.CastViewRepository> castDevicesRepositoryProvider = this.castDevicesRepositoryProvider;
        Provider<app.bookmark.BookmarkManager> bookmarkManagerProvider = this.bookmarkManagerProvider;
        Provider<app.di3.RecordingsNotifier> provideMsqRecordingsControllerProvider = this.provideMsqRecordingsControllerProvider;
        Provider<app.di3.RemindersRepository> provideMsqRemindersControllerProvider = this.provideMsqRemindersControllerProvider;
        Provider<app.di3.MsqStopMarkerRepository> provideMsqMarkersControllerProvider = this.provideMsqMarkersControllerProvider;
        Provider<Application> provideApplicationProvider = this.provideApplicationProvider;
        Provider<app.details.DetailsRowsViewModel> detailsAssetRowManagerProvider;
        Provider detailsAssetRowManager = detailsAssetRowManagerProvider = this.detailsAssetRowManagerProvider;
        // This factory takes 40 providers in a fixed order. Most of them are raw locals or share
        // Provider, so a swapped pair of arguments still compiles. Keep the order matched to
        // TvApiDetailsViewModel_Factory.create.
        tvApiDetailsViewModelProvider = app.injectors.details.TvApiDetailsViewModelFactory.create(provideRemovedMemberUseCaseProvider,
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
        // Uncached assets view model binding, reading the subtitle provider and the mapper.
        tvApiAssetsViewModelProvider = app.di.members.PresenterFactory.create(
                this.provideRemovedMemberUseCaseProvider, TranslatorProvider, this.providePermissionManagerProvider,
                this.provideSharedPreferencesHelperProvider, this.provideQueryEpisodeCollectionsProvider,
                liveThumbnailsAndAssetLabelsMapperProvider, this.provideTVAPITransactionProvider,
                seriesVodSubtitleProvider);
        // Builds a new CollectionViewModel on every get().
        tvApiCollectionViewModelProvider = () -> new app.collection.CollectionViewModel(
                this.provideTVAPITransactionProvider.get(), provideReloadEventProvider.get());
        singleComponentViewModelProvider = app.livetv.RemovedMemberPresenterFactory.create(
                this.provideRemovedMemberUseCaseProvider, TranslatorProvider, this.providePermissionManagerProvider,
                this.provideSharedPreferencesHelperProvider);
        // The consent view model here and the GDPR settings view model on the next statement both
        // take the notification manager, provisioning, the Translator and the lifecycle owner.
        evneVanViewModelProvider = app.consent.NotificationHelperFactory.create(
                this.provideNotificationManagerCompatProvider, provideProvisionRepositoryProvider, TranslatorProvider,
                provideAppLifecycleProvider);
        gdprSettingViewModelProvider = gdpr.settings.NotificationFactory.create(
                this.provideNotificationManagerCompatProvider, provideProvisionRepositoryProvider, TranslatorProvider,
                this.provideSharedPreferencesHelperProvider, provideAppLifecycleProvider);
        // Builds a new ProvisionViewModel on every get().
        gdprConfigureActivityViewModelProvider = () -> new app.provision.ProvisionViewModel(
                provideProvisionRepositoryProvider.get(), this.provideSharedPreferencesHelperProvider.get());
        parentalGuidanceViewModelProvider = app.parental.SettingsPresenterFactory.create(
                this.provideSharedPreferencesHelperProvider, provideSettingsManagerProvider);
        parentalControlViewModelProvider = app.di.settings.FlavorSettingsFactory.create(
                provideFlavorConstantsProvider, provideSettingsManagerProvider);
        // Uncached channel guide view model taking ten providers, including recordings, reminders,
        // favourites and the app locale.
        slotMachineGuideViewModelProvider = app.di.tvapi.EpgControllerFactory.create(this.provideDataProvider,
                this.provideTVAPITransactionProvider, provideMsqBouquetControllerProvider,
                provideMsqEPGControllerProvider, provideMsqEntitlementsControllerProvider,
                this.provideMsqRecordingsControllerProvider, this.provideMsqRemindersControllerProvider,
                assetLabelsProvider, favouritesManagerProvider, provideAppLocaleProvider);
    }

    /**
     * Third pass: payment, login, download and player bindings, then the view model table, then
     * bindings that only accessors use. It reads fields from both earlier passes, so it must run
     * last.
     */
    private void initializeViewModels(app.cast.module.CastModule castControllerModule,
            app.di3.ControllerFactory msqControllersModule, app.prefs.FlavorConfigHolder flavorConstantsModule,
            app.di2.CoroutinesModule coroutinesModule, app.di2.TranslationsModule translationsModule,
            ExApplicationModule exApplicationModule, app.common.AppModule dPModule, app.smartview.SmartViewModule smartViewModule,
            app.di.zenvoto.ZenvotoModule zenvotoModule, app.di.providers.JsonConfig jsonModule, app.network.NetworkModule networkModule,
            app.di2.BillingModule managersModule, deeplink.DeepLinkModule deepLinkModule,
            StatisticsModule statisticsModule, app.di.factory.CoreModule simplePlayerModule,
            ExoPlayerModule trailerModule, app.di.crypto.CipherHelper securityModule, app.di.providers.RefreshFlows utilsModule,
            app.factory.UseCaseAdapter membersModule, app.di.network.NotifyModule messageQueueModule,
            app.time.Clock2 timeModule, app.di2.NetworkModule downloadNetworkModule,
            app.download.di.DownloadDataModule databaseModule, app.download.di.ExoPlayerModule downloadToGoModule) {
        // Wrapped by provider(...). The payment manager captures this local.
        Provider receiptManagerFactory = receiptManagerProvider = provider(ProvisionClientFactory.create(
                provideSSoAuthenticatedOkHttpClientProvider, provideGsonProvider, provideProvisionRepositoryProvider));
        // Cached payment manager built from scope, the receipt client, the session invalidator,
        // the purchase flow and packages.
        providePaymentManagerProvider = DoubleCheck.provider(app.di2.PurchaseManagerFactory.create(managersModule,
                provideCoroutinesScopeProvider, receiptManagerFactory, sessionInvalidatorProvider,
                provideMutablePurchaseStateEventProvider, packagesManagerProvider));
        // Cached user info built from entitlements and preferences. LaunchViewModel and
        // LoginActivity read it.
        Provider userInfo = userInfoProvider = DoubleCheck.provider(EntitlementsFactory.create(provideMsqEntitlementsControllerProvider,
                provideSharedPreferencesHelperProvider));
        // Builds a new LaunchViewModel on every get() from eight dependencies.
        splashViewModelProvider = () -> new app.launch.LaunchViewModel(authenticationApiProvider.get(), provideDataProvider.get(),
                provideVersionCodeProvider.get(), deepLinkManagerProvider.get(), provideFlavorConstantsProvider.get(),
                providePaymentManagerProvider.get(), userInfoProvider.get(), networkReceiverProvider.get());
        norvaRenViewModelProvider = app.di.settings.SessionFactory.create(
                providePermissionManagerProvider, provideSharedPreferencesHelperProvider,
                provideSettingsManagerProvider, provideParentalControlDataAccessProvider, TranslatorProvider,
                provideFlavorConstantsProvider);
        // Uncached log-in binding for the login view model. logInUseCase() builds its own
        // instance.
        logInUseCaseProvider = app.login.SessionStoreFactory.create(provideSharedPreferencesHelperProvider,
                provideSessionHandlerProvider);
        // Nested: provideIsTabletProvider is assigned here and reused by the downloads view model.
        memberSelectionUseCaseProvider = app.login.DeviceConfigFactory.create(
                provideIsTabletProvider = BooleanFactory.create(exApplicationModule,
                provideApplicationProvider), provideSharedPreferencesHelperProvider);
        app.common.ProvisionerProvider utilitiesDataAccessFactory = (app.common.ProvisionerProvider) (utilitiesDataAccessProvider = app.common.ProvisionerProvider.create(
                dPModule, provideDataProvider));
        // Wrapped by provider(...). The login view model gets this initializer binding.
        Provider firebaseInitializerFactory = firebaseInitializerProvider = provider(app.messaging.UtilitiesManagerFactory.create(
                provideCoroutinesScopeProvider, provideSharedPreferencesHelperProvider, utilitiesDataAccessFactory,
                provideWorkerDispatcherProvider));
        // Uncached login view model binding taking twelve providers.
        loginViewModelProvider = app.di.session.SessionStarterFactory.create(provideProvisionRepositoryProvider,
                provideSharedPreferencesHelperProvider, provideMsqProfileControllerProvider, logInUseCaseProvider,
                memberSelectionUseCaseProvider, provideFlavorConstantsProvider, firebaseInitializerFactory,
                provideWorkerDispatcherProvider, cacheCleanerProvider, provideZenvotoHelperProvider,
                sessionInvalidatorProvider, provideMutableBackoffEventProvider);
        // Uncached demo authenticator. LandingViewModel reads it through the field.
        app.login.ClientFactory demoAuthenticatorFactory = (app.login.ClientFactory) (demoAuthenticatorProvider = app.login.ClientFactory.create(
                provideSSoAuthenticatedOkHttpClientProvider, provideGsonProvider, deviceInfoProvider));
        // Builds a new LandingViewModel on every get() from ten dependencies.
        authenticationViewModelProvider = () -> new login.viewmodel.LandingViewModel(
                provideProvisionRepositoryProvider.get(), provideSharedPreferencesHelperProvider.get(), TranslatorProvider.get(),
                logInUseCaseProvider.get(), demoAuthenticatorProvider.get(), langHelperProvider.get(), newTranslationsUseCaseProvider.get(),
                provideNewTranslationsEventProvider.get(), provideZenvotoHelperProvider.get(), provideMutableBackoffEventProvider.get());
        removeDeviceViewModelProvider = app.devices.DispatcherFactory.create(
                provideWorkerDispatcherProvider, TranslatorProvider);
        packageDetailsViewModelProvider = app.factories2.AssetFactory.create(
                provideSharedPreferencesHelperProvider, assetLabelsProvider, providePaymentManagerProvider,
                TranslatorProvider);
        // The purchase, developer information, sign-in, storage and inbox lambdas on this and the
        // following statements each build a new view model on every get().
        ixriNorViewModelProvider = () -> new app.ixrinor.PurchaseViewModel(
                provideMsqBouquetControllerProvider.get(), provideSharedPreferencesHelperProvider.get(),
                providePaymentManagerProvider.get());
        developerInformationViewModelProvider = () -> new developer.DeveloperInformationViewModel(
                provideFlavorConstantsProvider.get(), platformProvider.get(), provideSharedPreferencesHelperProvider.get(),
                provideWebRequestProvider.get());
        genericActionBottomSheetViewModelProvider = () -> new app.login.viewmodel.SignInViewModel(
                provideSharedPreferencesHelperProvider.get(), provideProvisionRepositoryProvider.get());
        storageViewModelProvider = () -> new npvr.NpvrStorageViewModel(provideDataProvider.get());
        zenvotoInboxViewModelProvider = () -> new app.inbox.InboxViewModel(provideZenvotoHelperProvider.get(),
                TranslatorProvider.get(), assetLabelsProvider.get(), provideMutableBadgeEventProvider.get(), provideAppLocaleProvider.get());
        // Uncached message-detail binding that reads the deep link manager and the app locale.
        zenvotoInboxDetailsViewModelProvider = app.deeplink.DeepLinkPresenterFactory.create(
                provideZenvotoHelperProvider, TranslatorProvider, deepLinkManagerProvider, assetLabelsProvider,
                provideAppLocaleProvider);
        noConnectionViewModelProvider = app.factories.NetworkMonitorFactory.create(TranslatorProvider,
                networkReceiverProvider, provideConnectivityManagerProvider, provideFlavorConstantsProvider);
        // Uncached downloads view model binding taking ten providers, including the tablet flag
        // assigned above.
        downloadViewModelProvider = app.download.ui.DownloadHandlerFactory.create(fetchDownloadsUseCaseProvider,
                removeDownloadUseCaseProvider, pauseDownloadUseCaseProvider, renewLicenseUseCaseProvider,
                resumeDownloadUseCaseProvider, provideDownloadStateEventEventProvider,
                provideDownloadProgressEventProvider, TranslatorProvider, provideIsTabletProvider,
                provideDownloadNotificationEventProvider);
        // Cached flag that decides, through the player module, whether to show resolution.
        provideShouldShowResolutionProvider = DoubleCheck.provider(app.di.factory.FlavorEnabledProvider.create(
                simplePlayerModule, provideFlavorConstantsProvider));
        // Cached track selection helper built from the app locale and preferences.
        Provider defaultTrackSelectionHelper = provideDefaultTrackSelectionHelperProvider = DoubleCheck.provider(
                app.common.LocaleSettingsProvider.create(dPModule, provideAppLocaleProvider,
                provideSharedPreferencesHelperProvider));
        // Wrapped by provider(...), not cached. The offline player view model reads it, while
        // getSubtitleAudioSelectionController() builds its own.
        Provider subtitleAudioSelectionControllerFactory = provideSubtitleAudioSelectionControllerProvider = provider(app.di.factory.SubtitleAudioSelectionControllerFactory.create(
                simplePlayerModule, provideApplicationProvider, provideShouldShowResolutionProvider,
                provideTrackSelectorProvider, defaultTrackSelectionHelper));
        // Builds a new PlayerViewModel on every get() from five dependencies.
        offlinePlayerViewModelProvider = () -> new app.player2.PlayerViewModel(provideTrackSelectorProvider.get(),
                provideSubtitleAudioSelectionControllerProvider.get(), fetchDownloadsUseCaseProvider.get(),
                provideDownloadsDaoAccessProvider.get(), provideReadOnlyCacheDataSourceFactoryProvider.get());
        progressBottomSheetViewModelProvider = () -> new app.ui.details.DownloadProgressViewModel(
                provideDownloadProgressEventProvider.get());
        // The chain names 36 view model classes. Each is next to the provider field assigned above
        // for that class, except LiveTvCollectionViewModel, whose inline lambda builds a new view
        // model on each request. A new view model needs both a provider assigned before this
        // statement and an entry here.
        mapOfClassOfAndProviderOfViewModelProvider = ic.d_2.b(35)
                .c(app.base.ui.NavBarViewModel.class, tVApiMainViewModelProvider)
                .c(discovery.DiscoveryViewModel.class, tVApiDiscoveryViewModelProvider)
                .c(app.settings.TvApiSettingsViewModel.class, tVApiSettingsViewModelProvider)
                .c(app.library.rows.LibraryViewModel.class, tvApiLibraryViewModelProvider)
                .c(app.norvator.tv.norvator.tvapi.library.collection.CollectionViewModel.class, collectionViewModelProvider)
                .c(app.devices2.DeviceListViewModel.class, deviceEntryViewModelProvider)
                .c(app.di.vod.SearchViewModel.class, tVApiSearchViewModelProvider)
                .c(app.livetv.LiveTvViewModel.class, tvApiLiveTvViewModelProvider)
                .c(app.asset.list.LiveTvCollectionViewModel.class, () -> new app.asset.list.LiveTvCollectionViewModel(provideTVAPITransactionProvider.get(), liveThumbnailsAndAssetLabelsMapperProvider.get()))
                .c(members.MemberViewModel.class, membersViewModelProvider)
                .c(TvApiDetailsViewModel.class, tvApiDetailsViewModelProvider)
                .c(app.di.members.NextAssetsViewModel.class, tvApiAssetsViewModelProvider)
                .c(app.collection.CollectionViewModel.class, tvApiCollectionViewModelProvider)
                .c(app.livetv.LiveTvPresenter.class, singleComponentViewModelProvider)
                .c(app.consent.ConsentViewModel.class, evneVanViewModelProvider)
                .c(gdpr.settings.GdprSettingViewModel.class, gdprSettingViewModelProvider)
                .c(app.provision.ProvisionViewModel.class, gdprConfigureActivityViewModelProvider)
                .c(app.parental.ParentalGuidanceViewModel.class, parentalGuidanceViewModelProvider)
                .c(app.di.settings.ParentalControlViewModel.class, parentalControlViewModelProvider)
                .c(app.di.tvapi.ChannelGuideViewModel.class, slotMachineGuideViewModelProvider)
                .c(app.launch.LaunchViewModel.class, splashViewModelProvider)
                .c(app.di.settings.NorvaRenViewModel.class, norvaRenViewModelProvider)
                .c(app.di.session.LoginViewModel.class, loginViewModelProvider)
                .c(login.viewmodel.LandingViewModel.class, authenticationViewModelProvider)
                .c(app.devices.DispatcherHelper.class, removeDeviceViewModelProvider)
                .c(app.factories2.PackagesViewModel.class, packageDetailsViewModelProvider)
                .c(app.ixrinor.PurchaseViewModel.class, ixriNorViewModelProvider)
                .c(developer.DeveloperInformationViewModel.class, developerInformationViewModelProvider)
                .c(app.login.viewmodel.SignInViewModel.class, genericActionBottomSheetViewModelProvider)
                .c(npvr.NpvrStorageViewModel.class, storageViewModelProvider)
                .c(app.inbox.InboxViewModel.class, zenvotoInboxViewModelProvider)
                .c(app.deeplink.MessageDetailViewModel.class, zenvotoInboxDetailsViewModelProvider)
                .c(app.factories.ConnectionViewModel.class, noConnectionViewModelProvider)
                .c(app.download.ui.DownloadsViewModel.class, downloadViewModelProvider)
                .c(app.player2.PlayerViewModel.class, offlinePlayerViewModelProvider)
                .c(app.ui.details.DownloadProgressViewModel.class, progressBottomSheetViewModelProvider).b();
        // Cached factory, so it calls get() on the class table once.
        daggerViewModelFactoryProvider = DoubleCheck.provider(() -> new viewmodel.DaggerViewModelFactory(
                mapOfClassOfAndProviderOfViewModelProvider.get()));
        // Cached remote config. Only LoginActivity's presenter reads it.
        provideRemoteConfigProvider = DoubleCheck.provider(PreferencesFactory.create(
                exApplicationModule));
        provideExApplicationProvider = ExApplicationFactory.create(
                exApplicationModule, provideApplicationProvider);
        // Cached OSD helper built from the application object, the message queue and scope.
        osdMessageHelperProvider = DoubleCheck.provider(() -> new app.osd.OsdMessageHandler(provideExApplicationProvider.get(),
                provideMessageQueueProvider.get(), provideCoroutinesScopeProvider.get()));
        // Not cached: each get() runs createDefaultHttpClient again. The cached fingerprint
        // controller is its only reader.
        provideFingerprintOkHttpClientProvider = () -> networkModule.createDefaultHttpClient(
                userAgentInterceptorProvider.get(), provideLoggingInterceptorProvider.get());
        app.di.crypto.CipherFactory aes256CipherFactory = (app.di.crypto.CipherFactory) (provideAes256CipherProvider = app.di.crypto.CipherFactory.create(securityModule));
        // Cached fingerprint controller built from Gson, preferences, its own client, the AES-256
        // cipher, the session handler and scope.
        fingerprintControllerProvider = DoubleCheck.provider(app.di.api.ApiServiceFactory.create(provideGsonProvider,
                provideSharedPreferencesHelperProvider, provideFingerprintOkHttpClientProvider, aes256CipherFactory,
                provideSessionHandlerProvider, provideCoroutinesScopeProvider));
    }

    @CanIgnoreReturnValue
    public void injectWebPageActivity(WebPageActivity activity) {
        activity.deepLinkManager = deepLinkManagerProvider.get();
        activity.translator = TranslatorProvider.get();
        activity.zenvotoEventFlow = provideZenvotoEventFlowProvider.get();
        activity.cacheCleaner = cacheCleanerProvider.get();
        activity.logOutEvent = provideLogOutEventProvider.get();
        activity.canPlayAsset = entitlementsChecker();
        activity.zenvotoHelper = provideZenvotoHelperProvider.get();
        activity.flavorConstants = provideFlavorConstantsProvider.get();
        activity.sharedPrefs =
                provideSharedPreferencesHelperProvider.get();
    }

    @CanIgnoreReturnValue
    private account2.AccountChangeFragment injectAuthenticationDialog(account2.AccountChangeFragment dialog) {
        dialog.viewModelFactory = authenticationHandler();
        return dialog;
    }

    /**
     * Builds a new use case on every call from cached preferences and a session handler fetched
     * through sessionHandler().
     */
    private app.login.SsoSessionManager logInUseCase() {
        return new app.login.SsoSessionManager(provideSharedPreferencesHelperProvider.get(), sessionHandler());
    }

    @CanIgnoreReturnValue
    private app.di.members.AssetViewHolder injectAssetsFragment(app.di.members.AssetViewHolder fragment) {
        app.di.members.PresenterMembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        app.di.members.PresenterMembersInjector.injectScope(fragment,
                app.di2.ScopeFactory.provideScope(coroutinesModule));
        return fragment;
    }

    /**
     * Builds a new authenticator per call on the deep-link client from initializeCore, not on the
     * SSO-authenticated client.
     */
    private app.login.SsoAuthenticator loginRequest() {
        return new app.login.SsoAuthenticator(provideOkHttpClientProvider.get(), provideGsonProvider.get());
    }

    @CanIgnoreReturnValue
    private app.base.ui.TvApiFilterView injectAudioTextTrackSelectionView(app.base.ui.TvApiFilterView view) {
        app.base.ui.TranslatorMembersInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    /**
     * Computes the tablet flag through isTablet() on each call. inject(LoginActivity) uses it.
     */
    private app.login.TabletSessionPolicy memberSelectionUseCase() {
        return new app.login.TabletSessionPolicy(isTablet(), provideSharedPreferencesHelperProvider.get());
    }

    @CanIgnoreReturnValue
    private drasavo.DrasaVoDialog injectBingeWatchingView(drasavo.DrasaVoDialog view) {
        view.translator = TranslatorProvider.get();
        return view;
    }

    /**
     * Asks the flavor module on each call whether the feature is on for the cached flavor config.
     */
    private boolean parentalControlFeature() {
        return flavorConstantsModule.isFlavorFeatureEnabled(provideFlavorConstantsProvider.get());
    }

    @CanIgnoreReturnValue
    private CastView injectCastView(CastView view) {
        view.castController = castViewControllerProvider.get();
        view.castDeviceController = castDeviceControllerProvider.get();
        view.translator = TranslatorProvider.get();
        return view;
    }

    /**
     * Asks the module on each call using the cached Application.
     */
    private boolean isTablet() {
        return exApplicationModule.provideIsTablet(provideApplicationProvider.get());
    }

    @CanIgnoreReturnValue
    private cast3.CastDialogFragment injectPlayerInfoFragment(cast3.CastDialogFragment fragment) {
        fragment.translator = TranslatorProvider.get();
        return fragment;
    }

    /**
     * Builds a player on each call from cached parts plus an analytics collector fetched from the
     * module. Its data source is the read-only factory over the download cache and the HTTP
     * factory. Each OfflinePlayerActivity gets its own player.
     */
    private ExoPlayer offlineExoPlayer() {
        return app.download.di.ExoPlayerFactory.provideExoPlayer(downloadToGoModule,
                provideApplicationProvider.get(), provideRendererFactoryProvider.get(),
                provideTrackSelectorProvider.get(), provideBandwidthMeterProvider.get(),
                provideReadOnlyCacheDataSourceFactoryProvider.get(), provideLoadControlProvider.get(),
                app.di.factory.AnalyticsCollectorFactory.provideAnalyticsCollector(simplePlayerModule));
    }

    @CanIgnoreReturnValue
    private app.collection.NavAssetsView injectCollectionFragment(app.collection.NavAssetsView fragment) {
        fragment.translator = TranslatorProvider.get();
        fragment.seriesVodSubtitleProvider = seriesVodSubtitleProvider.get();
        return fragment;
    }

    /**
     * Runs the module method on each call with the cached cast repository. componentIcon() calls
     * it for every icon controller.
     */
    public LiveData<app.cast2.CastState> castState() {
        return castControllerModule.provideCastState(
                castDevicesRepositoryProvider.get());
    }

    @CanIgnoreReturnValue
    private zalvalor.LanguageChooserFragment injectLocalizedView(zalvalor.LanguageChooserFragment view) {
        view.translator = TranslatorProvider.get();
        return view;
    }

    /**
     * Derives the name from a content resolver fetched now, with no caching.
     */
    private String devicePrettyName() {
        return exApplicationModule.provideDevicePrettyName(contentResolver());
    }

    @CanIgnoreReturnValue
    private developer.DeveloperInformationFragment injectDeveloperInformationFragment(
            developer.DeveloperInformationFragment fragment) {
        app.base.ui.AppMembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        app.base.ui.AppMembersInjector.injectFlavorConstants(fragment, provideFlavorConstantsProvider.get());
        app.base.ui.AppMembersInjector.injectSharedPrefs(fragment,
                provideSharedPreferencesHelperProvider.get());
        fragment.buildInfoProvider = buildInfo();
        return fragment;
    }

    /**
     * Computes the deep-link host from the Application through the module on each call.
     */
    private String deepLinkHost() {
        return app.common.ApplicationStringProvider.provideString(dPModule, provideApplicationProvider.get());
    }

    @CanIgnoreReturnValue
    private discovery.DiscoveryRowView injectDiscoveryFragment(discovery.DiscoveryRowView fragment) {
        fragment.translator = TranslatorProvider.get();
        fragment.seriesVodSubtitleProvider = seriesVodSubtitleProvider.get();
        return fragment;
    }

    /**
     * Recomputes the user agent on each call from the cached app and flavor configs.
     */
    public String userAgent() {
        return networkModule.buildUserAgent(provideDPConfigModelProvider.get(),
                provideFlavorConstantsProvider.get());
    }

    @CanIgnoreReturnValue
    private app.download.ui.DownloadQualityFragment injectDownloadsFragment(app.download.ui.DownloadQualityFragment fragment) {
        app.download.ui.TranslatorMembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        return fragment;
    }

    /**
     * Builds a helper on each call from a freshly read deep-link host. The notification receiver
     * uses it.
     */
    private app.di.core.DeepLinkBuilder notificationDeepLinkHelper() {
        return app.di.core.DeepLinkHelperFactory.newDeepLinkHelper(deepLinkHost());
    }

    /**
     * Goes through the module on each call with the Application.
     */
    private NotificationManagerCompat notificationManagerCompat() {
        return NotificationManagerFactory.provideNotificationManager(
                exApplicationModule, provideApplicationProvider.get());
    }

    @CanIgnoreReturnValue
    private app.login.viewmodel.SteppedAuthFragment injectAuthenticationFragment(app.login.viewmodel.SteppedAuthFragment fragment) {
        fragment.viewModelFactory = authenticationHandler();
        return fragment;
    }

    /**
     * Builds a repository on each call from cached preferences and a web request fetched through
     * webRequest().
     */
    private app.common.NorvaRenRepository parentalControlDataAccess() {
        return app.common.SettingsRepositoryProvider.provideSettingsRepository(dPModule,
                provideSharedPreferencesHelperProvider.get(), webRequest());
    }

    @CanIgnoreReturnValue
    private app.members.MemberAvatarPickerFragment injectMemberAvatarFragment(app.members.MemberAvatarPickerFragment fragment) {
        fragment.translator = TranslatorProvider.get();
        return fragment;
    }

    /**
     * Goes through the module on each call with the Application.
     */
    private PowerManager powerManager() {
        return PowerManagerFactory.providePowerManager(exApplicationModule,
                provideApplicationProvider.get());
    }

    @CanIgnoreReturnValue
    private ForceUpdateActivity injectForceUpdateActivity(ForceUpdateActivity activity) {
        activity.translator = TranslatorProvider.get();
        return activity;
    }

    /**
     * Goes through the module on each call with the cached data provider.
     */
    private app.provision2.ConsentManager provisionRepository() {
        return app.common.DpiProvider.provideDpi(dPModule, provideDataProvider.get());
    }

    /**
     * Each call builds a factory with a fresh provisioning repository, log-in use case, device
     * registration, login request, form validator and logout use case. The account dialog,
     * stepped-auth fragment and account bottom sheet all use this, so each gets independent login
     * objects.
     */
    private app.login.viewmodel.LoginViewModelFactory authenticationHandler() {
        return new app.login.viewmodel.LoginViewModelFactory(provisionRepository(), provideSharedPreferencesHelperProvider.get(),
                TranslatorProvider.get(), logInUseCase(), deviceRegistrationUseCase(), loginRequest(),
                new app.norvator.validation.FormValidator(), getLogOutUseCase(), provideZenvotoHelperProvider.get(),
                provideMutableBackoffEventProvider.get());
    }

    @CanIgnoreReturnValue
    private app.consent.GdprConfigureFragment injectEvneVanFragment(app.consent.GdprConfigureFragment fragment) {
        fragment.translator = TranslatorProvider.get();
        return fragment;
    }

    /**
     * Builds a new login API on each call with the SSO-authenticated client and a fresh
     * deviceInfo().
     */
    private app.login.LoginApi deviceRegistrationUseCase() {
        return new app.login.LoginApi(provideSSoAuthenticatedOkHttpClientProvider.get(),
                provideGsonProvider.get(), deviceInfo(), provideSharedPreferencesHelperProvider.get());
    }

    @CanIgnoreReturnValue
    private app.login.viewmodel.LoginActionsBottomSheet injectGenericActionBottomSheet(
            app.login.viewmodel.LoginActionsBottomSheet bottomSheet) {
        bottomSheet.translator = TranslatorProvider.get();
        return bottomSheet;
    }

    private app.device.TvApiService tvApiTransaction() {
        return app.common.TvApiTransactionFactory.provideTvApiTransaction(dPModule, provideDataProvider.get());
    }

    @CanIgnoreReturnValue
    private app.ui.details.DownloadProgressBottomSheet injectDownloadStateDialog(app.ui.details.DownloadProgressBottomSheet dialog) {
        dialog.translator = TranslatorProvider.get();
        dialog.downloadStateEvent = (
                provideDownloadStateEventEventProvider.get());
        return dialog;
    }

    /**
     * Goes through the module on each call. Both firebaseInitializer() and inject(LoginActivity)
     * call it.
     */
    private PushRegistrationApi utilitiesDataAccess() {
        return app.common.ProvisionerProvider.provideProvisioner(dPModule, provideDataProvider.get());
    }

    @CanIgnoreReturnValue
    private IntroductionActivity injectIntroductionActivity(IntroductionActivity activity) {
        app.introduction.IntroductionActivityMembersInjector.injectTranslator(activity, TranslatorProvider.get());
        app.introduction.IntroductionActivityMembersInjector.injectFlavorConstants(activity,
                provideFlavorConstantsProvider.get());
        app.introduction.IntroductionActivityMembersInjector.injectPrefsStore(activity,
                provideSharedPreferencesHelperProvider.get());
        return activity;
    }

    /**
     * Goes through the module on each call with the cached data provider.
     */
    private app.network2.NetworkApi webRequest() {
        return WebRequestProvider.provideWebRequest(dPModule, provideDataProvider.get());
    }

    @CanIgnoreReturnValue
    private app.activity.BaseActivity injectBaseActivity(app.activity.BaseActivity activity) {
        activity.deepLinkManager = deepLinkManagerProvider.get();
        activity.translator = TranslatorProvider.get();
        activity.zenvotoEventFlow = provideZenvotoEventFlowProvider.get();
        activity.cacheCleaner = cacheCleanerProvider.get();
        activity.logOutEvent = provideLogOutEventProvider.get();
        activity.canPlayAsset = entitlementsChecker();
        activity.zenvotoHelper = provideZenvotoHelperProvider.get();
        return activity;
    }

    @CanIgnoreReturnValue
    private app.asset.list.LiveTvCollectionView injectLiveTvCollectionFragment(
            app.asset.list.LiveTvCollectionView fragment) {
        fragment.translator = TranslatorProvider.get();
        return fragment;
    }

    @CanIgnoreReturnValue
    private app.members.MemberEditFragment injectMemberEditFragment(app.members.MemberEditFragment fragment) {
        fragment.translator = TranslatorProvider.get();
        return fragment;
    }

    @CanIgnoreReturnValue
    private app.members.MembersListFragment injectMembersFragment(app.members.MembersListFragment fragment) {
        fragment.translator = TranslatorProvider.get();
        return fragment;
    }

    @CanIgnoreReturnValue
    private MyFirebaseMessagingService injectMyFirebaseMessagingService(MyFirebaseMessagingService service) {
        app.messaging.MyFirebaseMessagingServiceInjector.injectZenvotoHelper(service,
                provideZenvotoHelperProvider.get());
        app.messaging.MyFirebaseMessagingServiceInjector.injectFirebaseInitializer(service, firebaseInitializer());
        return service;
    }

    @CanIgnoreReturnValue
    private NotificationReceiver injectNotificationReceiver(NotificationReceiver receiver) {
        app.di.core.NotificationReceiverInjector.injectTranslator(receiver, TranslatorProvider.get());
        app.di.core.NotificationReceiverInjector.injectNotificationManager(receiver,
                notificationManagerCompat());
        app.di.core.NotificationReceiverInjector.injectPowerManager(receiver, powerManager());
        app.di.core.NotificationReceiverInjector.injectNotificationDeepLinkHelper(receiver,
                notificationDeepLinkHelper());
        return receiver;
    }

    @CanIgnoreReturnValue
    private OfflinePlayerActivity injectOfflinePlayerActivity(OfflinePlayerActivity activity) {
        activity.player = offlineExoPlayer();
        return activity;
    }

    @CanIgnoreReturnValue
    private app.factories2.PackageDetailsFragment injectPackageDetailsFragment(
            app.factories2.PackageDetailsFragment fragment) {
        app.factories2.FragmentZenvotoInjector.injectZenvotoHelper(fragment,
                provideZenvotoHelperProvider.get());
        return fragment;
    }

    @CanIgnoreReturnValue
    private app.ixrinor.IxriNorFragment injectIxriNorFragment(app.ixrinor.IxriNorFragment fragment) {
        fragment.translator = TranslatorProvider.get();
        return fragment;
    }

    @CanIgnoreReturnValue
    private PlayerControlsView injectPlayerControlsView(PlayerControlsView view) {
        view.translator = TranslatorProvider.get();
        return view;
    }

    @CanIgnoreReturnValue
    private app.cast.ui.PlayerSeekBarController injectCastStatusView(app.cast.ui.PlayerSeekBarController view) {
        view.scope =
                app.di2.ScopeFactory.provideScope(coroutinesModule);
        return view;
    }

    @CanIgnoreReturnValue
    private PlayerToolbarView injectPlayerToolbarView(PlayerToolbarView view) {
        view.translator = TranslatorProvider.get();
        return view;
    }

    @CanIgnoreReturnValue
    private QRScanningActivity injectQRScanningActivity(QRScanningActivity activity) {
        activity.deepLinkManager = deepLinkManagerProvider.get();
        activity.translator = TranslatorProvider.get();
        activity.zenvotoEventFlow = provideZenvotoEventFlowProvider.get();
        activity.cacheCleaner = cacheCleanerProvider.get();
        activity.logOutEvent = provideLogOutEventProvider.get();
        activity.canPlayAsset = entitlementsChecker();
        activity.zenvotoHelper = provideZenvotoHelperProvider.get();
        activity.flavorConstants = provideFlavorConstantsProvider.get();
        activity.sharedPrefs =
                provideSharedPreferencesHelperProvider.get();
        activity.requestsHelper = provideRequestHelperProvider.get();
        return activity;
    }

    @CanIgnoreReturnValue
    private SSOLoginActivity injectSSOLoginActivity(SSOLoginActivity activity) {
        activity.deepLinkManager = deepLinkManagerProvider.get();
        activity.translator = TranslatorProvider.get();
        activity.zenvotoEventFlow = provideZenvotoEventFlowProvider.get();
        activity.cacheCleaner = cacheCleanerProvider.get();
        activity.logOutEvent = provideLogOutEventProvider.get();
        activity.canPlayAsset = entitlementsChecker();
        activity.zenvotoHelper = provideZenvotoHelperProvider.get();
        activity.flavorConstants = provideFlavorConstantsProvider.get();
        activity.sharedPrefs =
                provideSharedPreferencesHelperProvider.get();
        app.inject.sso.SsoLoginInjector.injectAppsFlyerManager(activity, provideAppsFlyerManagerProvider.get());
        return activity;
    }

    @CanIgnoreReturnValue
    private ScannerInformationActivity injectScannerInformationActivity(ScannerInformationActivity activity) {
        activity.translator = TranslatorProvider.get();
        return activity;
    }

    @CanIgnoreReturnValue
    private SlotMachineGuideProgramsItemView injectSlotMachineGuideProgramsItemView(
            SlotMachineGuideProgramsItemView view) {
        app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemMembersInjector.injectTranslator(
                view, TranslatorProvider.get());
        return view;
    }

    @CanIgnoreReturnValue
    private smartview.SmartViewLayout injectSmartViewFragment(smartview.SmartViewLayout fragment) {
        fragment.translator = TranslatorProvider.get();
        return fragment;
    }

    @CanIgnoreReturnValue
    private SmsLoginCodeActivity injectSmsLoginCodeActivity(SmsLoginCodeActivity activity) {
        activity.deepLinkManager = deepLinkManagerProvider.get();
        activity.translator = TranslatorProvider.get();
        activity.zenvotoEventFlow = provideZenvotoEventFlowProvider.get();
        activity.cacheCleaner = cacheCleanerProvider.get();
        activity.logOutEvent = provideLogOutEventProvider.get();
        activity.canPlayAsset = entitlementsChecker();
        activity.zenvotoHelper = provideZenvotoHelperProvider.get();
        activity.flavorConstants = provideFlavorConstantsProvider.get();
        activity.sharedPrefs =
                provideSharedPreferencesHelperProvider.get();
        app.injection.SmsLoginCodeInjector.injectPresenter(activity,
                provideAppsFlyerManagerProvider.get());
        return activity;
    }

    /**
     * Builds the value on each call from the cached preferences object. componentIcon() calls it.
     */
    private app.factory.MembershipState areMembersEnabled() {
        return app.factory.PrefsRepositoryFactory.create(provideSharedPreferencesHelperProvider.get());
    }

    @CanIgnoreReturnValue
    private SmsLoginMsisdnActivity injectSmsLoginMsisdnActivity(SmsLoginMsisdnActivity activity) {
        activity.deepLinkManager = deepLinkManagerProvider.get();
        activity.translator = TranslatorProvider.get();
        activity.zenvotoEventFlow = provideZenvotoEventFlowProvider.get();
        activity.cacheCleaner = cacheCleanerProvider.get();
        activity.logOutEvent = provideLogOutEventProvider.get();
        activity.canPlayAsset = entitlementsChecker();
        activity.zenvotoHelper = provideZenvotoHelperProvider.get();
        activity.flavorConstants = provideFlavorConstantsProvider.get();
        activity.sharedPrefs =
                provideSharedPreferencesHelperProvider.get();
        app.injection.SmsLoginMsisdnInjector.injectPresenter(activity,
                provideAppsFlyerManagerProvider.get());
        app.injection.SmsLoginMsisdnInjector.injectDp(activity, provideDataProvider.get());
        return activity;
    }

    /**
     * Goes through the module on each call with the cached Zenvoto helper. getLogOutUseCase() uses
     * it.
     */
    private app.di.zenvoto.ZenvotoManager basicZenvotoHelper() {
        return app.di.zenvoto.ZenvotoHelperFactory.provideZenvotoHelper(zenvotoModule,
                provideZenvotoHelperProvider.get());
    }

    @CanIgnoreReturnValue
    private NorvatorDownloadService injectNorvatorDownloadService(NorvatorDownloadService service) {
        service.downloadToGoRepository =
                downloadToGoRepositoryProvider.get();
        service.notificationResourcesProvider =
                provideNotificationResourcesProvider.get();
        service.downloadProgressEvent =
                provideDownloadProgressEventProvider.get();
        service.scope =
                app.di2.ScopeFactory.provideScope(coroutinesModule);
        service.pauseDownloadUseCase =
                pauseDownloadUseCaseProvider.get();
        service.downloadFullStorageEvent =
                provideDownloadFullStorageEventProvider.get();
        return service;
    }

    /**
     * Goes through the factory's static method on each call with the cached Translator.
     */
    private app.settings.VersionInfo buildInfo() {
        return app.settings.BuildInfoFactory.proxyProvideBuildInfo(TranslatorProvider.get());
    }

    @CanIgnoreReturnValue
    private SplashActivity injectSplashActivity(SplashActivity activity) {
        activity.deepLinkManager = deepLinkManagerProvider.get();
        activity.translator = TranslatorProvider.get();
        activity.zenvotoEventFlow = provideZenvotoEventFlowProvider.get();
        activity.cacheCleaner = cacheCleanerProvider.get();
        activity.logOutEvent = provideLogOutEventProvider.get();
        activity.canPlayAsset = entitlementsChecker();
        activity.zenvotoHelper = provideZenvotoHelperProvider.get();
        activity.dp = provideDataProvider.get();
        return activity;
    }

    /**
     * The only way to get a Builder, because its constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    @CanIgnoreReturnValue
    private account2.AccountFragment injectAuthenticationBottomSheet(
            account2.AccountFragment bottomSheet) {
        bottomSheet.viewModelFactory =
                authenticationHandler();
        return bottomSheet;
    }

    /**
     * Wraps the cached entitlements controller in a new checker on every call, so each injected
     * activity holds its own checker.
     */
    private app.di.session.AssetAccessChecker entitlementsChecker() {
        return new app.di.session.AssetAccessChecker(provideMsqEntitlementsControllerProvider.get());
    }

    @CanIgnoreReturnValue
    private SuggestionsView injectSuggestionsView(SuggestionsView view) {
        app.injectors.player.SuggestionsViewInjector.injectTranslator(view, TranslatorProvider.get());
        return view;
    }

    /**
     * Builds a new controller on every call. The scope, members-enabled state and cast state are
     * computed now, and the raw member data access value is cast to MemberDataSource.
     */
    private app.ui2.MenuIconController componentIcon() {
        return app.ui2.MainViewModelFactory.newInstance(app.di2.ScopeFactory.provideScope(coroutinesModule),
                (app.common.MemberDataSource) provideMemberDataAccessProvider.get(), provideSharedPreferencesHelperProvider.get(), areMembersEnabled(),
                castState(), TranslatorProvider.get(), provideFlavorConstantsProvider.get(),
                provideZenvotoHelperProvider.get(), provideMutableBadgeEventProvider.get());
    }

    @CanIgnoreReturnValue
    private app.base.ui.AnalyticsFragment injectBaseFragment(app.base.ui.AnalyticsFragment fragment) {
        app.base.ui.AppMembersInjector.injectTranslator(fragment, TranslatorProvider.get());
        app.base.ui.AppMembersInjector.injectFlavorConstants(fragment, provideFlavorConstantsProvider.get());
        app.base.ui.AppMembersInjector.injectSharedPrefs(fragment,
                provideSharedPreferencesHelperProvider.get());
        return fragment;
    }

    /**
     * Goes through the module on each call with the Application.
     */
    private ContentResolver contentResolver() {
        return ContentResolverFactory.provideContentResolver(exApplicationModule,
                provideApplicationProvider.get());
    }

    @Override
    public void inject(SlotMachineGuideProgramsItemView view) {
        injectSlotMachineGuideProgramsItemView(view);
    }

    @Override
    public app.config.FeatureConfig getFlavorConstants() {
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
    public app.di.api.FingerprintRepository getFingerprintController() {
        return fingerprintControllerProvider.get();
    }

    @Override
    public CastDialogComponent plus(app.cast2.CastDialogFactory castDialogModule) {
        Preconditions.checkNotNull(castDialogModule);
        return new CastDialogComponentImpl(exApplicationComponent, castDialogModule);
    }

    @Override
    public app.di3.MsqStopMarkerRepository getMsqMarkersController() {
        return provideMsqMarkersControllerProvider.get();
    }

    @Override
    public void inject(app.activity.BaseActivity activity) {
        injectBaseActivity(activity);
    }

    @Override
    public void inject(ForceUpdateActivity activity) {
        injectForceUpdateActivity(activity);
    }

    /**
     * Stands for the login sub-component: the activity's own presenter factory (view, pairing view,
     * disposables and scope) builds a new controller from the root's services on each injection.
     */
    @Override
    public void inject(LoginActivity activity) {
        activity.loginController = new login.LoginPresenterFactory(activity, activity.getPairView(),
                activity.getOnDestroyDisposables(), androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity))
                .createPresenter(provideDataProvider.get(), provideMsqProfileControllerProvider.get(),
                        provideRemoteConfigProvider.get(), provideZenvotoHelperProvider.get(),
                        provideSharedPreferencesHelperProvider.get(), provideAppsFlyerManagerProvider.get(),
                        memberSelectionUseCase(), utilitiesDataAccess(), userInfoProvider.get(),
                        provideMutableBackoffEventProvider.get());
        // A new initializer for each activity, separate from the one firebaseInitializerProvider
        // gives the login view model.
        activity.firebaseInitializer = firebaseInitializer();
    }

    @Override
    public app.base.ui.BooleanFlowDelegate getAppStateEvent() {
        return provideMutableAppStateEventProvider.get();
    }

    @Override
    public app.di.smartlib.PlaybackQosTracker getPlayerStatisticsController() {
        return providePlayerStatisticsControllerProvider.get();
    }

    @Override
    public void inject(WebPageActivity activity) {
        injectWebPageActivity(activity);
    }

    @Override
    public app.prefs.UserPrefs getSharedPrefs() {
        return provideSharedPreferencesHelperProvider.get();
    }

    @Override
    public app.bookmark.BookmarkManager bookmarkManager() {
        return bookmarkManagerProvider.get();
    }

    public void inject(app.asset.list.LiveTvCollectionView fragment) {
        injectLiveTvCollectionFragment(fragment);
    }

    @Override
    public FeatureFlags getPermissionManager() {
        return app.common.FeatureFlagsProvider.provideFeatureFlags(dPModule, provideDataProvider.get());
    }

    @Override
    public void inject(account2.AccountChangeFragment dialog) {
        injectAuthenticationDialog(dialog);
    }

    @Override
    public DefaultRenderersFactory renderersFactory() {
        return provideRendererFactoryProvider.get();
    }

    @Override
    public void inject(app.members.MembersListFragment fragment) {
        injectMembersFragment(fragment);
    }

    @Override
    public void inject(discovery.DiscoveryRowView fragment) {
        injectDiscoveryFragment(fragment);
    }

    @Override
    public void inject(app.members.MemberAvatarPickerFragment fragment) {
        injectMemberAvatarFragment(fragment);
    }

    @Override
    public app.asset.NextEpisodeResolver getAssetDataCollector() {
        return assetDataCollectorProvider.get();
    }

    @Override
    public viewmodel.DaggerViewModelFactory viewModelFactory() {
        return daggerViewModelFactoryProvider.get();
    }

    @Override
    public app.asset.BooleanFlowDelegate isProcessResumedFlow() {
        return exApplicationModule.provideSharedService();
    }

    @Override
    public ErrorHandler errorHandler() {
        return ErrorHandlerFactory.provideErrorHandler(exApplicationModule,
                provideApplicationProvider.get(), provideConnectivityManagerProvider.get(),
                networkReceiverProvider.get(), provideMutableBackoffEventProvider.get(),
                app.di2.ScopeFactory.provideScope(coroutinesModule),
                TranslatorProvider.get(), provideDownloadFullStorageEventProvider.get());
    }

    @Override
    public void inject(PlayerToolbarView view) {
        injectPlayerToolbarView(view);
    }

    @Override
    public void inject(app.collection.NavAssetsView fragment) {
        injectCollectionFragment(fragment);
    }

    @Override
    public void inject(app.ixrinor.IxriNorFragment fragment) {
        injectIxriNorFragment(fragment);
    }

    @Override
    public void inject(zalvalor.LanguageChooserFragment view) {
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
    public app.di3.BouquetChannelRepository getMsqBouquetController() {
        return provideMsqBouquetControllerProvider.get();
    }

    @Override
    public void inject(app.login.viewmodel.SteppedAuthFragment fragment) {
        injectAuthenticationFragment(fragment);
    }

    @Override
    public LoadControl loadControl() {
        return provideLoadControlProvider.get();
    }

    @Override
    public app.device.DeviceRepository getDevicesListTransaction() {
        return app.common.ConfigProvider.provideConfig(dPModule,
                provideDataProvider.get());
    }

    @Override
    public Application application() {
        return provideApplicationProvider.get();
    }

    @Override
    public AnalyticsCollector analyticsCollector() {
        return app.di.factory.AnalyticsCollectorFactory.provideAnalyticsCollector(simplePlayerModule);
    }

    @Override
    public void inject(OfflinePlayerActivity activity) {
        injectOfflinePlayerActivity(activity);
    }

    @Override
    public void inject(cast3.CastDialogFragment fragment) {
        injectPlayerInfoFragment(fragment);
    }

    @Override
    public app.di3.RecordingsNotifier recordingsController() {
        return provideMsqRecordingsControllerProvider.get();
    }

    @Override
    public app.cast2.CastViewRepository getCastDeviceRepository() {
        return castDevicesRepositoryProvider.get();
    }

    @Override
    public app.player.TrackSelectionManager getSubtitleAudioSelectionController() {
        return app.di.factory.SubtitleAudioSelectionControllerFactory.provideTrackSelector(
                simplePlayerModule, provideApplicationProvider.get(),
                provideShouldShowResolutionProvider.get().booleanValue(), provideTrackSelectorProvider.get(),
                provideDefaultTrackSelectionHelperProvider.get());
    }

    @Override
    public app.asset.labels.AssetLabelDecorator getLiveThumbnailsAndAssetLabelsMapper() {
        return liveThumbnailsAndAssetLabelsMapperProvider.get();
    }

    @Override
    public app.smartview.SmartviewViewModel smartTvSingleton() {
        return provideSmartTvSingletonProvider.get();
    }

    @Override
    public void inject(app.settings.locale.TrackNameFormatter view) {
        injectThirtySecSeekView(view);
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
    public void inject(app.norvator.tv.norvator.tvapi.details.DetailsAdapter fragment) {
        injectTvApiDetailsFragment(fragment);
    }

    @Override
    public void inject(NorvatorDownloadService service) {
        injectNorvatorDownloadService(service);
    }

    @Override
    public app.player.cast.MirrorPlayerProvider getMirrorPlayer() {
        return mirrorPlayerProvider.get();
    }

    @Override
    public app.common.AppDependencies getData() {
        return provideDataProvider.get();
    }

    @Override
    public AssetCuePoints assetCuePoints() {
        return app.common.AssetCuePointsFactory.provideAssetCuePoints(dPModule,
                provideSharedPreferencesHelperProvider.get());
    }

    @Override
    public app.network.interceptors.BackoffAuthInterceptor getTokenInterceptor() {
        return app.common.TokenInterceptorFactory.provideTokenInterceptor(dPModule,
                provideDataProvider.get());
    }

    @Override
    public app.base.ui.AuthenticationApiFlow getLogOutEvent() {
        return provideLogOutEventProvider.get();
    }

    @Override
    public void inject(QRScanningActivity activity) {
        injectQRScanningActivity(activity);
    }

    @Override
    public void inject(app.di.members.AssetViewHolder fragment) {
        injectAssetsFragment(fragment);
    }

    @Override
    public app.cast2.CastDeviceController castDeviceController() {
        return castDeviceControllerProvider.get();
    }

    @Override
    public app.di.zenvoto.ZenvotoMessageHandler zenvotoHelper() {
        return provideZenvotoHelperProvider.get();
    }

    @Override
    public ConnectivityManager connectivityManager() {
        return provideConnectivityManagerProvider.get();
    }

    @Override
    public void inject(base.BaseActivity activity) {
        injectBaseToolbarActivity(activity);
    }

    @Override
    public void inject(app.consent.GdprConfigureFragment fragment) {
        injectEvneVanFragment(fragment);
    }

    /**
     * A new use case is built on each call. Its session handler, provisioning repository,
     * devices-list transaction and basic Zenvoto helper are also fetched through module methods on
     * this call.
     */
    @Override
    public app.login.LogoutManager getLogOutUseCase() {
        return app.login.ProfileRepositoryFactory.newInstance(provideSharedPreferencesHelperProvider.get(), sessionHandler(),
                provisionRepository(), getDevicesListTransaction(), cacheCleanerProvider.get(),
                provideSSoAuthenticatedOkHttpClientProvider.get(), provideGsonProvider.get(), basicZenvotoHelper());
    }

    /**
     * Returns the cached EPG controller.
     */
    public app.di3.EpgController programsRepository() {
        return provideMsqEPGControllerProvider.get();
    }

    @Override
    public app.di.smartlib.StatsTracker getPlaybackStatistics() {
        return playbackStatisticsProvider.get();
    }

    @Override
    public void inject(developer.DeveloperInformationFragment fragment) {
        injectDeveloperInformationFragment(fragment);
    }

    @Override
    public void inject(account2.AccountFragment bottomSheet) {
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
    public chromecast.CastController mirrorHandler() {
        return provideMirrorHandlerProvider.get();
    }

    @Override
    public void inject(smartview.SmartViewLayout fragment) {
        injectSmartViewFragment(fragment);
    }

    @Override
    public void inject(app.base.ui.AnalyticsFragment fragment) {
        injectBaseFragment(fragment);
    }

    @Override
    public void inject(drasavo.DrasaVoDialog view) {
        injectBingeWatchingView(view);
    }

    @Override
    public void inject(ScannerInformationActivity activity) {
        injectScannerInformationActivity(activity);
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
    public void inject(app.login.viewmodel.LoginActionsBottomSheet bottomSheet) {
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

    @Override
    public app.parental.ParentalControlChecker getNorvaRenChecker() {
        return new app.parental.ParentalControlChecker(provideSettingsManagerProvider.get(), parentalControlFeature(),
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

    @Override
    public app.network.interceptors.UserAgentInterceptor userAgentInterceptor() {
        return new app.network.interceptors.UserAgentInterceptor(userAgent());
    }

    @Override
    public CoroutineScope coroutineScope() {
        return app.di2.ScopeFactory.provideScope(coroutinesModule);
    }

    @Override
    public void inject(app.base.ui.TvApiFilterView view) {
        injectAudioTextTrackSelectionView(view);
    }

    @Override
    public download.togo.bridge.DownloadBandwidthMeter bandwidthMeter() {
        return provideBandwidthMeterProvider.get();
    }

    @Override
    public void inject(app.download.ui.DownloadQualityFragment fragment) {
        injectDownloadsFragment(fragment);
    }

    @Override
    public app.osd.OsdMessageHandler osdMessageHelper() {
        return osdMessageHelperProvider.get();
    }

    @Override
    public media.MediaParametersFactory mediaParametersFactory() {
        return provideMediaParametersFactoryProvider.get();
    }

    @Override
    public void inject(app.cast.ui.PlayerSeekBarController view) {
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
    public void inject(app.ui.details.DownloadProgressBottomSheet dialog) {
        injectDownloadStateDialog(dialog);
    }

    @Override
    public Translator translator() {
        return TranslatorProvider.get();
    }

    /**
     * A factory of the tree that is a plain javax Provider, seen as a provider of this graph. Each
     * get() still goes to the factory.
     */
    private static <T> Provider<T> provider(javax.inject.Provider<T> factory) {
        return factory::get;
    }

    // The bindings above under the names that the player graph and the other callers use.

    @Override
    public Translator getTranslator() {
        return translator();
    }

    @Override
    public SetLangWatcher getSetLangWatcher() {
        return setLangWatcher();
    }

    @Override
    public AppLifecycleListener getLifecycleListener() {
        return appLifecycleListener();
    }

    @Override
    public ErrorHandler getErrorHandler() {
        // Each call gets a handler built through the module by errorHandler().
        return errorHandler();
    }

    @Override
    public NetworkReceiver networkReceiver() {
        // Returns the cached network receiver, the same one the download service host and the
        // launch and no-connection view models use.
        return networkReceiverProvider.get();
    }

    @Override
    public DefaultRenderersFactory getRenderersFactory() {
        return renderersFactory();
    }

    @Override
    public LoadControl getLoadControl() {
        return loadControl();
    }

    @Override
    public AnalyticsCollector getAnalyticsCollector() {
        return analyticsCollector();
    }

    @Override
    public AnalyticsCollector getCollector() {
        return analyticsCollector();
    }

    @Override
    public DefaultTrackSelector getTrackSelector() {
        return trackSelector();
    }

    @Override
    public DefaultTrackSelector getDefaultTrackSelector() {
        return trackSelector();
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        return connectivityManager();
    }

    @Override
    public download.togo.bridge.DownloadBandwidthMeter getBandwidthMeter() {
        return bandwidthMeter();
    }

    @Override
    public packages.PackagesFetcher getPackagesManager() {
        // packagesManagerProvider is not cached, so each call asks its factory again.
        return packagesManagerProvider.get();
    }

    @Override
    public app.bookmark.BookmarkManager getBookmarkManager() {
        return bookmarkManager();
    }

    @Override
    public favourites.FavouritesManager getFavouritesManager() {
        return favouritesManager();
    }

    @Override
    public chromecast.CastController getMirrorHandler() {
        return mirrorHandler();
    }

    @Override
    public media.MediaParametersFactory getMediaParametersFactory() {
        return mediaParametersFactory();
    }

    @Override
    public CoroutineScope getScope() {
        return coroutineScope();
    }

    @Override
    public CoroutineScope getApplicationScope() {
        return coroutineScope();
    }

    @Override
    public CoroutineScope applicationScope() {
        return coroutineScope();
    }

    @Override
    public AssetCuePoints getAssetCuePoints() {
        return assetCuePoints();
    }

    @Override
    public AssetCuePoints getCuePoints() {
        return assetCuePoints();
    }

    @Override
    public app.network.interceptors.UserAgentInterceptor getUserAgentInterceptor() {
        return userAgentInterceptor();
    }

    @Override
    public Application getApplicationContext() {
        return application();
    }

    @Override
    public app.cast2.CastDeviceController getCastManager() {
        return castDeviceController();
    }

    @Override
    public UserDataProvider getUserDataProvider() {
        return userDataProvider();
    }

    @Override
    public app.device.DeviceRepository deviceRepository() {
        // Same as getDevicesListTransaction(), through the module on each call.
        return getDevicesListTransaction();
    }

    @Override
    public app.localization.LanguageManager languageManager() {
        // Returns the cached language manager.
        return langHelperProvider.get();
    }

    @Override
    public account.AccountManager accountManager() {
        // accountManagerProvider is not cached, so each call asks its factory again.
        return accountManagerProvider.get();
    }

    @Override
    public app.common.AppDependencies getDataProvider() {
        return getData();
    }

    @Override
    public app.prefs.IntentLiveDataSource intentSource() {
        // Reads the intent source from the cached AppDependencies on each call.
        return getData().getBroadcastIntentMapImp();
    }

    @Override
    public app.config.FeatureConfig filterConfig() {
        return getFlavorConstants();
    }

    @Override
    public analytics2.AnalyticsTracker analytics() {
        // Reads the analytics tracker from the cached AppDependencies. analyticsManager() and
        // getAnalytics() route here.
        return getData().getAnalyticsHelper();
    }

    @Override
    public analytics2.AnalyticsTracker analyticsManager() {
        return analytics();
    }

    @Override
    public analytics2.AnalyticsTracker getAnalytics() {
        return analytics();
    }

    // The inject forms the callers use, each filling the fields of its target.

    @Override
    public void injectActivity(NoConnectionActivity activity) {
        inject(activity);
    }

    @Override
    public void injectReceiver(NotificationReceiver receiver) {
        // Routes to inject(NotificationReceiver), which sets four fields.
        inject(receiver);
    }

    @Override
    public void injectNoConnectionActivity(NoConnectionActivity activity) {
        inject(activity);
    }

    @Override
    public void injectSlotMachineProgramsItem(SlotMachineGuideProgramsItemView view) {
        inject(view);
    }

    @Override
    public void injectMessagingService(MyFirebaseMessagingService service) {
        inject(service);
    }

    @Override
    public void injectAccountFragment(account2.AccountFragment fragment) {
        // Resolves to inject(account2.AccountFragment), which gives the fragment a new
        // LoginViewModelFactory.
        inject(fragment);
    }

    @Override
    public void injectDownloadService(NorvatorDownloadService service) {
        inject(service);
    }

    @Override
    public void injectQrScanningActivity(QRScanningActivity activity) {
        inject(activity);
    }

    @Override
    public void injectBaseActivity(base.BaseActivity activity) {
        // The parameter type base.BaseActivity picks inject(base.BaseActivity), the nine-field
        // injector, not the private injectBaseActivity for app.activity.BaseActivity.
        inject(activity);
    }

    @Override
    public void injectScannerInfoActivity(ScannerInformationActivity activity) {
        inject(activity);
    }

    @Override
    public void injectWebPageView(app.webview.WebPageView view) {
        // Resolves to inject(app.webview.WebPageView), not to the WebPageActivity overload.
        inject(view);
    }

    @Override
    public void injectSsoLoginActivity(SSOLoginActivity activity) {
        inject(activity);
    }

    @Override
    public void injectToolbarView(TopComponentToolbar toolbar) {
        // Routes to inject(TopComponentToolbar), which builds a new icon controller for the
        // toolbar.
        inject(toolbar);
    }

    /**
     * The helper sets no fields of its own, so this has no effect.
     */
    @Override
    public void inject(app.di.zenvoto.ZenvotoManager2 helper) {}

    /**
     * Keeps nine modules as fields, then runs the three initialization passes in a fixed order.
     */
    private DaggerExApplicationComponent(app.cast.module.CastModule castControllerModule,
            app.di3.ControllerFactory msqControllersModule, app.prefs.FlavorConfigHolder flavorConstantsModule,
            app.di2.CoroutinesModule coroutinesModule, app.di2.TranslationsModule translationsModule,
            ExApplicationModule exApplicationModule, app.common.AppModule dPModule, app.smartview.SmartViewModule smartViewModule,
            app.di.zenvoto.ZenvotoModule zenvotoModule, app.di.providers.JsonConfig jsonModule, app.network.NetworkModule networkModule,
            app.di2.BillingModule managersModule, deeplink.DeepLinkModule deepLinkModule,
            StatisticsModule statisticsModule, app.di.factory.CoreModule simplePlayerModule,
            ExoPlayerModule trailerModule, app.di.crypto.CipherHelper securityModule, app.di.providers.RefreshFlows utilsModule,
            app.factory.UseCaseAdapter membersModule, app.di.network.NotifyModule messageQueueModule,
            app.time.Clock2 timeModule, app.di2.NetworkModule downloadNetworkModule,
            app.download.di.DownloadDataModule databaseModule, app.download.di.ExoPlayerModule downloadToGoModule) {
        this.coroutinesModule = coroutinesModule;
        this.castControllerModule = castControllerModule;
        this.dPModule = dPModule;
        this.exApplicationModule = exApplicationModule;
        this.downloadToGoModule = downloadToGoModule;
        this.simplePlayerModule = simplePlayerModule;
        this.flavorConstantsModule = flavorConstantsModule;
        this.networkModule = networkModule;
        this.zenvotoModule = zenvotoModule;
        // The order of the three calls matters: initializeFeatures passes fields from
        // initializeCore into create(...) calls, and initializeViewModels passes fields from both.
        // Reordering them would hand null providers to those factories.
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
        initializeViewModels(castControllerModule, msqControllersModule, flavorConstantsModule, coroutinesModule,
                translationsModule, exApplicationModule, dPModule, smartViewModule, zenvotoModule, jsonModule,
                networkModule, managersModule, deepLinkModule, statisticsModule, simplePlayerModule, trailerModule,
                securityModule, utilsModule, membersModule, messageQueueModule, timeModule, downloadNetworkModule,
                databaseModule, downloadToGoModule);
    }

    @Override
    public void inject(NoConnectionActivity activity) {}

    @Override
    public void inject(app.inbox.InboxFragment fragment) {}

    @Override
    public void inject(app.webview.WebPageView fragment) {}

    /**
     * Child component that reads the parent's private provider fields and helpers directly through
     * exApplicationComponent.
     */
    private static final class CastDialogComponentImpl implements CastDialogComponent {
        private final CastDialogComponentImpl castDialogComponentImpl = this;
        private final DaggerExApplicationComponent exApplicationComponent;
        private final app.cast2.CastDialogFactory castDialogModule;

        /**
         * Builds a new cast dialog on each injection from the parent's cached device controller
         * and Translator, with the window manager taken from the dialog module now.
         */
        private app.cast2.CastDialog castDialogHelper() {
            return app.cast2.CastViewFactory.provideCastView(castDialogModule,
                    exApplicationComponent.castDeviceControllerProvider.get(),
                    app.cast2.WindowManagerFactory.provideWindowManager(castDialogModule),
                    exApplicationComponent.TranslatorProvider.get());
        }

        @CanIgnoreReturnValue
        private app.norvator.tv.norvator.tvapi.BaseTvActivity injectCastDialogActivity(
                app.norvator.tv.norvator.tvapi.BaseTvActivity activity) {
            activity.deepLinkManager =
                    exApplicationComponent.deepLinkManagerProvider.get();
            activity.translator = exApplicationComponent.TranslatorProvider.get();
            activity.zenvotoEventFlow =
                    exApplicationComponent.provideZenvotoEventFlowProvider.get();
            activity.cacheCleaner =
                    exApplicationComponent.cacheCleanerProvider.get();
            activity.logOutEvent =
                    exApplicationComponent.provideLogOutEventProvider.get();
            activity.canPlayAsset =
                    exApplicationComponent.entitlementsChecker();
            activity.zenvotoHelper =
                    exApplicationComponent.provideZenvotoHelperProvider.get();
            app.base.ui.TvapiMembersInjector.injectCastDialog(activity, castDialogHelper());
            return activity;
        }

        @Override
        public void inject(app.norvator.tv.norvator.tvapi.BaseTvActivity activity) {
            injectCastDialogActivity(activity);
        }

        /**
         * Stores the parent and the module; plus() has already checked that the module is not
         * null.
         */
        private CastDialogComponentImpl(DaggerExApplicationComponent exApplicationComponent,
                app.cast2.CastDialogFactory castDialogModule) {
            this.exApplicationComponent = exApplicationComponent;
            this.castDialogModule = castDialogModule;
        }
    }

    /**
     * Holds one slot per module. Only exApplicationModule has a setter, so build() always creates
     * the other twenty-three modules itself.
     */
    public static final class Builder {
        private app.cast.module.CastModule castControllerModule;
        private app.di2.CoroutinesModule coroutinesModule;
        private app.common.AppModule dPModule;
        private app.download.di.DownloadDataModule databaseModule;
        private deeplink.DeepLinkModule deepLinkModule;
        private app.di2.NetworkModule downloadNetworkModule;
        private app.download.di.ExoPlayerModule downloadToGoModule;
        private app.di.zenvoto.ZenvotoModule zenvotoModule;
        private ExApplicationModule exApplicationModule;
        private app.prefs.FlavorConfigHolder flavorConstantsModule;
        private app.di.providers.JsonConfig jsonModule;
        private app.di2.BillingModule managersModule;
        private app.factory.UseCaseAdapter membersModule;
        private app.di.network.NotifyModule messageQueueModule;
        private app.di3.ControllerFactory msqControllersModule;
        private app.network.NetworkModule networkModule;
        private app.di.crypto.CipherHelper securityModule;
        private app.di.factory.CoreModule simplePlayerModule;
        private app.smartview.SmartViewModule smartViewModule;
        private StatisticsModule statisticsModule;
        private app.time.Clock2 timeModule;
        private ExoPlayerModule trailerModule;
        private app.di2.TranslationsModule translationsModule;
        private app.di.providers.RefreshFlows utilsModule;

        /**
         * Each null module is replaced by a new default, and the default is stored back into the
         * builder field.
         */
        public AppComponent build() {
            if (castControllerModule == null) {
                castControllerModule = new app.cast.module.CastModule();
            }
            if (msqControllersModule == null) {
                msqControllersModule = new app.di3.ControllerFactory();
            }
            if (flavorConstantsModule == null) {
                flavorConstantsModule = new app.prefs.FlavorConfigHolder();
            }
            if (coroutinesModule == null) {
                coroutinesModule = new app.di2.CoroutinesModule();
            }
            if (translationsModule == null) {
                translationsModule = new app.di2.TranslationsModule();
            }
            // Throws IllegalStateException when exApplicationModule was never set. It is the only
            // module with no default.
            Preconditions.checkBuilderRequirement(exApplicationModule, ExApplicationModule.class);
            if (dPModule == null) {
                dPModule = new app.common.AppModule();
            }
            if (smartViewModule == null) {
                smartViewModule = new app.smartview.SmartViewModule();
            }
            if (zenvotoModule == null) {
                zenvotoModule = new app.di.zenvoto.ZenvotoModule();
            }
            if (jsonModule == null) {
                jsonModule = new app.di.providers.JsonConfig();
            }
            if (networkModule == null) {
                networkModule = new app.network.NetworkModule();
            }
            if (managersModule == null) {
                managersModule = new app.di2.BillingModule();
            }
            if (deepLinkModule == null) {
                deepLinkModule = new deeplink.DeepLinkModule();
            }
            if (statisticsModule == null) {
                statisticsModule = new StatisticsModule();
            }
            if (simplePlayerModule == null) {
                simplePlayerModule = new app.di.factory.CoreModule();
            }
            if (trailerModule == null) {
                trailerModule = new ExoPlayerModule();
            }
            if (securityModule == null) {
                securityModule = new app.di.crypto.CipherHelper();
            }
            if (utilsModule == null) {
                utilsModule = new app.di.providers.RefreshFlows();
            }
            if (membersModule == null) {
                membersModule = new app.factory.UseCaseAdapter();
            }
            if (messageQueueModule == null) {
                messageQueueModule = new app.di.network.NotifyModule();
            }
            if (timeModule == null) {
                timeModule = new app.time.Clock2();
            }
            if (downloadNetworkModule == null) {
                downloadNetworkModule = new app.di2.NetworkModule();
            }
            if (databaseModule == null) {
                databaseModule = new app.download.di.DownloadDataModule();
            }
            if (downloadToGoModule == null) {
                downloadToGoModule = new app.download.di.ExoPlayerModule();
            }
            DaggerExApplicationComponent component;
            // Each build() returns a new component, but modules created on an earlier build() stay
            // in the builder fields, so a second component made by the same builder shares those
            // module objects.
            return component = new DaggerExApplicationComponent(castControllerModule, msqControllersModule,
                    flavorConstantsModule, coroutinesModule, translationsModule, exApplicationModule, dPModule,
                    smartViewModule, zenvotoModule, jsonModule, networkModule, managersModule, deepLinkModule,
                    statisticsModule, simplePlayerModule, trailerModule, securityModule, utilsModule, membersModule,
                    messageQueueModule, timeModule, downloadNetworkModule, databaseModule, downloadToGoModule);
        }

        /**
         * checkNotNull throws NullPointerException on null. The builder is returned so calls can
         * be chained before build().
         */
        public Builder exApplicationModule(ExApplicationModule module) {
            exApplicationModule = Preconditions.checkNotNull(module);
            return this;
        }

        private Builder() {}
    }
}
