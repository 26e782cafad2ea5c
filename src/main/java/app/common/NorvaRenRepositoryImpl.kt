/*
 * Implements the parental PIN contract. verifyPin and changePin forward to the network API under
 * the PARENTAL type, each wrapped in ResultMapper.safeCall, while isWithinGracePeriod is a local,
 * synchronous check against the verification time stored in UserPrefs.
 */
package app.common

import app.base.ui.ResultMapper
import app.network2.NetworkApi
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.parentalControl.NorvaRenType
import app.norvator.tv.norvator.model.parentalControl.PinChange
import app.norvator.tv.norvator.model.parentalControl.PinVerification
import app.norvator.tv.norvator.model.tvapi.Result
import java.util.concurrent.TimeUnit

/**
 * Grace period after parental PIN verification is for 3 minutes.
 */
class NorvaRenRepositoryImpl(
    private val webRequest: NetworkApi,
    private val sharedPrefs: UserPrefs
) : NorvaRenRepository {

    companion object {
        private val GRACE_PERIOD_IN_MILLIS = TimeUnit.MINUTES.toMillis(3L)
    }

    override suspend fun verifyPin(pin: String): Result<Any> = ResultMapper.safeCall {
        webRequest.tvApi().verifyPin(NorvaRenType.PARENTAL, PinVerification(pin))
    }

    override suspend fun changePin(oldPin: String, newPin: String): Result<Any> = ResultMapper.safeCall {
        webRequest.tvApi().changePin(NorvaRenType.PARENTAL, PinChange(oldPin, newPin))
    }

    /**
     * The comparison is strict. With now at 1,000,000 ms the cutoff is 820,000, so a stored time
     * of 900,000 gives true and a stored time of exactly 820,000 gives false.
     */
    override fun isWithinGracePeriod(): Boolean =
        sharedPrefs.verifyPinTime > System.currentTimeMillis() - GRACE_PERIOD_IN_MILLIS

}
