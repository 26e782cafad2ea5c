package app.di

import account2.AccountFragment
import ads.AdsManager
import ae.q0_2
import android.app.Application
import android.net.ConnectivityManager
import app.asset.PurchaseRepository
import app.asset.ReceiptStore
import app.login.SessionManager
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.common.AppLifecycleListener
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService
import app.norvator.tv.norvator.introduction.IntroductionActivity
import app.norvator.tv.norvator.login.ForceUpdateActivity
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
import app.norvator.tv.norvator.player.binge_watching.BingeWatchingView
import app.norvator.tv.norvator.player.suggestions.SuggestionsView
import app.norvator.tv.norvator.player.ui.AudioTextTrackSelectionView
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView
import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView
import app.norvator.tv.norvator.player.ui.controls.ThirtySecSeekView
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.norvator.tv.norvator.session.SetLangWatcher
import app.norvator.tv.norvator.stats.errors.ErrorHandler
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.details.DetailsView
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView
import app.norvator.tv.norvator.webpage.WebPageActivity
import app.webview.WebPageView
import assets.AssetCache
import assets.AssetProvider
import assets.AssetRepository
import assets.AssetService
import base.BaseActivity
import app.bookmark.BookmarkManager
import cast.CastManager
import cast.CastSessionManager
import catalog.CatalogFragment
import catalog.CatalogRepository
import channels.ChannelsRepository
import collection.CollectionFragment
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import config.ConfigProvider
import consent.ConsentFragment
import details.DetailsActionsView
import app.device.DeviceRepository
import dialogs.ConfirmationDialog
import downloads.DownloadsManager
import epg.EpgFragment
import favourites.FavouritesManager
import home.HomeFragment
import home.HomeNavigator
import home.HomeRepository
import home.HomeRowView
import http.HttpClientProvider
import live.LiveChannelView
import live.LiveFragment
import media.MediaParametersFactory
import mylist.MyListFragment
import network.ApiClient
import notifications.NotificationsManager
import offers.OffersFragment
import onboarding.OnboardingFragment
import pairing.PairingComponent
import pairing.PairingModule
import parental.ParentalPinDialog
import playback.PlaybackControlsView
import playback.PlaybackFragment
import playback.PlaybackOverlayView
import player.PlayerComponent
import player.PlayerFactory
import player.PlayerManager
import player.PlayerModule
import playlists.PlaylistManager
import prefs.Preferences
import prefs.SecurePreferences
import profiles.ProfilesFragment
import programs.ProgramFragment
import purchases.PurchaseManager
import recordings.RecordingsManager
import recordings.RecordingsRepository
import search.SearchFragment
import settings.SettingsFragment
import signin.SignInFragment
import stats.StatsReporter
import subscriptions.SubscriptionsFragment
import time.TimeProvider
import translations.LanguageManager
import translations.TranslationsRepository
import translations.Translator
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tvguide.TvGuideFragment
import tvguide.TvGuideView
import views.AssetTileView

/**
 * Access point for app-wide objects. Members come in two shapes: injectX(target) takes an already
 * created object, and the accessors return an object of the named type.
 */
interface AppComponent {

    fun injectSlotMachineProgramsItem(target: SlotMachineGuideProgramsItemView)

    fun configProvider(): ConfigProvider

    fun injectSmsLoginCodeActivity(target: SmsLoginCodeActivity)

    fun getSetLangWatcher(): SetLangWatcher

    fun injectSmsLoginMsisdnActivity(target: SmsLoginMsisdnActivity)

    fun channelsRepository(): ChannelsRepository

    /**
     * Unlike the plain accessors, this takes a module argument. pairingComponent follows the same
     * shape.
     */
    fun playerComponent(module: PlayerModule): PlayerComponent

    fun assetRepository(): AssetRepository

    fun injectSettingsFragment(target: SettingsFragment)

    fun injectForceUpdateActivity(target: ForceUpdateActivity)

    fun injectNoConnectionActivity(target: NoConnectionActivity)

    fun homeNavigator(): HomeNavigator

    fun recordingsRepository(): RecordingsRepository

    /**
     * WebPageActivity calls this in onCreate right after super.onCreate, before reading its extras
     * or building its WebPageView.
     */
    fun injectWebPageActivity(target: WebPageActivity)

    fun preferences(): Preferences

    fun apiClient(): ApiClient

    fun injectSearchFragment(target: SearchFragment)

    fun translator(): Translator

    fun injectTvGuideFragment(target: TvGuideFragment)

    fun injectDownloadQualityView(target: DownloadQualityView)

    /**
     * The ExoPlayer pieces needed for building a player are exposed here directly: renderers
     * factory, load control, analytics collector and track selector.
     */
    fun getRenderersFactory(): DefaultRenderersFactory

    fun injectPlaybackFragment(target: PlaybackFragment)

    fun injectProfilesFragment(target: ProfilesFragment)

    fun injectPlaybackControlsView(target: PlaybackControlsView)

    /**
     * Purchase and receipt objects come from here, while ReceiptFlowHandler gets its collaborators
     * through its constructor instead.
     */
    fun purchaseRepository(): PurchaseRepository

    fun getTimeProvider(): TimeProvider

    fun receiptStore(): ReceiptStore

    fun getErrorHandler(): ErrorHandler

    fun injectPlayerToolbarView(target: PlayerToolbarView)

    fun injectEpgFragment(target: EpgFragment)

    fun injectOffersFragment(target: OffersFragment)

    fun injectMyListFragment(target: MyListFragment)

    fun injectSubscriptionsFragment(target: SubscriptionsFragment)

    fun injectMessagingService(target: MyFirebaseMessagingService)

    fun assetCache(): AssetCache

    fun injectTvGuideView(target: TvGuideView)

    fun getLoadControl(): LoadControl

    fun statsReporter(): StatsReporter

    /**
     * Returns the Application, for code that holds no context of its own.
     */
    fun application(): Application

    fun getAnalyticsCollector(): AnalyticsCollector

    fun injectOfflinePlayerActivity(target: OfflinePlayerActivity)

    fun injectAccountFragment(target: AccountFragment)

    fun assetProvider(): AssetProvider

    fun playerFactory(): PlayerFactory

    fun downloadsManager(): DownloadsManager

    fun deviceRepository(): DeviceRepository

    fun bookmarkManager(): BookmarkManager

    fun injectSeekView(target: ThirtySecSeekView)

    fun injectSignInFragment(target: SignInFragment)

    fun injectSplashActivity(target: SplashActivity)

    fun injectSuggestionsView(target: SuggestionsView)

    fun injectDetailsView(target: DetailsView)

    fun injectDownloadService(target: NorvatorDownloadService)

    fun notificationsManager(): NotificationsManager

    fun languageManager(): LanguageManager

    fun getCuePoints(): AssetCuePoints

    fun castManager(): CastManager

    fun homeRepository(): HomeRepository

    fun injectNorvaRenDialog(target: ParentalPinDialog)

    fun injectQrScanningActivity(target: QRScanningActivity)

    /**
     * MembersFragment is named with its full package here because it is not imported.
     */
    fun injectMembersFragment(target: members.MembersFragment)

    fun playerManager(): PlayerManager

    fun catalogRepository(): CatalogRepository

    fun getConnectivityManager(): ConnectivityManager

    fun injectCatalogFragment(target: CatalogFragment)

    /**
     * Takes the BaseActivity type. WebPageActivity extends BaseActivity but is injected through
     * injectWebPageActivity instead.
     */
    fun injectBaseActivity(target: BaseActivity)

    fun injectConsentFragment(target: ConsentFragment)

    fun sessionManager(): SessionManager

    fun assetService(): AssetService

    fun recordingsManager(): RecordingsManager

    fun injectHomeFragment(target: HomeFragment)

    fun injectDetailsActionsView(target: DetailsActionsView)

    fun injectLiveChannelView(target: LiveChannelView)

    fun getUserDataProvider(): UserDataProvider

    fun injectCastView(target: CastView)

    fun injectNotificationReceiver(target: NotificationReceiver)

    fun adsManager(): AdsManager

    fun injectCollectionFragment(target: CollectionFragment)

    fun injectHomeRowView(target: HomeRowView)

    fun injectBingeWatchingView(target: BingeWatchingView)

    fun injectScannerInfoActivity(target: ScannerInformationActivity)

    fun injectOnboardingFragment(target: OnboardingFragment)

    /**
     * WebPageView instances include the fallback one WebPageActivity builds from a default
     * configuration context.
     */
    fun injectWebPageView(target: WebPageView)

    fun getLifecycleListener(): AppLifecycleListener

    fun injectSsoLoginActivity(target: SSOLoginActivity)

    fun injectLiveFragment(target: LiveFragment)

    fun favouritesManager(): FavouritesManager

    fun injectPlayerControlsView(target: PlayerControlsView)

    fun purchaseManager(): PurchaseManager

    fun injectIntroductionActivity(target: IntroductionActivity)

    fun injectToolbarView(target: TopComponentToolbar)

    fun castSessionManager(): CastSessionManager

    /**
     * Returns the q0_2 type that ReceiptFlowHandler receives as its scope.
     */
    fun coroutineScope(): q0_2

    fun injectTrackSelectionView(target: AudioTextTrackSelectionView)

    fun httpClientProvider(): HttpClientProvider

    fun injectAssetTileView(target: AssetTileView)

    fun playlistManager(): PlaylistManager

    fun mediaParametersFactory(): MediaParametersFactory

    fun injectConfirmationDialog(target: ConfirmationDialog)

    fun getTrackSelector(): DefaultTrackSelector

    fun injectPlaybackOverlayView(target: PlaybackOverlayView)

    fun injectProgramFragment(target: ProgramFragment)

    fun pairingComponent(module: PairingModule): PairingComponent

    fun securePreferences(): SecurePreferences

    fun translationsRepository(): TranslationsRepository

}
