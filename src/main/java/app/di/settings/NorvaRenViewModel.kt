/*
 * Drives a parental-control PIN screen as a step machine. submitPin routes each entry by the
 * current PinStep to checking the PIN, taking a new PIN, confirming it, or proving the old PIN
 * before a change. Results come back to the UI as LiveData for loading, error text and next step.
 * API errors are also emitted as one-off AppMessageEvents on a shared flow. Once the stored
 * wrong-attempt count reaches the limit, a lockout count in seconds is held in a StateFlow, which
 * startTimer lowers each second and refreshTimer rebuilds from the last wrong time.
 */
package app.di.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.norvator.tv.norvator.model.common.AppMessageEvent
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult

import kotlinx.coroutines.Dispatchers
import app.asset.AnalyticsHolder
import analytics2.AnalyticsTracker
import app.common.FeatureFlags
import app.common.NorvaRenRepository
import app.common.Translator
import app.config.FeatureConfig
import app.prefs.UserPrefs
import app.settings.data.SettingsRepository
import app.util.periodicLongFlow
import norvaren.PinStep

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch

import java.util.concurrent.TimeUnit

class NorvaRenViewModel(
    private val permissionManager: FeatureFlags,
    private val sharedPrefs: UserPrefs,
    private val settingsManager: SettingsRepository,
    private val parentalControlDataAccess: NorvaRenRepository,
    private val translator: Translator,
    private val flavorConstantsKt: FeatureConfig
) : ViewModel() {
    /**
     * Non-null only while a countdown loop is running, so startTimer never launches a second one.
     */
    private var timerJob: Job? = null
    /**
     * Seconds of lockout left. Zero means no lockout, which is what isTooMany tests.
     */
    private val _timeStateFlow: MutableStateFlow<Int> = MutableStateFlow(0)
    private var timeStateFlow: StateFlow<Int> = _timeStateFlow
    private val currentState = MutableLiveData<PinStep>(PinStep.VERIFY)
    private val errorMessage: MutableLiveData<String> = MutableLiveData()
    private val loading: MutableLiveData<Boolean> = MutableLiveData()
    private val _appMessageEvent = MutableSharedFlow<AppMessageEvent>()
    private val appMessageEvent: Flow<AppMessageEvent> = _appMessageEvent
    /**
     * Read once when the view model is built, so later changes in the repository are not seen
     * here.
     */
    private val isGracePeriodValid = parentalControlDataAccess.isWithinGracePeriod()
    /**
     * Set at the NEW step and compared against the entry at CONFIRM.
     */
    private var newPin = ""
    /**
     * Holds the current PIN once the CHANGE step has verified it, and is sent with the change
     * request.
     */
    private var oldPin: String = ""
    private val isTooMany: Boolean get() = timeStateFlow.value > 0

    /**
     * Returns true only for SuccessResult. The analytics event is sent before the call, whatever
     * the outcome. An API error posts its translated label, or its message if there is no label.
     */
    private suspend fun changePin(oldPin: String, newPin: String): Boolean {
        getAnalytics().trackNamedEvent("pin_set")
        val result = parentalControlDataAccess.changePin(oldPin, newPin)
        if (result is SuccessResult) return true
        if (result is ErrorResult) {
            result.throwable.printStackTrace()
        } else if (result is NorvatorErrorResult<*>) {
            val errorText = result.error.label ?: result.error.message
            postErrorMessage(errorText, result.error.userCode)
            emitErrorEvent(result)
        }
        return false
    }

    private fun emitErrorEvent(result: NorvatorErrorResult<*>) {
        viewModelScope.launch {
            _appMessageEvent.emit(
                AppMessageEvent(
                    result.error.userCode,
                    result.error.message
                )
            )
        }
    }

    /**
     * postValue lets this be called from any thread, but the UI sees the text only after a
     * main-thread pass.
     */
    private fun postErrorMessage(errorText: String, errorCode: String?) =
        errorMessage.postValue(
            translator.translateFormatted(
                errorText,
                errorCode
            )
        )

    /**
     * Moves to NEW only when the remote check passes. On failure the step stays at CHANGE and the
     * error has already been posted.
     */
    private suspend fun verifyOldPin(pin: String) {
        loading.postValue(true)
        if (verifyPinRemote(pin)) {
            oldPin = pin
            currentState.postValue(PinStep.NEW)
        }
        loading.postValue(false)
    }

    private suspend fun submitNewPin(pin: String) {
        loading.postValue(true)
        // A mismatch with the PIN from the NEW step keeps the flow at CONFIRM, so the user can
        // retry.
        if (pin != newPin) {
            postErrorMessage("sg.ui.error.parental.pin.new.different", null)
            loading.postValue(false)
            return
        }
        if (changePin(oldPin, pin)) currentState.postValue(PinStep.CHANGE_SUCCESSFUL)
        loading.postValue(false)
    }

    private fun setNewPin(pin: String) {
        // Rejects a new PIN equal to the verified old one, without leaving the NEW step.
        if (oldPin == pin) postErrorMessage(
            "sg.ui.error.parental.pin.not_the_same",
            null
        ) else {
            newPin = pin
            currentState.postValue(PinStep.CONFIRM)
        }
    }

    private suspend fun verifyPin(pin: String) {
        loading.postValue(true)
        if (verifyPinRemote(pin))
            currentState.postValue(PinStep.VERIFY_SUCCESSFUL)
        loading.postValue(false)
    }

    private fun handleIncorrectPin(errorText: String, errorCode: String?) {
        sharedPrefs.clearSession()
        // With WRONG_PIN_CHANCES at 3, a stored count of 3 or more starts a 60-second lockout and
        // resets the stored state.
        if (sharedPrefs.getWrongAttempts() >= WRONG_PIN_CHANCES) {
            _timeStateFlow.value = WRONG_PERIOD_IN_SEC
            sharedPrefs.resetState()
        }
        postErrorMessage(errorText, errorCode)
    }

    private suspend fun verifyPinRemote(pin: String): Boolean {
        // The length check also fails during a lockout, so no request is sent while one is active.
        if (!isValidPinLength(pin)) return false
        val result = parentalControlDataAccess.verifyPin(pin)
        if (result is SuccessResult) {
            sharedPrefs.clearAll()
            return true
        } else if (result is ErrorResult) {
            result.throwable.printStackTrace()
        } else if (result is NorvatorErrorResult<*>) {
            // Falls back to the generic wrong-PIN key when the error has no label.
            val errorText = result.error.label ?: "sg.ui.error.parental.incorrect_parental_pin"
            handleIncorrectPin(errorText, result.error.userCode)
            emitErrorEvent(result)
        }
        return false
    }

    fun refreshTimer() {
        val lastWrongTime = sharedPrefs.getLastWrongTime()
        val diff = System.currentTimeMillis() - lastWrongTime
        // Example: a last wrong time 20,500 ms ago gives diff below 60,000, 20 whole seconds, and
        // so 40 left. At 60 seconds or more the value is left as it is.
        if (diff < TimeUnit.SECONDS.toMillis(WRONG_PERIOD_IN_SEC.toLong())) {
            val timeSpent = WRONG_PERIOD_IN_SEC - TimeUnit.MILLISECONDS.toSeconds(diff).toInt()
            _timeStateFlow.value = timeSpent
        }
    }

    fun getCurrentState(): LiveData<PinStep> = currentState

    fun getErrorMessage(): LiveData<String> = errorMessage

    fun getAnalytics(): AnalyticsTracker = AnalyticsHolder.analytics

    fun getAppMessageEvent(): Flow<AppMessageEvent> = appMessageEvent

    /**
     * Formats as minutes and zero-padded seconds, e.g. 75 gives "1:15" and 5 gives "0:05". Passing
     * 0 also writes 0 to the lockout state.
     */
    fun formatCountdown(countdown: Int): String {
        if (countdown == 0) _timeStateFlow.value = countdown
        val sec = countdown % 60
        return "${TimeUnit.SECONDS.toMinutes(countdown.toLong())}:${if (sec < 10) "0$sec" else sec}"
    }


    fun getTimeStateFlow(): StateFlow<Int> = timeStateFlow

    fun isPermissionGranted(): Boolean {
        // With this flag on, the feature is allowed without asking the permission manager.
        if (flavorConstantsKt.isFeatureSafetyNet())
            return true
        return permissionManager.isSupported()
    }

    fun isGracePeriodValid(): Boolean = isGracePeriodValid

    /**
     * Missing settings count as disabled.
     */
    suspend fun isParentalControlEnabled(): Boolean = settingsManager.getSettings()?.parentalControlEnabled ?: false

    fun isTooManyAttempts(): Boolean = isTooMany

    fun getLoading(): LiveData<Boolean> = loading

    fun submitPin(pin: String) {
        viewModelScope.launch {
            // Steps not listed here, such as the success steps, ignore input.
            when (currentState.value) {
                PinStep.CHANGE -> verifyOldPin(pin)
                PinStep.CONFIRM -> submitNewPin(pin)
                PinStep.NEW -> setNewPin(pin)
                PinStep.VERIFY -> verifyPin(pin)
                else -> {}
            }
        }
    }

    fun setState(state: PinStep) {
        // postValue applies later, so a submitPin launched right after may still read the previous
        // step.
        currentState.postValue(state)
    }

    fun isValidPinLength(pin: String): Boolean {
        // Fewer than 4 characters posts a length error. A locked-out state returns false without
        // posting any message.
        if (pin.length < 4) {
            postErrorMessage("sg.ui.account.purchasepin.incorrect_length", null)
            return false
        }
        return !isTooMany
    }

    // Counts the lockout down once per second and stops when it reaches zero.
    fun startTimer() {
        // The null check keeps a single loop running. The job clears itself when the count reaches
        // zero.
        if (timerJob == null)
            timerJob = viewModelScope.launch(Dispatchers.Main) {
                // conflate drops backlogged ticks if collection falls behind, so each handled tick
                // lowers the count by exactly one.
                periodicLongFlow(1, TimeUnit.SECONDS).conflate().collect {
                    _timeStateFlow.value -= 1
                    if (_timeStateFlow.value == 0) {
                        timerJob = null
                        cancel()
                    }
                }
            }
    }

    companion object {
        /**
         * Lockout length in seconds, also used by refreshTimer to judge whether the last wrong
         * attempt is still recent.
         */
        private const val WRONG_PERIOD_IN_SEC = 60
        private const val WRONG_PIN_CHANCES = 3
        private const val TEN_SEC = 10
    }
}
