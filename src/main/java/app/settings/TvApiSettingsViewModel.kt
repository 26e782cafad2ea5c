/*
 * Gathers the settings page's state as flows the page collects: login, member, package, language
 * and badge data, each worked out from the user prefs, the translator and the fetchers it is
 * given. The messages and the finished logout are one-shot events on shared flows without replay,
 * so only collectors active at emission see them. Progress, the user model and the packages row
 * keep their last value for a collector that arrives later. reloadProfile refreshes the header,
 * entitlements, unread count and packages together and replaces any reload still running.
 */
package app.settings

import account.AccountManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.asset.labels.AssetLabelsProvider
import app.common.AppDependencies
import app.common.MemberApi
import app.common.Translator
import app.config.FeatureConfig
import app.di.zenvoto.ZenvotoMessageHandler
import app.di3.EntitlementsController
import app.factory.MembershipState
import app.localization.LanguageManager
import app.login.LoginController
import app.login.LogoutManager
import app.members.createAdapterModel
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.settings.SettingsButtonModel
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import app.norvator.tv.norvator.model.user.UserModel
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.translations.TranslationsEventFlow
import app.vellaro.NpvrPrefs
import app.vellaro.RecordingKind
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import packages.PackagesFetcher

/** The packages row of the settings page holds the packages the user can buy. */
typealias PaketsModel = PackagesModel

/** What [TranslateLambda] reads the web links of the provision from. */
interface AssetLabelsSource {
    val userPrefs: UserPrefs
    val translator: Translator
}

/**
 * Settings page state: the user and members header, login buttons, packages row, language,
 * consent and inbox badge. Built by [MembersControllerFactory].
 */
class TvApiSettingsViewModel(
    private val dp: AppDependencies,
    private val membersDataAccess: MemberApi,
    private val sharedPrefs: UserPrefs,
    private val areMembersEnabled: MembershipState,
    private val langHelper: LanguageManager,
    private val loginController: LoginController,
    private val newTranslationsEvent: TranslationsEventFlow,
    private val provisionRepository: ConsentManager,
    private val logOutUseCase: LogoutManager,
    private val accountManager: AccountManager,
    override val translator: Translator,
    private val packagesManager: PackagesFetcher,
    private val assetLabels: AssetLabelsProvider,
    private val flavorConstants: FeatureConfig,
    private val zenvotoHelper: ZenvotoMessageHandler,
    private val msqEntitlementsController: EntitlementsController,
    private val dispatcher: CoroutineDispatcher,
    private val badgeEvent: MutableStateFlow<Int>,
    val buildInfo: VersionInfo,
) : ViewModel(), AssetLabelsSource {

    /**
     * This exposes the constructor's prefs under the interface's name, so TranslateLambda(this) in
     * webLink reads the same store the rest of the page uses.
     */
    override val userPrefs: UserPrefs get() = sharedPrefs

    /** The last profile reload; cancelled when another screen opens. */
    var reloadProfileJob: Job = Job()

    private val _progress = MutableStateFlow(false)
    val progress: Flow<Boolean> = _progress

    private val _messages = MutableSharedFlow<String>()
    val messages: Flow<String> = _messages

    private val _logout = MutableSharedFlow<Unit>()
    val logoutDone: Flow<Unit> = _logout

    private val _userModel = MutableStateFlow<UserModel?>(null)
    val userModel: Flow<UserModel?> = _userModel

    /**
     * Replay 1 keeps the last packages list, with the language code read when it was emitted, for
     * a packages row that subscribes after reloadProfile.
     */
    private val _packages = MutableSharedFlow<Pair<List<PaketsModel>, String?>>(replay = 1)
    val packages: Flow<Pair<List<PaketsModel>, String?>> = _packages

    /** Emits once at start and again on every new translations set. */
    val translations: Flow<Unit> = newTranslationsEvent.onStart { emit(Unit) }

    val badge: Flow<Int> = badgeEvent

    val languages: Flow<LanguagesModel> = langHelper.getModel()

    /** The language the package texts are shown in, again on every new translations set. */
    val labelsLanguage: Flow<String?> = translations.map { sharedPrefs.languageCode }

    /** A login state change refreshes the whole page; the first value is the current state. */
    val refresh: Flow<Unit> = sharedPrefs.subscribe { isLoggedIn() }.distinctUntilChanged().drop(1).map { }

    /**
     * When the members switch turns off, this emits null at once. Each time it turns on, the list
     * is fetched again, and flatMapLatest drops a fetch still running. A response with null data
     * also gives null.
     */
    val members: Flow<MemberAdapterModel?> = areMembersEnabled.areMembersEnabled.flatMapLatest { enabled ->
        if (!enabled) flowOf(null) else flow {
            val members = membersDataAccess.listMembers().data
            emit(members?.let {
                createAdapterModel(it, sharedPrefs.getSelectedMemberId(), sharedPrefs.maxMembers, translator)
            })
        }
    }

    /**
     * The sign-in and sign-up buttons are shown only while logged out, and their texts are
     * translated again on each emission of loginState.
     */
    val loginButton: Flow<SettingsButtonModel> = loginState { loggedIn ->
        SettingsButtonModel(!loggedIn, translator.translateArgsSuspend("sg.ui.action.signin"))
    }

    val registerButton: Flow<SettingsButtonModel> = loginState { loggedIn ->
        SettingsButtonModel(!loggedIn, translator.translateArgsSuspend("sg.ui.action.signup"))
    }

    /**
     * This is checked once per collection. The item shows only for a logged-in user whose consent
     * data has at least one option, and null consent data counts as no options.
     */
    val isConsentVisible: Flow<Boolean> = flow {
        emit(sharedPrefs.isLoggedIn() && provisionRepository.fetchConsentData()?.options.orEmpty().isNotEmpty())
    }

    /**
     * The login-state subscription restarts on each translations emission, and every login value
     * is mapped through model. Since translations emits at start, a collector gets its first model
     * without waiting for a new translation set.
     */
    private fun <T> loginState(model: suspend (Boolean) -> T): Flow<T> =
        translations.flatMapLatest { sharedPrefs.subscribe { isLoggedIn() } }.map { model(it) }

    /**
     * The web link of the provision under [key], else [fallback] when it is not blank; null hides
     * the item.
     */
    fun webLink(key: String, fallback: String = ""): Flow<String?> = flow {
        // A non-null lookup result wins even when it is empty. The fallback is used only when the
        // lookup gives null and the fallback has non-whitespace text; for example, a fallback of "
        // " gives null.
        emit(TranslateLambda(this@TvApiSettingsViewModel).invoke(key, Unit) ?: fallback.takeIf { it.isNotBlank() })
    }

    fun isLoggedIn(): Boolean = sharedPrefs.isLoggedIn()

    fun isCurrentVariant(kind: RecordingKind): Boolean = NpvrPrefs.resolveSelected(sharedPrefs) == kind

    fun asyncEnabled(): Boolean = flavorConstants.isFeaturePvr

    fun isNpvrEnabled(): Boolean = NpvrPrefs.isNpvrEnabled(flavorConstants, sharedPrefs)

    fun features(): FeatureConfig = flavorConstants

    suspend fun listenAssetLabelsRules(): AssetLabelsRules = assetLabels.assetLabelsRules.first()

    /**
     * A positive count becomes its digits, for example 3 gives "3". A count of zero or below gives
     * null.
     */
    fun getInboxSummary(): String? = badgeEvent.value.takeIf { it > 0 }?.toString()

    /** The account page: a web link, or null when the login flow has an account function. */
    suspend fun getAccountUrl(): String? = accountManager.getStoredAccount()

    suspend fun isAccountAvailable(): Boolean = accountManager.isAccountAvailable()

    fun reloadProfile() {
        // Cancelling first means only the newest reload writes the header, badge and packages; the
        // cancelled one stops at its next suspension point.
        reloadProfileJob.cancel()
        reloadProfileJob = viewModelScope.launch {
            // When logged out, the header is cleared, and the check below also skips the
            // entitlement and badge refresh.
            _userModel.value = if (!sharedPrefs.isLoggedIn()) null else UserModel(
                accountManager.isAccountAvailable(),
                sharedPrefs.userName,
                translator.translateArgsSuspend("sg.ui.signin.logged_in.label")
            )
            if (sharedPrefs.isLoggedIn()) {
                msqEntitlementsController.refresh()
                // badgeEvent is the same state flow exposed as badge. If fetching the unread count
                // throws, the badge keeps its current value and the reload goes on to packages.
                badgeEvent.value = runCatching { zenvotoHelper.getUnreadCount() }.getOrDefault(badgeEvent.value)
            }
            if (flavorConstants.isInAppPurchase) {
                val packages = packagesManager.fetchPackages().data?.packages.orEmpty().map { PackagesModel(it) }
                // An empty packages list emits nothing, so collectors keep the previous row.
                if (packages.isNotEmpty()) _packages.emit(packages to sharedPrefs.languageCode)
            }
        }
    }

    fun setAppLanguage(code: String) {
        viewModelScope.launch {
            // A new language reloads the translations through the settings sync.
            if (langHelper.setAppLanguage(code, true)) loginController.reloadAll()
        }
    }

    /**
     * This forgets the stored receiver and restarts the prompt counter at zero before posting the
     * confirmation. The message is lost if nothing is collecting messages at that moment.
     */
    fun resetSmartView() {
        sharedPrefs.setSmartViewReceiverId(null)
        sharedPrefs.smartViewPromptCount = 0
        viewModelScope.launch { _messages.emit(translator.translateArgsSuspend("sg.ui.settings.reset.smartview")) }
    }

    fun logout() {
        viewModelScope.launch {
            // Progress is on only while logout runs on the injected dispatcher. The result then
            // picks exactly one event: logoutDone on success, otherwise a translated error on
            // messages.
            _progress.value = true
            val loggedOut = withContext(dispatcher) { logOutUseCase.logout() }
            _progress.value = false
            if (loggedOut) _logout.emit(Unit) else _messages.emit(translator.translateArgsSuspend("sg.ui.error.something.wrong"))
        }
    }
}
