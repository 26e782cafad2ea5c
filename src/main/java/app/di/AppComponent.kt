/*
 * Declares the application's dependency graph as an interface: inject members that take a screen,
 * view, fragment, service or receiver and fill its fields, plus accessors for shared objects such
 * as player parts, network interceptors, coroutine scopes, account, cast and analytics services.
 * Many types are offered under several names, for instance DefaultTrackSelector through
 * getTrackSelector, trackSelector and getDefaultTrackSelector. Whether such members return one
 * shared instance is decided by the implementation, not here. A nested component for a screen's
 * cast dialog is reached through plus.
 */
package app.di

import account2.AccountFragment
import kotlinx.coroutines.CoroutineScope
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.asset.NextEpisodeResolver
import app.asset.labels.AssetLabelDecorator
import app.base.ui.AuthenticationApiFlow
import app.base.ui.BooleanFlowDelegate
import app.cast2.CastDeviceController
import app.cast2.CastDialogFactory
import app.cast2.CastState
import app.cast2.CastViewRepository
import app.common.AppDependencies
import app.common.FeatureFlags
import app.config.FeatureConfig
import app.di.api.FingerprintRepository
import app.di.smartlib.PlaybackQosTracker
import app.di.smartlib.StatsTracker
import app.di.zenvoto.ZenvotoMessageHandler
import app.di3.BouquetChannelRepository
import app.di3.MsqStopMarkerRepository
import app.di3.RecordingsNotifier
import app.login.LogoutManager
import app.network.interceptors.BackoffAuthInterceptor
import app.network.interceptors.UserAgentInterceptor
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.tvapi.BaseTvActivity
import app.osd.OsdMessageHandler
import app.parental.ParentalControlChecker
import app.player.TrackSelectionManager
import app.player.cast.MirrorPlayerProvider
import app.prefs.IntentLiveDataSource
import app.prefs.UserPrefs
import chromecast.CastController
import download.togo.bridge.DownloadBandwidthMeter
import android.net.ConnectivityManager
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.common.AppLifecycleListener
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService
import app.norvator.tv.norvator.introduction.IntroductionActivity
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginCodeActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.network.NotificationReceiver
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import app.norvator.tv.norvator.player.suggestions.SuggestionsView
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView
import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.norvator.tv.norvator.session.SetLangWatcher
import app.norvator.tv.norvator.stats.errors.ErrorHandler
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView
import app.norvator.tv.norvator.webpage.WebPageActivity
import app.webview.WebPageView
import base.BaseActivity
import app.bookmark.BookmarkManager
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import app.device.DeviceRepository
import favourites.FavouritesManager
import media.MediaParametersFactory
import app.localization.LanguageManager
import app.common.Translator
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

/**
 * Members of one target type often appear twice or three times under different names, such as
 * injectWebPageActivity and inject(WebPageActivity); implementations must provide each of them.
 */
interface AppComponent {

    /**
     * Takes the same target type as inject(SlotMachineGuideProgramsItemView) further down.
     */
    fun injectSlotMachineProgramsItem(target: SlotMachineGuideProgramsItemView)

    /**
     * Same SetLangWatcher type that setLangWatcher() returns.
     */
    fun getSetLangWatcher(): SetLangWatcher

    /**
     * NoConnectionActivity also has inject(NoConnectionActivity) and injectActivity, three members
     * for one type.
     */
    fun injectNoConnectionActivity(target: NoConnectionActivity)

    fun injectWebPageActivity(target: WebPageActivity)

    fun translator(): Translator

    fun getRenderersFactory(): DefaultRenderersFactory

    /**
     * Same ErrorHandler type that errorHandler() returns.
     */
    fun getErrorHandler(): ErrorHandler

    fun injectMessagingService(target: MyFirebaseMessagingService)

    /**
     * Same LoadControl type that loadControl() returns, one of the player parts.
     */
    fun getLoadControl(): LoadControl

    /**
     * Same Application type that getApplicationContext() returns.
     */
    fun application(): Application

    /**
     * Same AnalyticsCollector type as analyticsCollector() and getCollector().
     */
    fun getAnalyticsCollector(): AnalyticsCollector

    fun injectAccountFragment(target: AccountFragment)

    fun deviceRepository(): DeviceRepository

    fun bookmarkManager(): BookmarkManager

    fun injectDownloadService(target: NorvatorDownloadService)

    fun languageManager(): LanguageManager

    /**
     * Same AssetCuePoints type as assetCuePoints() and getAssetCuePoints().
     */
    fun getCuePoints(): AssetCuePoints

    fun injectQrScanningActivity(target: QRScanningActivity)

    fun getConnectivityManager(): ConnectivityManager

    /**
     * BaseActivity here is the imported base.BaseActivity, which is a different class from
     * app.activity.BaseActivity.
     */
    fun injectBaseActivity(target: BaseActivity)

    fun getUserDataProvider(): UserDataProvider

    fun injectScannerInfoActivity(target: ScannerInformationActivity)

    fun injectWebPageView(target: WebPageView)

    fun getLifecycleListener(): AppLifecycleListener

    fun injectSsoLoginActivity(target: SSOLoginActivity)

    fun favouritesManager(): FavouritesManager

    fun injectToolbarView(target: TopComponentToolbar)

    /**
     * Returns the CoroutineScope type that ReceiptFlowHandler receives as its scope.
     */
    fun coroutineScope(): CoroutineScope

    fun mediaParametersFactory(): MediaParametersFactory

    /**
     * Same DefaultTrackSelector type as trackSelector() and getDefaultTrackSelector().
     */
    fun getTrackSelector(): DefaultTrackSelector

    // The inject(target) form that the callers use. Each fills the injected fields of its target.

    fun inject(target: app.activity.BaseActivity)

    /**
     * Kotlin picks an inject overload by the argument's static type at compile time, so a subclass
     * typed as base.BaseActivity goes here even when a more specific overload exists.
     */
    fun inject(target: BaseActivity)

    fun inject(target: SplashActivity)

    fun inject(target: IntroductionActivity)

    fun inject(target: OfflinePlayerActivity)

    fun inject(target: ForceUpdateActivity)

    fun inject(target: LoginActivity)

    fun inject(target: WebPageActivity)

    fun inject(target: SmsLoginCodeActivity)

    fun inject(target: SmsLoginMsisdnActivity)

    fun inject(target: SSOLoginActivity)

    fun inject(target: QRScanningActivity)

    fun inject(target: ScannerInformationActivity)

    fun inject(target: NoConnectionActivity)

    /**
     * NotificationReceiver is also accepted by injectReceiver.
     */
    fun inject(target: NotificationReceiver)

    fun inject(target: MyFirebaseMessagingService)

    fun inject(target: NorvatorDownloadService)

    fun inject(target: CastView)

    fun inject(target: SuggestionsView)

    fun inject(target: PlayerControlsView)

    fun inject(target: PlayerToolbarView)

    fun inject(target: SlotMachineGuideProgramsItemView)

    fun inject(target: TopComponentToolbar)

    fun inject(target: WebPageView)

    fun inject(target: AccountFragment)

    fun inject(target: account2.AccountChangeFragment)

    fun inject(target: app.login.viewmodel.SteppedAuthFragment)

    fun inject(target: app.login.viewmodel.LoginActionsBottomSheet)

    fun inject(target: app.base.ui.AnalyticsFragment)

    fun inject(target: app.base.ui.TvApiFilterView)

    fun inject(target: app.cast.ui.PlayerSeekBarController)

    fun inject(target: app.collection.NavAssetsView)

    fun inject(target: app.consent.GdprConfigureFragment)

    fun inject(target: app.di.members.AssetViewHolder)

    fun inject(target: app.di.zenvoto.ZenvotoManager2)

    fun inject(target: app.download.ui.DownloadQualityFragment)

    fun inject(target: app.factories2.PackageDetailsFragment)

    fun inject(target: app.inbox.InboxFragment)

    fun inject(target: app.ixrinor.IxriNorFragment)

    fun inject(target: app.members.MemberAvatarPickerFragment)

    fun inject(target: app.members.MemberEditFragment)

    fun inject(target: app.members.MembersListFragment)

    fun inject(target: app.norvator.tv.norvator.tvapi.details.DetailsAdapter)

    fun inject(target: app.settings.locale.TrackNameFormatter)

    fun inject(target: app.ui.details.DownloadProgressBottomSheet)

    fun inject(target: cast3.CastDialogFragment)

    fun inject(target: developer.DeveloperInformationFragment)

    fun inject(target: discovery.DiscoveryRowView)

    fun inject(target: drasavo.DrasaVoDialog)

    fun inject(target: smartview.SmartViewLayout)

    fun inject(target: zalvalor.LanguageChooserFragment)

    /**
     * A third member for NoConnectionActivity, after injectNoConnectionActivity and
     * inject(NoConnectionActivity).
     */
    fun injectActivity(target: NoConnectionActivity)

    fun injectReceiver(target: NotificationReceiver)

    /**
     * The graph of a screen's cast dialog.
     */
    fun plus(module: CastDialogFactory): CastDialogComponent

    /**
     * Its only member injects a BaseTvActivity, the tvapi class, not base.BaseActivity.
     */
    interface CastDialogComponent {
        fun inject(target: BaseTvActivity)
    }

    // The accessors in the forms that the callers use.

    val translator: Translator

    /**
     * Same AppDependencies type that getData() returns.
     */
    val dataProvider: AppDependencies

    /**
     * A property and a function both named applicationScope can coexist because Kotlin keeps
     * properties and functions apart; on the JVM the property's getter is getApplicationScope().
     * CoroutineScope is also returned by coroutineScope() and getScope().
     */
    val applicationScope: CoroutineScope

    fun applicationScope(): CoroutineScope

    fun getData(): AppDependencies

    fun viewModelFactory(): ViewModelProvider.Factory

    /**
     * analytics, analyticsManager and getAnalytics all return AnalyticsTracker.
     */
    fun analytics(): analytics2.AnalyticsTracker

    fun analyticsManager(): analytics2.AnalyticsTracker

    fun getAnalytics(): analytics2.AnalyticsTracker

    /**
     * Same FeatureConfig type that getFlavorConstants() returns.
     */
    fun filterConfig(): FeatureConfig

    fun intentSource(): IntentLiveDataSource

    fun recordingsController(): RecordingsNotifier

    /**
     * Same CastController type that getMirrorHandler() returns.
     */
    fun mirrorHandler(): CastController

    /**
     * The only accessor here that returns LiveData, so cast state is observed with a lifecycle
     * owner rather than read once.
     */
    fun castState(): LiveData<CastState>

    fun accountManager(): account.AccountManager

    fun userDataProvider(): UserDataProvider

    /**
     * The only accessor returning a plain String.
     */
    fun userAgent(): String

    fun smartTvSingleton(): app.smartview.SmartviewViewModel

    // The parts that the application starts.

    fun appLifecycleListener(): AppLifecycleListener

    fun setLangWatcher(): SetLangWatcher

    fun networkReceiver(): NetworkReceiver

    fun errorHandler(): ErrorHandler

    fun zenvotoHelper(): ZenvotoMessageHandler

    fun osdMessageHelper(): OsdMessageHandler

    // The player graph's parent bindings.

    fun renderersFactory(): DefaultRenderersFactory

    /**
     * Player parts from here down share types with the get-prefixed members, so one binding can
     * serve both forms.
     */
    fun loadControl(): LoadControl

    fun analyticsCollector(): AnalyticsCollector

    fun trackSelector(): DefaultTrackSelector

    fun connectivityManager(): ConnectivityManager

    /**
     * Same DownloadBandwidthMeter type that getBandwidthMeter() returns.
     */
    fun bandwidthMeter(): DownloadBandwidthMeter

    /**
     * Same CastDeviceController type that getCastManager() returns.
     */
    fun castDeviceController(): CastDeviceController

    /**
     * Same UserAgentInterceptor type that getUserAgentInterceptor() returns.
     */
    fun userAgentInterceptor(): UserAgentInterceptor

    fun assetCuePoints(): AssetCuePoints

    fun getBandwidthMeter(): DownloadBandwidthMeter

    fun getPackagesManager(): packages.PackagesFetcher

    fun getDefaultTrackSelector(): DefaultTrackSelector

    fun getCollector(): AnalyticsCollector

    fun getSubtitleAudioSelectionController(): TrackSelectionManager

    fun getMsqMarkersController(): MsqStopMarkerRepository

    fun getScope(): CoroutineScope

    fun getMsqBouquetController(): BouquetChannelRepository

    fun getAssetCuePoints(): AssetCuePoints

    fun getPlayerStatisticsController(): PlaybackQosTracker

    fun getPlaybackStatistics(): StatsTracker

    fun getSharedPrefs(): UserPrefs

    fun getUserAgentInterceptor(): UserAgentInterceptor

    /**
     * Returns the BackoffAuthInterceptor, the second interceptor type offered next to
     * UserAgentInterceptor.
     */
    fun getTokenInterceptor(): BackoffAuthInterceptor

    fun getFlavorConstants(): FeatureConfig

    fun getBookmarkManager(): BookmarkManager

    fun getAssetDataCollector(): NextEpisodeResolver

    /**
     * Returns the ParentalControlChecker.
     */
    fun getNorvaRenChecker(): ParentalControlChecker

    fun getDevicesListTransaction(): DeviceRepository

    fun getLogOutUseCase(): LogoutManager

    fun getFingerprintController(): FingerprintRepository

    fun getFavouritesManager(): FavouritesManager

    /**
     * Returns FeatureFlags, whatever the name suggests.
     */
    fun getPermissionManager(): FeatureFlags

    fun getMediaParametersFactory(): MediaParametersFactory

    fun getLiveThumbnailsAndAssetLabelsMapper(): AssetLabelDecorator

    fun getCastDeviceRepository(): CastViewRepository

    /**
     * This BooleanFlowDelegate is app.base.ui's class; isProcessResumedFlow below returns
     * app.asset's class of the same simple name, so the two are not interchangeable.
     */
    fun getAppStateEvent(): BooleanFlowDelegate

    fun isProcessResumedFlow(): app.asset.BooleanFlowDelegate

    fun getApplicationContext(): Application

    fun getCastManager(): CastDeviceController

    fun getMirrorHandler(): CastController

    fun getMirrorPlayer(): MirrorPlayerProvider

    /**
     * Returns an AuthenticationApiFlow, the type the name calls the log-out event.
     */
    fun getLogOutEvent(): AuthenticationApiFlow

}
