/*
 * Builds the navigation bar state by combining the device profile and a members-enabled flag in
 * one MediatorLiveData, and offers helpers for consent, member opt-in, analytics and asset or
 * channel lookups. On creation it refreshes cast devices, then in the ViewModel scope reloads the
 * profile, checks provisioning consent and registers the network listener. Profiles arrive both
 * from a collected flow and from a registered listener, and both paths go through
 * setDeviceProfile. onCleared removes that listener and resets the profile controller.
 */
package app.base.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.asset.AnalyticsHolder
import app.common.FeatureFlags
import app.common.Translator
import app.cast2.CastViewRepository
import app.device.TvApiService
import app.di.zenvoto.ZenvotoMessageHandler
import app.di.smartlib.StatsTracker
import app.di3.BouquetChannelRepository
import app.di3.OnChangeListener
import app.di3.ProfileNotifier
import app.download.factories.DownloadQuery
import app.factory.MemberSelectionUseCase
import app.factory.MembershipState
import app.login2.ProvisionAuthResolver
import app.vellaro.BooleanLiveData
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.handleViewState
import app.ui2.MenuIconController
import analytics2.AnalyticsTracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import network.NetworkListener
import payment.PaymentManager
import io.reactivex.subjects.PublishSubject as EventSubject

class NavBarViewModel(
    removedMemberUseCase: MemberSelectionUseCase,
    translator: Translator,
    permissionManager: FeatureFlags,
    sharedPrefs: UserPrefs,
    areMembersEnabled: MembershipState,
    castDevicesRepository: CastViewRepository,
    private val authenticationApiProvider: ProvisionAuthResolver,
    private val transaction: TvApiService,
    private val _purchaseEvent: MutableSharedFlow<PaymentManager.PurchaseResult>,
    private val bouquetController: BouquetChannelRepository,
    private val profileController: ProfileNotifier,
    private val provisionRepository: ConsentManager,
    private val playbackStatistics: StatsTracker,
    val componentIconProvider: MenuIconController,
    val zenvotoHelper: ZenvotoMessageHandler,
    private val _badgeEvent: MutableStateFlow<Int>,
    private val networkListener: NetworkListener,
    private val fetchDownloadsUseCase: DownloadQuery,
    val featureLevel: Int,
) : RemovedMemberViewModel(
    removedMemberUseCase,
    translator,
    permissionManager,
    sharedPrefs,
) {

    var selectedItemId = 0

    /**
     * Emits the translator each time a profile different from the stored one is set.
     */
    val onTranslations = EventSubject.create<Translator>()

    /**
     * Gets Loading when a reload starts and the profile flow's states through handleViewState;
     * Populated is set only once both inputs are known.
     */
    private val navBarLiveData = MediatorLiveData<ViewState<NavBarData>>()

    private val deviceProfile = MutableLiveData<DeviceProfile>()

    /**
     * Built with asLiveData, so it collects only while observed, and its value stays null until
     * the mediator's observers activate it.
     */
    private val membersEnabled = areMembersEnabled.areMembersEnabled.asLiveData()

    private val _consent = BooleanLiveData<Unit>()

    val consent: LiveData<Unit> = _consent

    val purchaseEvent: Flow<PaymentManager.PurchaseResult> = _purchaseEvent

    val showForcedUpdate: Flow<Unit> = profileController.showForcedUpdate

    val badgeEvent: Flow<Int> = _badgeEvent

    /**
     * Kept in a field so the same instance registered in reloadProfile can be removed in
     * onCleared.
     */
    private val onProfileChangeListener = object : OnChangeListener<DeviceProfile> {
        override fun onChanged(data: DeviceProfile) {
            setDeviceProfile(data)
        }
    }

    private val analyticsTracker: AnalyticsTracker
        get() = AnalyticsHolder.analytics

    init {
        castDevicesRepository.refreshIfNoDevices()
        viewModelScope.launch {
            reloadProfile()
            checkProvisioningConsent()
            networkListener.register()
        }
        // Each source recombines its new value with the other's latest one, so nothing is
        // published until both have arrived.
        navBarLiveData.addSource(deviceProfile) {
            updateNavBar(it, membersEnabled.value)
        }
        navBarLiveData.addSource(membersEnabled) {
            updateNavBar(deviceProfile.value, it)
        }
    }

    /**
     * For example, a loaded profile with enabled still null publishes nothing; the later
     * membersEnabled update then fills in the state.
     */
    private fun updateNavBar(profile: DeviceProfile?, enabled: Boolean?) {
        if (profile != null && enabled != null) {
            // setValue publishes synchronously and must run on the main thread, where the
            // mediator's source callbacks run.
            this.navBarLiveData.setValue(ViewState.Populated(NavBarData(profile, enabled)))
        }
    }

    private fun reloadProfile() {
        // Posted asynchronously, so observers see Loading before any state from the profile flow.
        navBarLiveData.postValue(ViewState.Loading())
        profileController.getDeviceProfile().onEach {
            // Only a non-null result from handleViewState is treated as a profile.
            it.handleViewState(navBarLiveData)?.let { p -> setDeviceProfile(p) }
        }.launchIn(viewModelScope)
        profileController.addListener(onProfileChangeListener)
    }

    private suspend fun checkProvisioningConsent() {
        // With the feature flag off, the consent prompt is never checked.
        if (!permissionManager.isEnabled()) return
        if (provisionRepository.needsConsentPrompt()) {
            // postValue is used because this runs inside a coroutine.
            _consent.postValue(Unit)
        }
    }

    private fun setDeviceProfile(profile: DeviceProfile) {
        // Stats libraries are initialised on every delivery, including duplicates.
        playbackStatistics.initStatsLibs()
        // Equality check, so the same profile arriving from both the flow and the listener
        // republishes nothing and emits the translator once.
        if (profile != deviceProfile.value) {
            deviceProfile.value = profile
            onTranslations.onNext(translator)
        }
    }

    // Returns true only on the first call, then stores the flag.
    fun tryEnableMembers(): Boolean {
        // Example: stored false is overwritten with true and true is returned; later calls read
        // true and return false.
        val isMembersEnabled = sharedPrefs.isMembersEnabled()
        if (!isMembersEnabled) {
            sharedPrefs.setMembersEnabled(true)
        }
        return !isMembersEnabled
    }

    /**
     * Republishes the current combination so observers redraw after a member is removed.
     */
    override fun onMemberRemoved() {
        updateNavBar(deviceProfile.value, membersEnabled.value)
    }

    /** Property form of [getNavBarState]. */
    val navBarState: LiveData<ViewState<NavBarData>> @JvmName("navBarStateValue") get() = getNavBarState()

    /**
     * Returns the mediator itself, so every caller observes the same instance.
     */
    fun getNavBarState(): LiveData<ViewState<NavBarData>> {
        return navBarLiveData
    }

    fun logFirstTimeAction(action: String) {
        // Every action is logged under the fixed "first time" label.
        analyticsTracker.trackOptionSelect("first time", action)
    }

    suspend fun getAuthenticationApi(): AuthenticationApi {
        return authenticationApiProvider.loadAuthenticationApi()
    }

    suspend fun fetchZenvotoBadgeCount(): Int {
        return zenvotoHelper.fetchBadgeCount()
    }

    fun getCurrentUserId(): String {
        return sharedPrefs.userId
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the addListener call in reloadProfile.
        profileController.removeListener(onProfileChangeListener)
        profileController.onReset()
    }

    suspend fun fetchAsset(assetId: String): ShortAsset? {
        // getData unwraps the response into the asset or null.
        return transaction.singleAsset(assetId).getData()
    }

    suspend fun fetchChannel(channelId: String): ShortChannel? {
        return bouquetController.findChannelByTitle(channelId)
    }

    fun enableMembers() {
        // Runs in viewModelScope, so the write is cancelled if the ViewModel is cleared before it
        // finishes.
        viewModelScope.launch {
            provisionRepository.setOptInState(true)
        }
    }

    fun disableMembers() {
        // Same fire-and-forget pattern as enableMembers, storing false instead.
        viewModelScope.launch {
            provisionRepository.setOptInState(false)
        }
    }
}
