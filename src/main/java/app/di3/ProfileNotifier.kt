/*
 * Keeps a device profile built from a fetched JSON merged with the session provision JSON and
 * consent settings, and shares it with collectors and listeners. Collectors read it through a
 * state flow that refreshes first when the cached copy has expired, and resume events after the
 * first do the same check. Profile notifications trigger a separate fetch whose result goes only
 * to listeners. Any fetch whose legacy params require a newer version than versionCode emits a
 * forced-update event.
 */
package app.di3

import android.util.Log
import app.base.ui.ProvisionProcessor
import app.base.ui.ResultMapper
import app.device.TvApiService
import app.di.network.NotifyClient
import app.provision2.ConsentManager
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import app.norvator.tv.norvator.model.tvapi.provision.LegacySystemParams
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.json.JSONObject

class ProfileNotifier(
    private val transaction: TvApiService,
    private val messageQueue: NotifyClient,
    private val systemPropertiesMerger: ProvisionProcessor,
    private val provisionRepository: ConsentManager,
    private val scope: CoroutineScope,
    private val sharedPrefs: UserPrefs,
    private val versionCode: Int,
    resumeProcessEvent: Flow<Unit>,
    dispatcher: CoroutineDispatcher
) : ListenerRegistry<DeviceProfile>() {

    /**
     * Holds null until the first refresh; deviceProfile hides that with filterNotNull.
     */
    private val profileResult = MutableStateFlow<Result<DeviceProfile>?>(null)
    /**
     * With no replay, an event emitted while nothing collects showForcedUpdate is lost.
     */
    private val showForcedUpdateEvent = MutableSharedFlow<Unit>()
    /**
     * Expiry gate for refreshes: replaced after each successful refresh and expired by onReset.
     */
    private var profile = Expirable<DeviceProfile>()
    val showForcedUpdate: Flow<Unit> = showForcedUpdateEvent

    /**
     * The onStart check runs for each new collector before it reads the state flow, so an expired
     * profile is refetched first.
     */
    private val deviceProfile = profileResult
        .filterNotNull()
        .onStart { if (profile.hasExpired) refreshProfile() }

    init {
        // Skip the first resume event, refresh the profile on later ones once it has expired
        resumeProcessEvent
            .drop(1)
            .onEach { if (profile.hasExpired) refreshProfile() }
            .flowOn(dispatcher)
            .launchIn(scope)
    }

    private fun applyLegacyParams(params: LegacySystemParams?) {
        if (params == null) return
        scope.launch {
            // A missing or non-numeric minVersion becomes 0 and never forces an update; minVersion
            // "120" with versionCode 115 emits the event.
            val minVersion = params.minVersion?.toIntOrNull() ?: 0
            if (minVersion <= versionCode) return@launch
            showForcedUpdateEvent.emit(Unit)
        }
    }

    private suspend fun fetchDeviceProfile() =
        ResultMapper.safeCall {
            val json = transaction.getJson()

            // The legacy check runs as a side effect; only the merged model's deviceProfile is
            // returned.
            loadProvisionModel(json).apply {
                applyLegacyParams(system.legacyParams)
            }.deviceProfile
        }

    private suspend fun loadProvisionModel(json: JSONObject): MergedProvisionModel {
        val provisionJson = provisionRepository.getSessionJson()
        val consent = provisionRepository.loadSettings()
        // Requires a stored session JSON, and the merged model is saved back to the repository
        // before being returned.
        return systemPropertiesMerger.mergeProvision(provisionJson!!, json, consent).also {
            provisionRepository.setProvisionModel(it)
        }
    }

    override fun onReset() {
        profile.expireNow()
    }

    private var notifyJob: Job? = null

    override fun onFirstListener() {
        // Cancels any earlier subscription so only one notification collection runs at a time.
        notifyJob?.cancel()
        notifyJob = messageQueue.observeNotifications(NotifySource.PROFILE)
            .onEach { onNotifyEvent(it) }
            .catch { it.printStackTrace() }
            .launchIn(scope)
    }

    fun getDeviceProfile() = deviceProfile

    suspend fun refreshProfile() {
        val deviceProfile = fetchDeviceProfile()
        // Failed results are published too, but profile is only replaced on success, so its expiry
        // stays unchanged and the next trigger refetches.
        profileResult.value = deviceProfile
        deviceProfile.getData()?.also { newProfile ->
            profile = newProfile.expireIn(sharedPrefs.expiryTime)
        }
    }

    /**
     * Neither profileResult nor the expiry is updated here; listeners hear only successful
     * fetches.
     */
    fun onNotifyEvent(notifyResponse: NotifyResponse) {
        Log.d(TAG, "messageData: $notifyResponse")
        scope.launch {
            fetchDeviceProfile().getData()?.also { newProfile ->
                listeners.forEach { it.onChange(newProfile) }
            }
        }
    }

    companion object {
        private const val TAG = "MsqProfileNotify"
    }
}
